/*
 * Builds the parameter set for the "31002" coupon-claim request with a Boolean result type, filled
 * from the current account and the caller's arguments.
 */
package com.sydato.app.biz.store.net

import com.google.gson.reflect.TypeToken
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet

object CouponApi {

    /**
     *领取优惠券
     * */
    fun create31002(couponId: String?, source: Int?): PPParamSet.Param {
        val token = object : TypeToken<Boolean>() {}.type
        val param = PPParamSet.PhpParam("31002", token)
        val accountModel = AccountManager.getInstance().user
        // user_id and token are added only when a user with a non-null userId exists; coupon_id is
        // put even when null.
        accountModel?.userId?.run {
            param.put("user_id", this)
            param.put("token", accountModel.token)
        }
        param.put("coupon_id", couponId)
        source?.run {
            param.put("receive_position", this)
        }
        return param
    }
}
