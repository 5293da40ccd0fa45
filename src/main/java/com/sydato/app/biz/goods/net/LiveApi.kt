/*
 * Builds request parameter sets for live-room goods endpoints without sending them. The two GET
 * builders target Java service paths and register a Gson list-of-GoodsModel type so the response
 * can be decoded. The cart builder targets a PHP endpoint named by a numeric code, expects a
 * String and carries the user's store, id and token.
 */
package com.sydato.app.biz.goods.net

import com.google.gson.reflect.TypeToken
import com.sydato.app.biz.goods.model.goods.GoodsModel
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet

object LiveApi {
    //直播房间获取商品详情分页
    fun createRoomLiveGoodsListParam(roomId: String?, page : Int): PPParamSet.Param {
        // An anonymous TypeToken subclass keeps the generic list element type that erasure would
        // otherwise drop.
        val type = object : TypeToken<ArrayList<GoodsModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/live/liveGoods/roomLiveGoodsDetailList", type)
        param.put("roomId", roomId)
        // Pages are zero-based and use a fixed size that matches the limit below: page 0 gives
        // offset 0, and page 2 gives offset 200.
        param.put("pointer.offset", (page * 100))
        param.put("pointer.limit", 100)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //直播间获取某次开播的货品集合
    fun createGetPreparedRoomUpGoodsListParam(storeId: String?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<GoodsModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/live/liveGoods/getPreparedRoomUpGoodsList", type)
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //直播间详情页商品购物车新建货品
    fun createLiveRoomGoodsListParam(
        user: User,
        goodsIdsAndSorts: ArrayList<String>
    ): PPParamSet.Param {
        val param = PPParamSet.PhpParam("53004", String::class.java)
        param.put("storeId", user.getStoreId())
        param.put("userId", user.getUserId())
        param.put("token", user.getToken())
        param.put("goods_ids_and_sorts", goodsIdsAndSorts)
        return param
    }
}
