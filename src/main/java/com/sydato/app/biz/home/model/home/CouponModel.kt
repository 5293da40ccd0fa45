/*
 * Holds store and coupon ids under snake_case names, without Gson annotations.
 */
package com.sydato.app.biz.home.model.home

class CouponModel(storeId: String, couponId: String) {
    var store_id: String = storeId
    var coupon_id: String = couponId
}
