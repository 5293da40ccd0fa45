/*
 * Factory functions that each build one PPParamSet.Param for a store or goods request and return
 * it to the caller. Java-style params carry a path and PHP-style ones a numeric code. Each also
 * carries a Gson type, captured through an anonymous TypeToken subclass so that generic list
 * results keep their element type. Some builders set GET explicitly, while the rest leave the
 * method at the param's default. @JvmStatic lets Java callers invoke them as static methods.
 */
package com.sydato.app.biz.store.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.store.module.storeDetail.model.GoodsLabelModel
import com.sydato.app.biz.store.module.storeDetail.model.ShopCarCountModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreCustomCateModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreWeeklyUpdateModel
import com.sydato.app.lib.request.core.PPParamSet

object GoodsApi {
    /**
     *获取店铺的自定义分类
     * */
    @JvmStatic
    fun createStoreCateLabelListParam(storeId: String?): PPParamSet.Param {
        // The anonymous subclass is needed because a plain List class literal would lose the
        // StoreCustomCateModel element type to erasure.
        val typeToken = object : TypeToken<List<StoreCustomCateModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/goods/cateLabel/storeCateLabelList", typeToken)
        // A null storeId is left out entirely rather than put as null, unlike the weekly-update
        // builder below.
        if (storeId != null) {
            param.put("storeId", storeId)
        }
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询店铺的上新信息
     * @param storeId  店铺id
     * @return 每周更新商品信息和数量
     */
    @JvmStatic
    fun createWeeklyUpdateGroupListParam(storeId: String?): PPParamSet.Param {
        val typeToken = object : TypeToken<List<StoreWeeklyUpdateModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/goods/weeklyUpdate/weeklyUpdateGroupList", typeToken)
        param.put("storeId", storeId)
        return param
    }

    /**
     * @param storeId  店铺的Id
     * @return 查询店铺的系统分类
     */
    @JvmStatic
    fun createStoreSystemCateLabelListParam(storeId: String?): PPParamSet.Param {
        // A null storeId becomes a null list rather than an empty one; otherwise it is wrapped, so
        // "12" becomes ["12"], and the list overload builds the request.
        return createStoreSystemCateLabelListParam(storeId?.run {
            arrayListOf(this)
        })
    }

    /**
     * @param storeIdList  店铺的Id集合
     * @return 查询店铺的系统分类
     */
    @JvmStatic
    fun createStoreSystemCateLabelListParam(storeIdList: ArrayList<String>?): PPParamSet.Param {
        val typeToken = object : TypeToken<List<StoreCustomCateModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/goods/cateLabel/storeSystemCateLabelList", typeToken)
        param.put("storeIdList", storeIdList)
        // ifShow is fixed at 1 and callers cannot change it.
        param.put("ifShow", 1)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * @return 获取当前用户的购物车商品数量
     */
    @JvmStatic
    fun createCartGoodsCountParam(): PPParamSet.Param {
        // Takes no arguments and puts no keys, so only the path and the GET method set this
        // request apart.
        val typeToken = object : TypeToken<ShopCarCountModel?>() {}.type
        val param = PPParamSet.JavaParam("/cart/info/cartGoodsCount", typeToken)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 商品口令
     */
    @JvmStatic
    fun createGoodsCommandParam(goodsId: String, goodsLibraryType: Int): PPParamSet.Param {
        val token = object : TypeToken<String>() {}.type
        val param = PPParamSet.PhpParam("22", token)
        param.put("share_id", goodsId)
        param.put("share_type", goodsLibraryType)
        return param
    }

    /**
     * 获取商品的标签
     */
    @JvmStatic
    fun createGoodsLabelListParam(goodsIdList: List<String>): PPParamSet.Param {
        val typeToken = object : TypeToken<ArrayList<GoodsLabelModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/goods/goodsDisplayLabel/queryGoodsLabelList", typeToken)
        param.put("goodsIdList", goodsIdList)
        return param
    }

    /**
     * 修改直播商品标题
     */
    @JvmStatic
    fun createLiveGoodsModifyGoodsTitleParam(goodsId: String, goodsTitle: String): PPParamSet.Param {
        // Unlike the other builders, the result type is wrapped in ResultData, here with a Boolean
        // payload.
        val resultToken = object : TypeToken<ResultData<Boolean>>() {}.type
        val goodsApi = PPParamSet.JavaParam("/goods/front/updateGoodsName", resultToken)
        goodsApi.put("goodsId", goodsId)
        goodsApi.put("goodsName", goodsTitle)
        return goodsApi
    }
}
