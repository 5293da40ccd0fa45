/*
 * Builds request descriptions for goods endpoints. Each function creates a PPParamSet.JavaParam
 * from an endpoint path and the model type of the expected response. It sets the HTTP method where
 * one is given, adds entries with put, and returns the result of toParam(). The object holds no
 * fields, so every call yields a new, independent request and the calls may run in any order.
 */
package com.sydato.app.biz.home.net

import com.sydato.app.biz.home.model.cate.GoodsCateModel
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.goods.LiveListGoodsModel
import com.sydato.app.biz.home.model.home.AppLabelModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.home.HotWord
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.gson.typebuilder.TypeToken

object GoodsApi {

    /**
     * subIdsStr is sent unchanged, as one string, under the key subCateIdStr on a GET request.
     */
    fun createGoodsSubCateParam(subIdsStr: String): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/goods/recommendLabel/getSubCate",
                type = object : TypeToken<ArrayList<GoodsCateModel>>() {}.type
            )
        param.method(PPParamSet.Method.GET)
        param.put("subCateIdStr", subIdsStr)

        return param.toParam()
    }

    fun createAppRecommendLabelParam(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/goods/recommendLabel/getAppRecommendLabelList",
                type = object : TypeToken<ArrayList<AppLabelModel>>() {}.type
            )
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }

    /**
     * page is turned into an offset rather than sent as is: page 0 gives offset 0 and page 3 gives
     * offset 30, with limit 10. A null labelId is still sent, as an empty id. A null subCateIds
     * leaves the subCateId key out entirely.
     */
    fun createRecommendGoodsListParam(labelId: String?, subCateIds: String?, page: Int): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/goods/recommendTag/recommendTagGoodsList",
                type = object : TypeToken<ArrayList<HotGoodsModel>>() {}.type
            )

        //一页10条
        param.put("pointer", mapOf("limit" to 10, "offset" to page * 10))
        param.put("id", labelId ?: "")
        subCateIds?.let { param.put("subCateId", it) }

        return param.toParam()
    }

    @JvmStatic
    fun createSearchKeywordListParam(): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/goods/search/searchKeywordList",
                type = object : TypeToken<ArrayList<HotWord>>() {}.type
            )
        param.method(PPParamSet.Method.GET)

        return param.toParam()
    }

    /**
     * The whole id list goes into a single goodsIdList entry. This builder, like the two paged
     * list builders, sets no method.
     */
    @JvmStatic
    fun createGoodsLabelListParam(goodsIdList: List<String>): PPParamSet.Param {

        val param = PPParamSet.JavaParam(
            path = "/goods/goodsDisplayLabel/queryGoodsLabelList",
            type = object : com.google.gson.reflect.TypeToken<ArrayList<GoodsLabelModel>>() {}.type
        )

        param.put("goodsIdList", goodsIdList)

        return param.toParam()
    }

    /**
     * This shares its name with the labelled builder above but calls a different endpoint with a
     * larger page. For example, page 2 gives offset 40 and limit 20.
     */
    fun createRecommendGoodsListParam(page: Int): PPParamSet.Param {
        val param =
            PPParamSet.JavaParam(
                path = "/goods/recommend/cartRecommend",
                type = object : com.google.gson.reflect.TypeToken<ArrayList<LiveListGoodsModel>>() {}.type
            )

        //一页20条
        param.put("pointer", mapOf("limit" to 20, "offset" to page * 20))

        return param.toParam()
    }

    /**
     * Here position is an Int, while the overload below takes it as a String and puts cateId
     * before it, so the type of position picks the overload. page is sent directly as pageIndex,
     * not converted to an offset.
     */
    fun createRecommendGoodsParam(page: Int, position: Int, cateId: String?): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            path = "/goods/search/recommend/list",
            type = object : TypeToken<List<HomeItemModel>>() {}.type
        )
        param.put("position", position)
        param.put("pageIndex", page)
        // A category narrows the results only when one is given. A cateId of "c1" becomes
        // condition = {cateIdList: ["c1"]}, and a null cateId leaves condition out.
        if (cateId != null) {
            param.put("condition", mapOf("cateIdList" to arrayListOf(cateId)))
        }
        // Both recommend-list overloads set POST explicitly, unlike the paged list builders above,
        // which leave the method unset.
        param.method(PPParamSet.Method.POST)
        return param.toParam()
    }

    /**
     * The same recommend list asked for a named position (the goods details page sends
     * "GOODS_DETAIl"); the position is sent as given.
     */
    fun createRecommendGoodsParam(page: Int, cateId: String?, position: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            path = "/goods/search/recommend/list",
            type = object : TypeToken<List<HomeItemModel>>() {}.type
        )
        param.put("position", position)
        param.put("pageIndex", page)
        if (cateId != null) {
            param.put("condition", mapOf("cateIdList" to arrayListOf(cateId)))
        }
        param.method(PPParamSet.Method.POST)
        return param.toParam()
    }
}
