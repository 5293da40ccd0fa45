package com.sydato.app.biz.coupon.model

/**
 * The constructor never stores null, although both fields accept null afterwards.
 */
class CouponModel(storeId: String, couponId: String) {
    var store_id: String? = storeId

    var coupon_id: String? = couponId
}
