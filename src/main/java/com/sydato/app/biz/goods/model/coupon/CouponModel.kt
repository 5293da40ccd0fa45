/*
 * Pairs a store id with a coupon id, both set from the constructor.
 */
package com.sydato.app.biz.goods.model.coupon

class CouponModel(storeId :String,couponId :String){
    var store_id :String? =storeId
    var coupon_id :String? =couponId
}
