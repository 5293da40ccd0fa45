/*
 * Builds the parameter sets for the two coupon requests, naming each endpoint and the type its
 * response is parsed into. Both add the user's id and token only when a signed-in user with an id
 * exists, so a guest request carries neither.
 */
package com.sydato.app.biz.coupon.net

import com.google.gson.reflect.TypeToken
import com.sydato.app.biz.coupon.model.CouponModel
import com.sydato.app.biz.coupon.model.NewUserCouponModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet

object CouponApi {

    //获取新用户优惠券列表
    fun create21050(): PPParamSet.Param {
        var param = PPParamSet.PhpParam(
            "21050",
            NewUserCouponModel::class.java
        )
        var user = AccountManager.getInstance().getUser()
        if (user?.userId != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        // Asks for a single page of up to 100 coupons, and no further pages are requested.
        param.put("pagesize", 100)
        param.put("page", 1)
        return param
    }

    //获取该用户的新版领券列表
    fun create21051(couponIds: ArrayList<CouponModel>): PPParamSet.Param {
        var itemType = object: TypeToken<List<NewUserCouponModel.CouponList>>() {}.type
        var param = PPParamSet.PhpParam(
            "21051",
            itemType
        )
        var user = AccountManager.getInstance().getUser()
        if (user?.userId != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        param.put("coupon_ids", couponIds)
        return param
    }

}
