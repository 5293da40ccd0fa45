package com.sydato.app.biz.coupon.model

/**
 * Either id may be null when the server leaves it out of a coupon.
 */
class CouponModel(storeId: String?, couponId: String?) {
    var store_id: String? = storeId

    var coupon_id: String? = couponId
}
