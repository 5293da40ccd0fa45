/*
 * Builds request params for the ads engine: promoted goods, two banner list variants, the
 * front-page top banner and a track-key lookup. The goods and banner builders read the signed-in
 * user from AccountManager, add user or store ids only when they are present, and pass the
 * caller's exposure-limit id lists through unchanged. Each builder returns a param that has not
 * been executed, together with the type its response should be parsed into.
 */
package com.sydato.app.biz.home.net

import com.sydato.app.biz.home.model.home.HotAdsGoodsModel
import com.sydato.app.biz.home.model.home.HotBannerWrapModel
import com.sydato.app.biz.home.model.home.TopBannerModel
import com.sydato.app.biz.home.model.home.TrackKeyModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.gson.typebuilder.TypeToken
import kotlin.jvm.JvmStatic

/**
 * 广告引擎
 */
object AdsEngineApi {
    /**
     * 热门推广商品列表
     */
    fun createHotAdsGoodsListParam(page: Int, goodsIds: List<String>?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<HotAdsGoodsModel>>() {}.type
        val request = PPParamSet.JavaParam("/ads_engine/goodspromoter/list", type)
        val user = AccountManager.getInstance().user
        if (user?.userId != null) {
            request.put("userId", user.userId)
        }
        // pointer is sent as a nested map; with a limit of 20, page 2 yields offset 40, so pages
        // count from zero.
        request.put("pointer", mapOf("limit" to 20, "offset" to page * 20))
        // goodsIds may be null and is passed through as given.
        request.put("exposeLimitGoodsIds", goodsIds)
        return request
    }

    /**
     * 广告位轮播图
     */
    fun createHotAdsBannerListParam(storeIds: List<String>?): PPParamSet.Param {
        // The response is parsed as a single wrapper object rather than a list.
        val type = HotBannerWrapModel::class.java
        val request = PPParamSet.JavaParam("/ads_engine/banner/listBannerV2", type)
        AccountManager.getInstance().user?.let {
            request.put("userId", it.userId)
            // storeId is added only for users whose store is open; signed-out users get neither
            // userId nor storeId.
            if (it.isOpenStore) {
                request.put("storeId", it.storeId)
            }
        }
        // Paging values are sent as strings and fixed at the first page of 32 entries.
        request.put("releaseType", "3")
        request.put("page", "1")
        request.put("pagesize", "32")

        request.put("exposeLimitStoreIds", storeIds)
        return request
    }

    /**
     * 广告位轮播图
     */
    fun createHotAdsBannerV3ListParam(storeIds: List<String>?): PPParamSet.Param {
        val type = HotBannerWrapModel::class.java
        val request = PPParamSet.JavaParam("/ads_engine/banner/listBannerV3", type)
        AccountManager.getInstance().user?.let {
            request.put("userId", it.userId)
            if (it.isOpenStore) {
                request.put("storeId", it.storeId)
            }
        }
        // Unlike the V2 builder, this one sends releaseType "0" and no pagesize.
        request.put("releaseType", "0")
        request.put("page", "1")

        request.put("exposeLimitStoreIds", storeIds)
        return request
    }

    /**
     * 首页头部轮播图
     */
    fun createHotBannerParam(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<TopBannerModel>>() {}.type
        val request = PPParamSet.JavaParam("/ads_engine/banner/frontPageTopBanner", type)
        request.method(PPParamSet.Method.GET)

        return request
    }

    /**
     * Track key 初始化
     */
    @JvmStatic
    fun createTrackKeyParam(channelTrackKey: String?): PPParamSet.Param {
        val type = object : TypeToken<TrackKeyModel>() {}.type
        val request = PPParamSet.JavaParam("/ads_engine/channel/promotion/getByTrackKey", type)
        // The caller's channel track key is sent under the name anonymousId, and the reply is
        // parsed into one TrackKeyModel.
        request.put("anonymousId", channelTrackKey)
        request.method(PPParamSet.Method.GET)
        return request
    }

}
