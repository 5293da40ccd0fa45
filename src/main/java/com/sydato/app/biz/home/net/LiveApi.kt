/*
 * Builds request descriptions for live-streaming endpoints in the same pattern as the other
 * request objects. Each builder makes a JavaParam from a path and a response model type,
 * optionally sets a method and entries, and then calls toParam(). List endpoints are paired with
 * list type tokens, while the item-available and cherry-pick builders expect one model object
 * each. Nothing is stored between calls.
 */
package com.sydato.app.biz.home.net

import com.sydato.app.biz.home.model.home.HomeLivePolicyModel
import com.sydato.app.biz.home.model.live.HotLiveLimitModel
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.model.live.LiveNewTab
import com.sydato.app.biz.home.model.live.RedPacketModel
import com.sydato.app.biz.home.model.star.StarTabModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.gson.typebuilder.TypeToken

object LiveApi {

    /**
     * tabType is sent under the key liveLogicLabel, and storeLabel is added only when it is
     * non-null. Paging is offset based with a size chosen by the caller: page 3 with pageSize 20
     * gives offset 60 and limit 20.
     */
    fun createHomeLiveListParam(tabId: String, tabType: String, storeLabel: String?, page: Int, pageSize: Int): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/live/broadcasting/list",
                type = object : TypeToken<ArrayList<LiveModel>>() {}.type
            )
        param.put("tabId", tabId)
        param.put("liveLogicLabel", tabType)
        if (storeLabel != null) {
            param.put("storeLabel", storeLabel)
        }
        param.put("pointer", mapOf("limit" to pageSize, "offset" to page * pageSize))

        return param.toParam()
    }

    /**
     * 创建星选banner直播列表请求
     * tabId = 5, liveLogicLabel =6
     * limit = 14， offset = 0
     */
    fun createStarBannerLiveListParam(): PPParamSet.Param {
        // This reuses the broadcasting list path of createHomeLiveListParam, but with fixed values
        // and no store label, so it always asks for the first page.
        val param =
            PPParamSet.JavaParam(
                path = "/live/broadcasting/list",
                type = object : TypeToken<ArrayList<LiveModel>>() {}.type
            )
        param.put("tabId", "5")
        param.put("liveLogicLabel", "6")
        param.put("pointer", mapOf("limit" to 14, "offset" to 0))

        return param.toParam()
    }

    /**
     * All room ids go out in one GET request as the single roomIdList entry. The response is
     * described as a list of RedPacketModel.
     */
    fun createRedPacketInfoParam(roomIds: List<String>): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/live/redPacket/batchGetRedPacketInfo",
                type = object : TypeToken<List<RedPacketModel>>() {}.type
            )

        param.put("roomIdList", roomIds)
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }

    @JvmStatic
    fun createHomeLiveTabParam(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/live/tab/tabList",
                type = object : TypeToken<ArrayList<LiveNewTab>>() {}.type
            )
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }

    @JvmStatic
    fun createXingXuanBannerNavParam(): PPParamSet.Param {

        val param =
            PPParamSet.JavaParam(
                path = "/activity/activityBanner/xingXuanBannerNav",
                type = object : TypeToken<ArrayList<StarTabModel>>() {}.type
            )
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }

    /**
     * This reads a config-center item by key. It sends the same dataKey, liveDisplayPolicyConfig,
     * as createLiveCherryPickParam below, but it calls a different path and expects one
     * HotLiveLimitModel rather than a list.
     */
    @JvmStatic
    fun createLiveItemAvailableParam(): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            path = "/platform/configCenter/itemAvailable",
            type = HotLiveLimitModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        param.put("dataKey", "liveDisplayPolicyConfig")
        return param.toParam()
    }

    /**
     * The dataKey matches the one in the builder above. The result is described as a single
     * HomeLivePolicyModel.
     */
    @JvmStatic
    fun createLiveCherryPickParam(): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            path = "/live/broadcasting/liveCherryPickDisplayPolicy",
            type = HomeLivePolicyModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        param.put("dataKey", "liveDisplayPolicyConfig")
        return param.toParam()
    }
}
