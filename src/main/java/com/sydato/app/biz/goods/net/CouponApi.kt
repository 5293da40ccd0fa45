/*
 * Builds the coupon-claim param as a PhpParam whose response parses to a list of
 * NewUserCouponModel. The user_id and token are added only when AccountManager has a user with a
 * non-null userId. Otherwise only the coupons and the receive position are sent.
 */
package com.sydato.app.biz.goods.net

import com.sydato.app.biz.goods.model.coupon.CouponModel
import com.sydato.app.biz.goods.model.star.NewUserCouponModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.google.gson.reflect.TypeToken

object CouponApi {

    // Description: 领取优惠券
    fun create21051(couponIds:List<CouponModel>, source:Int) : PPParamSet.Param {
        val req = PPParamSet.PhpParam("21051", object : TypeToken<List<NewUserCouponModel>>() {}.type)
        val user = AccountManager.getInstance().user
        if (user?.userId != null) {
            req.put("user_id", user.userId)
            req.put("token", user.token)
        }
        req.put("coupon_ids", couponIds)
        req.put("receive_position",source)
        return req
    }
}
