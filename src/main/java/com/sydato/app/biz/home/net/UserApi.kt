/*
 * Builds request descriptions for buyer identity and identification endpoints.
 * requestParamSetQueryIdResult hands back the JavaParam itself and leaves the toParam() step to
 * the caller. The other two builders convert the request before returning it.
 */
package com.sydato.app.biz.home.net

import com.sydato.app.biz.home.model.home.authentication.BuyerIdentifyTypeBean
import com.sydato.app.biz.home.model.home.authentication.IdentityQuitInfoBean
import com.sydato.app.biz.home.model.home.authentication.QueryIdentificationData
import com.sydato.app.lib.request.core.PPParamSet

object UserApi {
    /**
     * 获取 用户身份认证
     */
    @JvmStatic
    fun requestParamSetQueryIdResult(userId: String?): PPParamSet.JavaParam {
        val param = PPParamSet.JavaParam(
            path = "/user/app/identification/queryIdentificationResult",
            type = QueryIdentificationData::class.java
        )
        param.method(PPParamSet.Method.GET)
        param.put("userId", userId)
        return param
    }

    /**
     * This POST request carries no entries at all. Its response is described as one
     * BuyerIdentifyTypeBean.
     */
    @JvmStatic
    fun createQueryBuyerIdentityInfoParam(): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            path = "/user/buyerIdentity/queryBuyerIdentityInfo",
            type = BuyerIdentifyTypeBean::class.java
        )

        param.method(PPParamSet.Method.POST)
        return param.toParam()
    }

    /**
     * The Boolean is sent as a string: true becomes "1" and false becomes "0".
     */
    @JvmStatic
    fun createQueryquitinfoParam(isDataIdentify: Boolean): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            path = "/user/app/identification/queryQuitInfo",
            type = IdentityQuitInfoBean::class.java
        )

        param.method(PPParamSet.Method.GET)
        param.put("isDataIdentify",if (isDataIdentify) "1" else "0")

        return param.toParam()
    }

}
