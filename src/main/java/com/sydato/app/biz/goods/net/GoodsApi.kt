/*
 * Builds JavaParam requests for goods endpoints: image search, icon and advert lookups for search
 * results, the time-delivery list, labels and the sale type. The two queryList builders set POST
 * and the time-delivery builder sets GET. The other three builders set no method and leave
 * JavaParam's default in place. @JvmStatic lets Java code call createGoodsLabelListParam directly
 * on GoodsApi without going through INSTANCE.
 */
package com.sydato.app.biz.goods.net

import com.google.gson.reflect.TypeToken
import com.sydato.app.biz.goods.model.goods.GoodsLabelModel
import com.sydato.app.biz.goods.model.goods.GoodsSaleTypeInfo
import com.sydato.app.biz.goods.model.goods.GoodsTimeDeliveryModel
import com.sydato.app.biz.goods.model.goods.ImageSearchModel
import com.sydato.app.biz.goods.model.goods.SearchGoodsAdvertExtModel
import com.sydato.app.biz.goods.model.goods.SearchGoodsExtModel
import com.sydato.app.lib.request.core.PPParamSet
import kotlin.jvm.JvmStatic

object GoodsApi {

    //商品图片搜索
    fun createImageSearchParam(imageUrl:String, region :String?) : PPParamSet.Param {
        val param = PPParamSet.JavaParam("/goods/search/image/byPic", ImageSearchModel::class.java)
        param.put("imageUrl", imageUrl)
        // When region is null the key is left out entirely instead of being sent empty.
        if (region != null) {
            param.put("region", region)
        }
        return param
    }

    //商品搜索，获取来源图标信息
    fun createImageSearchGoodsIconListParam(queryList:List<Map<String, String>>) : PPParamSet.Param {
        val param = PPParamSet.JavaParam("/goods/goodsList/goodsListDetail/goodsIconList",
            object : TypeToken<ArrayList<SearchGoodsExtModel>>() {}.type)
        param.put("queryList", queryList)
        // The query list goes out as the POST body of the request.
        param.method(PPParamSet.Method.POST)
        return param
    }

    //商品广告信息
    fun createImageSearchGoodsAdvertListParam(queryList: List<Map<String, String?>>)
        : PPParamSet.Param {
        val param = PPParamSet.JavaParam("/goods/goodsList/goodsListDetail/goodsAdvertList",
            object : TypeToken<ArrayList<SearchGoodsAdvertExtModel>>() {}.type)
        // Unlike the icon lookup, the map values here may be null, and they are passed through
        // unchanged.
        param.put("queryList", queryList)
        param.method(PPParamSet.Method.POST)
        return param
    }

    //获取极速达商品列表
    fun createGoodsTimeDeliveryListParam() : PPParamSet.Param {
        // This request takes no parameters and always asks for the full list.
        val param = PPParamSet.JavaParam("/goods/goodsCustomConfig/getGoodsTimeDeliveryList",
            object : TypeToken<ArrayList<GoodsTimeDeliveryModel>>() {}.type)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //获取商品标签
    @JvmStatic
    fun createGoodsLabelListParam(goodsIdList:List<String>) : PPParamSet.Param {
        val param = PPParamSet.JavaParam("/goods/goodsDisplayLabel/queryGoodsLabelList",
            object : TypeToken<ArrayList<GoodsLabelModel>>() {}.type)
        // The id list is sent as it is, so an empty list still produces a request.
        param.put("goodsIdList", goodsIdList)
        return param
    }

    // Description: 获取商品销售类型
    fun createGoodsSaleTypeInfo(goodsId:String) : PPParamSet.Param {
        // The response parses to a single GoodsSaleTypeInfo rather than to a list.
        val param = PPParamSet.JavaParam("/goods/goodsCustomConfig/goodsSaleTypeInfo",
            object : TypeToken<GoodsSaleTypeInfo>() {}.type)
        param.put("goodsId", goodsId)
        return param
    }
}
