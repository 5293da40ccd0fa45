/*
 * Feed entry that keeps the coupon amount data passed to its constructor in a mutable couponData
 * property.
 */
package com.sydato.app.biz.home.model.home

import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

class StarNewUserCouponModel(couponAmountModel: CouponAmountModel) : IHotRecomendModel(){

    var couponData: CouponAmountModel = couponAmountModel

    override fun getItemType(): Int = TYPE_STAR_NEW_USER_COUPON
}
