/*
 * Builds request descriptions for new-buyer endpoints: the exclusive coupon list, its total
 * amount, the new-buyer check and a config-center entry. Every builder here sets GET and returns a
 * fresh toParam() result. The only shared member is the path constant that the new-buyer check
 * uses.
 */
package com.sydato.app.biz.home.net

import com.sydato.app.biz.home.model.home.CheckIsNewBuyerModel
import com.sydato.app.biz.home.model.home.CouponAmountModel
import com.sydato.app.biz.home.model.home.CouponPlatformModel
import com.sydato.app.biz.home.model.home.NewUserCouponModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.gson.typebuilder.TypeToken

object NewUserApi {

    @JvmStatic
    fun createNewExclusiveCouponList(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/activity/newExclusive/queryCustomSubjectNewExclusiveCouponList",
                type = object : TypeToken<List<NewUserCouponModel>>() {}.type
            )

        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }

    /**
     * This uses the same path and response type as createNewExclusiveCouponList. The only
     * difference is the extra isRefresh entry, set to the string "1".
     */
    @JvmStatic
    fun createNewExclusiveCouponListRefresh(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/activity/newExclusive/queryCustomSubjectNewExclusiveCouponList",
                type = object : TypeToken<List<NewUserCouponModel>>() {}.type
            )
        param.put("isRefresh", "1")
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }

    @JvmStatic
    fun createNewExclusiveCouponAmount(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/activity/newExclusive/appQueryNewExclusiveCouponAmount",
                type = CouponAmountModel::class.java
            )
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }
    /**
     * The path is public and exposed statically to Java, so other code can read the exact path
     * that createCheckIsNewBuyer sends.
     */
    @JvmStatic
    val isNewBuyerPath: String = "/activity/newExclusive/checkIsNewBuyer"
    @JvmStatic
    fun createCheckIsNewBuyer(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = isNewBuyerPath,
                type = CheckIsNewBuyerModel::class.java
            )
        param.method(PPParamSet.Method.GET)
        return param.toParam()
    }

    /**
     * Here the dataKey is written into the path as a query string, rather than added with put as
     * the live display-policy builders do. No other entries are added.
     */
    @JvmStatic
    fun createNewUserReceiveCouponParam(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/platform/configCenter/itemAvailable?dataKey=newUserReceiveCouponDirectToUseLink",
                type = CouponPlatformModel::class.java
            )
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }
}
