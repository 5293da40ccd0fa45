/*
 * Builds GET parameter sets for two live-room requests, both keyed only by roomId: the recommended
 * goods and the chat history.
 */
package com.sydato.app.biz.store.net

import com.google.gson.reflect.TypeToken
import com.sydato.app.biz.store.module.storeDetail.model.live.preview.LiveChatModel
import com.sydato.app.biz.store.module.storeDetail.model.live.preview.LiveGoodsModel
import com.sydato.app.lib.request.core.PPParamSet

object LiveApi {
    /**
     * 获取推荐的直播商品
     */
    @JvmStatic
    fun createRoomRecommendGoodsParam(roomId: String): PPParamSet.Param {
        // A plain Class suffices for the single LiveGoodsModel result. The chat list below needs a
        // TypeToken to keep its element type.
        val param = PPParamSet.JavaParam("/live/liveGoods/roomRecommendGoods", LiveGoodsModel::class.java)
        param.put("roomId", roomId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**获取直播聊天记录*/
    @JvmStatic
    fun createRoomChatRecord(roomId: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<LiveChatModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/live/liveRoomInfo/getLiveRoomChatRecord", type)
        param.put("roomId", roomId)
        param.method(PPParamSet.Method.GET)
        return param
    }
}
