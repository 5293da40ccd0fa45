/*
 * Builds the PhpParam for code 21051, which sends coupon models and a source position and expects
 * a list of NewUserCouponModel back.
 */
package com.sydato.app.biz.home.net

import com.sydato.app.biz.home.model.home.CouponModel
import com.sydato.app.biz.home.model.home.NewUserCouponModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet

object CouponApi {
    fun create21051(couponIds: List<CouponModel>, source: Int): PPParamSet.Param {
        val type = object : com.google.gson.reflect.TypeToken<List<NewUserCouponModel>>() {}.type
        val request = PPParamSet.PhpParam("21051", type)
        val user = AccountManager.getInstance().user
        // user_id and token are added only when a user id exists; receive_position and coupon_ids
        // are always sent.
        if (user?.userId != null) {
            request.put("user_id", user.userId)
            request.put("token", user.token)
        }
        request.put("receive_position", source)
        request.put("coupon_ids", couponIds)
        return request
    }

}
