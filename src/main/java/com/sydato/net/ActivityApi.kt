/*
 * Builds request descriptions for activity, banner, coupon, red-envelope and coupon-expansion
 * endpoints, without sending anything itself. Every builder creates a PPParamSet.JavaParam from a
 * server path plus the type the response is parsed into. It then adds query or body fields with
 * put and, in most builders, picks GET or POST with method. Callers take the returned Param and
 * hand it on. The builders keep no state, so they can be called in any order, and each call yields
 * a fresh Param.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.LiveGoldModel
import com.galvito.pilaipiwang.model.message.CustomerService
import com.sydato.app.biz.home.model.home.StarGoodsBannerModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.model.activity.ExpansionCouponModel
import com.sydato.model.activity.ExpansionCouponSimpleModel
import com.sydato.model.common.CmdCoupon
import com.sydato.model.common.TotalModel
import com.sydato.module.activities.model.UsableCouponStoreModel
import com.sydato.module.home.model.FactoryStrictModel

import java.lang.reflect.Type

object ActivityApi {

    /**
     * 明星工厂活动专场
     */
    @JvmStatic
    fun createFactoryStrictParam(): PPParamSet.Param {
        // A plain Class is enough here because FactoryStrictModel is not generic; builders with
        // list or wrapper responses use a TypeToken instead.
        val param = PPParamSet.JavaParam("/activity/factoryStrictSelection/queryAppSubjectList", FactoryStrictModel::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 获取首页推广Banner
     */
    @JvmStatic
    fun createMainPagePromoteBanner(): PPParamSet.Param {
        // The anonymous TypeToken subclass keeps the full generic type
        // ArrayList<CustomerService?>, which a class literal would lose to erasure, so the
        // response can be parsed as a typed list.
        val type: Type = object : TypeToken<ArrayList<CustomerService?>?>() {}.type
        val param = PPParamSet.JavaParam("/activity/activityBanner/mainPagePromoteBanner", type)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询新品专场列表
     */
    fun createNewExclusiveData(): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/activity/newExclusive/appQueryNewExclusiveData", StarGoodsBannerModel::class.java)
        // Requests the first page only, with offset 0 and limit 10, sent as two flat dotted keys
        // rather than the nested pointer map used by createCouponScopeStoreParam.
        param.put("pointer.offset", 0)
        param.put("pointer.limit", 10)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询店内优惠券列表
     */
    @JvmStatic
    fun createStoreEnabledCouponListParam(storeId: String): PPParamSet.Param {
        // Limits the query to coupons whose platform type is "2"; the all-coupons variant passes
        // null, so no type filter is sent.
        return createEnabledCouponListParam(storeId, listOf("2"))
    }

    /**
     * 查询总的优惠券列表
     */
    @JvmStatic
    fun createAllEnabledCouponListParam(storeId: String): PPParamSet.Param {
        return createEnabledCouponListParam(storeId, null)
    }

    /**
     * Shared by both coupon-list builders; no HTTP method is set here, unlike most builders in
     * this object.
     */
    private fun createEnabledCouponListParam(storeId: String, couponTypeList: List<String>?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<StoreCouponModel>>() {}.type
        val param = PPParamSet.JavaParam("/activityMarket/storeCoupon/userLoginOrNotToFindStoreCouponList", type)
        param.put("storeId", storeId)
        // A null list leaves the key out entirely rather than sending an empty list.
        if (couponTypeList != null) {
            param.put("platformCouponTypeList", couponTypeList)
        }
        return param
    }

    /**
     * 查询C端Banner
     */
    @JvmStatic
    fun createUserCenterBottomBanner(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<CustomerService?>?>() {}.type
        val param = PPParamSet.JavaParam("/activity/activityBanner/userCenterBottomBanner", type)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 获取购物车Banner列表
     */
    @JvmStatic
    fun createShopCartBannerParam(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<CustomerService?>?>() {}.type
        val param = PPParamSet.JavaParam("/activity/activityBanner/activityBannerInfoByType", type)
        // Uses the same endpoint as createGoodsBannerParam; only this type value (4 here, 6 there)
        // selects which banner list comes back.
        param.put("type", 4)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询口令优惠券列表
     */
    @JvmStatic
    fun createCmdCouponListParam(token: String?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<CmdCoupon>>() {}.type
        val param = PPParamSet.JavaParam("/activity/activityToken/tokenCouponList", type)
        // The token is passed through unchecked, so a null token reaches put as null.
        param.put("token", token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 领取优惠券
     */
    @JvmStatic
    fun createReceiveCouponParam(tokenId: String?, couponId: String?): PPParamSet.Param {
        // The response is parsed as ResultData carrying a Boolean, the same shape
        // createSendLiveRedPacketsParam uses.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/activity/activityToken/receiveCoupon", type)
        param.put("tokenId", tokenId)
        param.put("couponId", couponId)
        param.method(PPParamSet.Method.POST)
        return param
    }

    /**
     * 检测Token是否合法
     */
    @JvmStatic
    fun createCheckTokenInfoParam(token: String?): PPParamSet.Param {
        // The response is parsed as a string-to-string map rather than a model class.
        val type = object : TypeToken<HashMap<String?, String?>?>() {}.type
        val param = PPParamSet.JavaParam("/activity/activityToken/checkTokenInfo", type)
        param.put("token", token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询优惠券的可用门店列表
     */
    @JvmStatic
    fun createCouponScopeStoreParam(couponId: String, page: Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<UsableCouponStoreModel>>() {}.type
        val param = PPParamSet.JavaParam("/activityMarket/systemCoupon/appScope/systemCouponAppScopeStoreList", type)
        param.put("couponId", couponId)
        // Paging is zero-based: page 0 gives offset 0 and page 2 gives offset 20, each with limit
        // 10.
        param.put("pointer", hashMapOf(
                "limit" to 10,
                "offset" to page * 10
        ))
        return param
    }

    /**
     * 查询用户可用优惠券总数量
     */
    @JvmStatic
    fun createUserCouponCountParam(): PPParamSet.Param {
        // No fields and no method are set; the count comes back as a TotalModel.
        return PPParamSet.JavaParam("/activityMarket/userCoupon/userCanUseCouponCount", TotalModel::class.java)
    }

    /**
     * 获取商品Banner列表
     */
    @JvmStatic
    fun createGoodsBannerParam(): PPParamSet.Param {
        val type: Type = object : TypeToken<ArrayList<CustomerService?>?>() {}.type
        val param = PPParamSet.JavaParam("/activity/activityBanner/activityBannerInfoByType", type)
        param.put("type", 6)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 创建直播间红包
     */
    @JvmStatic
    fun createSendLiveRedPacketsParam(roomId: String, goldCount: String, packageCount: String): PPParamSet.Param {
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/activity/goldRedEnvelope/createRedPackets", type)
        // The room id travels as relationId with type 1, the same pair
        // createGetLiveRedPacketsParam sends to query that room's envelope status. The gold and
        // envelope counts are forwarded as strings without parsing.
        param.put("relationId", roomId)
        param.put("type", 1)
        param.put("goldQuantity", goldCount)
        param.put("envelopeQuantity", packageCount)
        return param
    }

    /**
     * 查询直播间红包状态
     */
    @JvmStatic
    fun createGetLiveRedPacketsParam(roomId: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/activity/goldRedEnvelope/getRedEnvelopeStatus", LiveGoldModel::class.java)
        param.put("relationId", roomId)
        param.put("type", 1)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询扩券活动预参与详情
     */
    @JvmStatic
    fun getPreParticipationActivityDetails(): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/activity/expansionCoupon/activity/getPreParticipationActivityDetails", ExpansionCouponModel::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 参与扩券活动
     */
    @JvmStatic
    fun expansionCouponParticipation(activityId: String): PPParamSet.Param {
        // Parses into the same ExpansionCouponModel as the pre-participation details query, so
        // callers can handle both responses with one model.
        val param = PPParamSet.JavaParam("/activity/expansionCoupon/activity/participation", ExpansionCouponModel::class.java)
        param.method(PPParamSet.Method.POST)
        param.put("activityId", activityId)
        return param
    }

    /**
     * 查询个人中心扩券活动简要信息
     */
    @JvmStatic
    fun expansionCouponSimpleDetail(): PPParamSet.Param {
        // Uses the separate ExpansionCouponSimpleModel rather than ExpansionCouponModel for the
        // personal-centre summary.
        val param = PPParamSet.JavaParam("/activity/expansionCoupon/activity/userCenterSimpleDetail", ExpansionCouponSimpleModel::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }
}
