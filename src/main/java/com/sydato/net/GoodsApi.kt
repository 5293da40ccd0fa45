/*
 * Builds request descriptors for goods, search, category, evaluation and store endpoints; no
 * method here sends anything. Every builder creates a PPParamSet param from an endpoint and a
 * response type, adds fields with put, sometimes sets the HTTP method, and returns it for the
 * caller to execute. Most use JavaParam with a path; the share-command builder alone uses
 * PhpParam. The object keeps no mutable state of its own, and only createThirdPlatformSales reads
 * outside state, from the current account. Single-id overloads wrap the id in a one-element list
 * and delegate, and paged builders turn a page number into an offset.
 */
package com.sydato.net

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.findgoods.SearchBannerModel
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.goods.SearchGoods
import com.galvito.pilaipiwang.model.live.GoodsDetailUserOptModel
import com.galvito.pilaipiwang.model.live.GoodsEvaluateMessageModel
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.release.GoodsColorModel
import com.galvito.pilaipiwang.model.search.SearchParamModel
import com.galvito.pilaipiwang.model.seller.ServiceSystemBean
import com.galvito.pilaipiwang.model.shopcar.StoreFullDecrementModel
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.biz.goods.model.goods.GoodsAssociateWordModel
import com.sydato.app.biz.goods.model.goods.GoodsDistributionModel
import com.sydato.app.biz.goods.model.goods.GoodsFilterModel
import com.sydato.app.biz.goods.model.goods.GoodsRecommendedConfigModel
import com.sydato.app.biz.goods.model.goods.GoodsRecommendedResultModel
import com.sydato.app.biz.goods.model.goods.GoodsSearchScreenModel
import com.sydato.app.biz.goods.model.goods.GoodsStyleWordModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotWord
import com.sydato.app.biz.home.model.home.SearchKeyWordModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.model.goods.CommGoodsModel
import com.sydato.model.goods.StoreSearchGoodsModel
import com.sydato.module.evaluate.model.EvaluateCountModel
import com.sydato.module.evaluate.model.GoodsEvaluateModel
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.GoodsShopModel
import com.sydato.module.goods.publish.model.StoreCustomCateModel
import com.sydato.module.goods.publish.model.StoreWeeklyUpdateModel
import com.sydato.module.home.model.SubCateModel
import com.sydato.module.home.model.TopCateModel
import com.sydato.module.live.model.LiveScreenshotPublishModel

/**
 * 商品相关 API
 */
object GoodsApi {

    /**
     * 商品详情用户操作列表
     */
    const val GOODS_DETAIL_OPT_LIST = "/goods/detail/userOpList"

    /**
     * 商品详情页访问量
     */
    const val GOODS_DETAIL_VISIT = "/goods/detail/updateVisit"

    /**
     * 获取热门分类
     */
    private const val GET_HOT_CATE_LIST = "/goods/recommendLabel/getHotCateList"

    /**
     * 查询二级分类
     */
    private const val GET_SUB_CATE = "/goods/recommendLabel/getSubCate"

    /**
     * 对商品的留言
     */
    const val EVALUATE_GOODS_MESSAGE = "/goods/detail/messageList"

    /**
     * 获取精选商品一级分类
     */
    private const val APP_CATE_RECOMMEND_LABEL_LIST = "/goods/recommendLabel/getAppCateRecommendLabelList"

    /**
     * 校验该商品信息是否合法
     */
    private const val CHECK_GOODS_IS_LEGITIMATE = "/goods/front/checkGoodsIsLegitimate"

    /**
     * 热门分类
     */
    @JvmStatic
    fun requestHotCateList(): PPParamSet.Param {
        // An anonymous TypeToken subclass keeps the full generic type ArrayList<SubCateModel> at
        // runtime, which a plain class literal would lose to erasure; the same pattern recurs
        // throughout this object.
        val token = object : TypeToken<ArrayList<SubCateModel>>() {
        }.type
        // No fields are added, so the hot category list depends only on the endpoint and the GET
        // method.
        val param = PPParamSet.JavaParam(GET_HOT_CATE_LIST, token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 校验商品信息是否合法
     */
    @JvmStatic
    fun checkGoodsIsLegitimate(goodsInfo: NewGoodsInfo): PPParamSet.Param {
        // A plain Class is enough as the token when the response is a single non-generic object.
        val token = ServiceSystemBean::class.java
        val param = PPParamSet.JavaParam(CHECK_GOODS_IS_LEGITIMATE, token)
        // The whole NewGoodsInfo is handed over through putRequestBean, not as separate put
        // fields, and no method is set here.
        param.putRequestBean(goodsInfo)
        return param
    }

    /**
     * 商品留言列表
     */
    @JvmStatic
    fun requestGoodsEvaluateMessageList(goodsId: String?): PPParamSet.Param {
        val token = object : TypeToken<ArrayList<GoodsEvaluateMessageModel>>() {
        }.type
        val param = PPParamSet.JavaParam(EVALUATE_GOODS_MESSAGE, token)
        // goodsId is nullable and goes to put unchanged, so this method does not drop a null id.
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 更新商品详情访问量
     */
    @JvmStatic
    fun reqestGoodsDetailUpdateVisit(goodsId: String): PPParamSet.Param {
        // The Boolean result is parsed inside the ResultData wrapper, unlike the bare list and
        // object tokens used elsewhere.
        val token = object : TypeToken<ResultData<Boolean>>() {
        }.type
        val param = PPParamSet.JavaParam(GOODS_DETAIL_VISIT, token)
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.POST)
        return param
    }

    fun requestGoodsDetailUserOptList(goodsId: String): PPParamSet.Param {
        val token = object : TypeToken<ArrayList<GoodsDetailUserOptModel>>() {
        }.type
        val param = PPParamSet.JavaParam(GOODS_DETAIL_OPT_LIST, token)
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 精选商品一级分类
     */
    @JvmStatic
    fun requestCateRecommendLabelList(): PPParamSet.Param {
        // Top-level categories are parsed as TopCateModel, while the sub-category builders below
        // use SubCateModel.
        val token = object : TypeToken<ArrayList<TopCateModel>>() {
        }.type
        val param = PPParamSet.JavaParam(APP_CATE_RECOMMEND_LABEL_LIST, token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 查询二级分类
     */
    @JvmStatic
    fun requestSubCate(subCateIdStr: String): PPParamSet.Param {
        val token = object : TypeToken<ArrayList<SubCateModel>>() {
        }.type
        val param = PPParamSet.JavaParam(GET_SUB_CATE, token)
        param.method(PPParamSet.Method.GET)
        // The sub-category ids travel as one string under subCateIdStr, not as a list.
        param.put("subCateIdStr", subCateIdStr)
        return param
    }

    /**
     * Lists a store's custom category labels; the storeId key is only added when an id is given.
     */
    @JvmStatic
    fun createStoreCateLabelListParam(storeId: String?): PPParamSet.Param {
        val token = object : TypeToken<List<StoreCustomCateModel>>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/cateLabel/storeCateLabelList", token)
        // With a null storeId the request carries no storeId field at all, rather than a null one.
        storeId?.let {
            param.put("storeId", it)
        }
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 店铺系统分类标签
     */
    @JvmStatic
    fun createStoreSystemCateLabelListParam(storeId: String?) =
        createStoreSystemCateLabelListParam(storeId?.let { arrayListOf(it) })

    /**
     * Unlike createStoreCateLabelListParam, this puts storeId even when it is null, and it leaves
     * the HTTP method unset.
     */
    @JvmStatic
    fun createWeeklyUpdateGroupListParam(storeId: String?): PPParamSet.Param {
        val type = object : TypeToken<List<StoreWeeklyUpdateModel>>() {}.type
        val param = PPParamSet.JavaParam("/goods/weeklyUpdate/weeklyUpdateGroupList", type)
        param.put("storeId", storeId)
        return param
    }

    /**
     * List form used by the String? overload above, which turns a non-null id into a one-element
     * list and a null id into a null list.
     */
    @JvmStatic
    fun createStoreSystemCateLabelListParam(storeIdList: ArrayList<String>?): PPParamSet.Param {
        val token = object : TypeToken<List<StoreCustomCateModel>>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/cateLabel/storeSystemCateLabelList", token)
        // storeIdList is put as given, including null, so a null store id from the single-id
        // overload reaches the request as a null list.
        param.put("storeIdList", storeIdList)
        // ifShow is fixed at 1 for every call.
        param.put("ifShow", 1)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * Takes no store id and reads from the storeSaas path, so which store is meant is left to the
     * server.
     */
    @JvmStatic
    fun createStoreSaasCateLabelListParam(): PPParamSet.Param {
        val token = object : TypeToken<List<StoreCustomCateModel>>() {}.type
        val param = PPParamSet.JavaParam("/storeSaas/goods/cateLabel/storeAllCateLabelList", token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * Searches a store's goods by category label with a fixed page size of 20.
     */
    @JvmStatic
    fun createSearchCateLabelGoodsListParam(
        storeId: String,
        topCateId: String?,
        subCateId: String?,
        sortTypeId: Int,
        isSortDesc: Boolean,
        page: Int
    ): PPParamSet.Param {
        val token = object : TypeToken<List<StoreSearchGoodsModel>>() {
        }.type
        val param = PPParamSet.JavaParam("/goods/cateLabelSearch/searchCateLabelGoodsList", token)
        // page is zero-based: page 0 gives offset 0, and page 2 gives offset 40 with limit 20.
        param.put("pointer", mapOf("limit" to 20, "offset" to page * 20))
        // Exactly one sort condition is sent, built from sortTypeId and isSortDesc.
        param.put("sortConditionList", listOf(mapOf("isSortDesc" to isSortDesc, "sortTypeId" to sortTypeId)))
        param.put("storeId", storeId)
        // Either label filter is omitted when its id is null, so passing neither searches the
        // whole store.
        topCateId?.let {
            param.put("topCateLabelId", it) }
        subCateId?.let { param.put("subCateLabelId", it) }
        return param
    }

    /**
     * 获取单个商品在第三方平台的销量数据
     */
    @JvmStatic
    fun createThirdPlatformSales(goodsId: String) = createThirdPlatformSales(arrayListOf(goodsId))

    /**
     * 获取商品在第三方平台的销量数据
     */
    @JvmStatic
    fun createThirdPlatformSales(goodsIdList: List<String>): PPParamSet.Param {
        // Sales data is parsed into a single GoodsDistributionModel for the whole id list.
        val token = GoodsDistributionModel::class.java
        val param = PPParamSet.JavaParam("/goods/sales/thirdPlatformSales", token)
        // The store comes from AccountManager when the param is built, not when it is sent; with
        // no store the storeId field is left out.
        AccountManager.getInstance().store?.let {
            param.put("storeId", it.storeId)
        }
        // The single-id overload reaches here with a one-element list.
        param.put("goodsIdList", goodsIdList)
        return param
    }

    /**
     * 购物车内推荐商品列表
     */
    fun createRecommendGoodsListParam(page: Int): PPParamSet.Param {
        // Cart recommendations page by 20 like the label search: page 1 gives offset 20.
        val token = object : TypeToken<ArrayList<CommGoodsModel>>() {}.type
        val param = PPParamSet.JavaParam("/goods/recommend/cartRecommend", token)
        param.put("pointer", mapOf("limit" to 20, "offset" to page * 20))
        return param
    }

    /**
     * 首页 - 本周新品、商家推荐 数据
     */
    fun createHomeRecommendGoodsParam(page: Int): PPParamSet.Param {
        // Uses the request library's own TypeToken class instead of Gson's, with the same
        // anonymous-subclass capture.
        val token = object : com.sydato.app.lib.request.gson.typebuilder.TypeToken<List<HomeItemModel>>() {}.type
        val param = PPParamSet.JavaParam("/goods/search/recommend/list", token)
        // position is fixed at 3, and the page goes out raw as pageIndex instead of being turned
        // into an offset.
        param.put("position", 3)
        param.put("pageIndex", page)
        param.method(PPParamSet.Method.POST)
        return param
    }

    /**
     * 推荐商品
     */
    fun createUpdateGoodsRecommendedStatus(goodsId: String, isRecommend: Boolean): PPParamSet.Param =
        createUpdateGoodsRecommendedStatus(arrayListOf(goodsId), isRecommend)

    /**
     * 批量推荐 取消推荐商品
     */
    fun createUpdateGoodsRecommendedStatus(goodsIdList: ArrayList<String>, isRecommend: Boolean): PPParamSet.Param {
        // Both the single-id overload and batch callers end here; the id list is sent as given.
        val tk = object : TypeToken<GoodsRecommendedResultModel>() {}.type
        val param = PPParamSet.JavaParam("/goods/goodsCustomConfig/updateGoodsRecommendedStatus", tk)
        param.put("goodsIdList", goodsIdList)
        // The Boolean is sent as 1 or 0 under recommendedStatus.
        param.put("recommendedStatus", if (isRecommend) 1 else 0)
        return param
    }

    /**
     * 商品推荐配置信息
     */
    fun createGoodsRecommendedConfigInfo(): PPParamSet.Param {
        // No arguments; the config is read for whatever account the request layer sends with.
        val tk = object : TypeToken<GoodsRecommendedConfigModel>() {}.type
        val param = PPParamSet.JavaParam("/goods/goodsCustomConfig/getGoodsRecommendedConfigInfo", tk)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * Returns association words for a typed keyword, sent as a GET query field.
     */
    @JvmStatic
    fun createGoodsOpenSearchSuggestion(keyWord: String): PPParamSet.Param {
        val token = object : TypeToken<List<GoodsAssociateWordModel>>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/openSearch/getGoodsOpenSearchSuggestion", token)
        param.put("keyWord", keyWord)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 系统颜色列表
     */
    @JvmStatic
    fun createGoodsColorListParam(): PPParamSet.Param {
        // This no-argument overload returns the system colour list, and the overload below returns
        // one goods item's colour images.
        val type = object : TypeToken<ArrayList<GoodsColorModel>>() {}.type
        val param = PPParamSet.JavaParam("/goods/color/querySystemColorList", type)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createGoodsColorListParam(storeId: String, goodsId: String): PPParamSet.Param {
        // Both ids are required here, and the same GoodsColorModel list type is reused for the
        // image results.
        val type = object : TypeToken<ArrayList<GoodsColorModel>>() {}.type
        val param = PPParamSet.JavaParam("/goods/color/queryGoodsColorImageList", type)
        param.put("storeId", storeId)
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 商品详情 ---> 商品购买信息
     */
    @JvmStatic
    fun createGoodsShopInfoParam(goodsId: String): PPParamSet.Param {
        // A goods-detail call that points at a /cart path and parses a single GoodsShopModel.
        val token = GoodsShopModel::class.java

        val param = PPParamSet.JavaParam("/cart/info/goodsPurchaseInfo", token)
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.GET)

        return param
    }


    /**
     * 商品详情
     */
    @JvmStatic
    fun createGoodsDetailsParam(goodsId: String): PPParamSet.Param {
        // No method is set, so the request goes out with whatever PPParamSet uses by default.
        val token = GoodsDetailModel::class.java

        val param = PPParamSet.JavaParam("/goods/front/goodsDetailV2", token)
        param.put("goodsId", goodsId)
        return param
    }

    /**
     * 商品评论列表
     */
    @JvmStatic
    fun createGoodsEvaluateParam(goodsId: String, offset: Int, limit: Int, selectType: Int = 0): PPParamSet.Param {
        // The caller supplies offset and limit directly, unlike the page-based builders;
        // selectType defaults to 0, but with no @JvmOverloads, Java callers must pass all four
        // arguments.
        val token = object : TypeToken<ArrayList<GoodsEvaluateModel>>() {
        }.type
        val param = PPParamSet.JavaParam("/goods/evaluate/goodsEvaluateList", token)
        param.put("goodsId", goodsId)
        param.put("pointer", mapOf("limit" to limit, "offset" to offset))
        param.put("selectType", selectType)
        return param
    }

    /**
     * 商品评论数量
     */
    @JvmStatic
    fun createGoodsEvaluateCountParam(goodsId: String): PPParamSet.Param {
        // Counts are parsed into one EvaluateCountModel, separate from the paged list above.
        val token = EvaluateCountModel::class.java
        val param = PPParamSet.JavaParam("/goods/evaluate/goodsEvaluateCount", token)
        param.put("goodsId", goodsId)
        return param
    }

    /**
     * 商品详情 商品推荐列表
     */
    @JvmStatic
    fun createParamGoodsDetailRecommendParam(goodsId: String): PPParamSet.Param {
        // The detail-page recommendations are parsed as a plain Goods list.
        val token = object : TypeToken<ArrayList<Goods>>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/recommend/getGoodsDetailRecommend", token)
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 分享口令
     */
    @JvmStatic
    fun createGoodsCommandParam(goodsId: String, shareType: Int): PPParamSet.Param {
        // The response is parsed as a bare String.
        val token = object : TypeToken<String>() {
        }.type

        // The only PhpParam builder: it passes the string "22" where JavaParam builders pass a
        // path, and its field names are snake_case.
        val param = PPParamSet.PhpParam("22", token)
        param.put("share_id", goodsId)
        param.put("share_type", shareType)
        return param
    }

    /**
     * 删除商品视频
     */
    @JvmStatic
    fun createDeleteExplainVideoUrlParam(goodsId: String): PPParamSet.Param {
        // Deletion reports success as a Boolean inside ResultData and is sent as POST.
        val token = object : TypeToken<ResultData<Boolean>>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/liveExplainVideo/deleteGoodsExplainVideo", token)
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.POST)
        return param
    }

    /**
     * 商家是否第一次下单
     */
    @JvmStatic
    fun createFirstOrderParam(buyerId: String, sellerId: String): PPParamSet.Param {
        // Unlike its neighbours this calls an /order path; both the buyer and seller ids are
        // required.
        val token = object : TypeToken<ResultData<Boolean>>() {
        }.type

        val param = PPParamSet.JavaParam("/order/checkIsStoreFirstOrder", token)
        param.method(PPParamSet.Method.GET)
        param.put("buyerId", buyerId)
        param.put("sellerId", sellerId)
        return param
    }

    /**
     * 商品搜索推广词
     */
    @JvmStatic
    fun createSearchKeywordListParam(): PPParamSet.Param {
        // Parsed as a single SearchKeyWordModel rather than a list.
        val token = object : TypeToken<SearchKeyWordModel>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/search/searchKeywordGroupInfo", token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 商品热搜词列表
     */
    @JvmStatic
    fun createSearchHotKeywordListParam(): PPParamSet.Param {
        // Hot search words come back as a list of HotWord, with no request fields.
        val token = object : TypeToken<ArrayList<HotWord>>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/search/searchHotKeywordList", token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 商品搜索下部banner
     */
    @JvmStatic
    fun createSearchKeywordBottomBannerParam(): PPParamSet.Param {
        // The banner shown below the search keywords takes no fields and is fetched by GET.
        val token = object : TypeToken<ArrayList<SearchBannerModel>>() {
        }.type

        val param = PPParamSet.JavaParam("/activity/search/automanage/searchKeywordBottomBanner", token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 活动banner
     */
    @JvmStatic
    fun createSearchBannerParam(): PPParamSet.Param {
        // The activity banner is parsed as CustomerService items, using the library's TypeToken
        // class.
        val token = object :
            com.sydato.app.lib.request.gson.typebuilder.TypeToken<ArrayList<CustomerService>>() {
        }.type

        val param = PPParamSet.JavaParam("/activity/activityBanner/activityBannerInfoByType", token)
        // type is fixed at 7 for this banner request.
        param.put("type", 7)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 搜索页获取搜索配置项
     */
    @JvmStatic
    fun createGoodsSearchConfig(
        keyword: String?,
        filterRequestModel: StoreFullDecrementModel.GoodsSearchConfigModel?,
        paramModel: SearchParamModel?
    ): PPParamSet.Param {
        // Returns the filter options for the search screen as a list of GoodsSearchScreenModel.
        val token = object : TypeToken<ArrayList<GoodsSearchScreenModel>>() {
        }.type
        val param = PPParamSet.JavaParam("/goods/search/getGoodsSearchConfig", token)
        // word is put even when keyword is null.
        param.put("word", keyword)
        // The single filter model is wrapped in a one-element list under filterRequestList and
        // skipped when null.
        filterRequestModel?.let {
            param.put("filterRequestList", arrayListOf(it))
        }
            // configList is copied from paramModel, and nothing is added when paramModel is null.
            paramModel?.let {
                param.put("goodsSearchConfigList", it.configList)
            }
        return param
    }

    /**
     * 商品模糊搜索接口
     */
    @JvmStatic
    fun createSearchGoodsListParam(
        page: Int,
        pageSize: Int,
        keyword: String?,
        category: String?,
        orderBy: String?,
        minPrice: String?,
        maxPrice: String?,
        retailNum: String?,
        subCateIds: ArrayList<Int>?,
        goodsFilterList: ArrayList<GoodsFilterModel>?,
        isStarSubjectGoods: Boolean = false
    ): PPParamSet.Param {
        // The whole search result is parsed into one SearchGoods object.
        val type = object : TypeToken<SearchGoods>() {}.type
        val param = PPParamSet.JavaParam("/goods/search/searchGoodsList", type)
        // goodsRecommendPosition is fixed at 1 for every search.
        param.put("goodsRecommendPosition", 1)
        // Category ids take precedence over the keyword: with subCateIds [5] and keyword "x" only
        // cateIds is sent, and word is added only when the id list is empty or null.
        if (!ArrayUtil.isEmpty(subCateIds)) {
            param.put("cateIds", subCateIds)
        } else {
            if (!TextUtils.isEmpty(keyword)) {
                param.put("word", keyword)
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so an empty string leaves the field out
        // rather than sending it blank.
        if (!TextUtils.isEmpty(category)) {
            param.put("category", category)
        }
        if (!TextUtils.isEmpty(retailNum)) {
            param.put("retailNum", retailNum)
        }
        if (!TextUtils.isEmpty(minPrice)) {
            param.put("packPriceMin", minPrice)
        }
        if (!TextUtils.isEmpty(maxPrice)) {
            param.put("packPriceMax", maxPrice)
        }
        if (!TextUtils.isEmpty(orderBy)) {
            param.put("orderBy", orderBy)
        }
        // Only true is sent; false leaves isStarSubjectGoods out of the request.
        if (isStarSubjectGoods) {
            param.put("isStarSubjectGoods", true)
        }
        // offset is page * pageSize, so page 1 with pageSize 30 gives offset 30 and limit 30; page
        // is zero-based.
        val pageMap = HashMap<String, Any>()
        pageMap["offset"] = page * pageSize
        pageMap["limit"] = pageSize
        param.put("pointer", pageMap)

        // A null or empty filter list omits goodsFilter completely.
        if (!goodsFilterList.isNullOrEmpty()) {
            param.put("goodsFilter", goodsFilterList)
        }

        return param
    }

    /**
     * Sends the keyword under keywordRelated by GET and parses the related style words.
     */
    @JvmStatic
    fun createStyleSearchKeyWord(keywordRelated: String): PPParamSet.Param {
        val token = object : TypeToken<ArrayList<GoodsStyleWordModel>>() {
        }.type

        val param = PPParamSet.JavaParam("/goods/search/keywordRelatedQueryByKeyword", token)
        param.method(PPParamSet.Method.GET)
        param.put("keywordRelated", keywordRelated)
        return param
    }

    /**
     * Publishes a goods item from a live session; the endpoint comes from JavaUrl instead of an
     * inline path.
     */
    @JvmStatic
    fun createLiveAddGoodsParam(
        title: String,
        defaultImage: String,
        price: String,
        specList: List<Any>?,
        code: String?,
        serviceIdList: List<String>?
    ): PPParamSet.Param {
        val type = LiveScreenshotPublishModel::class.java
        val param = PPParamSet.JavaParam(JavaUrl.SAVE_ADD_GOODS_FOR_LIVE, type)
        param.put("description", title)
        param.put("defaultImage", defaultImage)
        // The single price is sent as both retailPrice and packPrice.
        param.put("retailPrice", price)
        param.put("packPrice", price)
        // A null or empty spec list leaves goodsSpec out.
        specList?.let {
            if (it.isNotEmpty()) {
                param.put("goodsSpec", it)
            }
        }
        // isNotBlank also drops a code made only of whitespace, which is stricter than the isEmpty
        // checks in the search builder.
        code?.let {
            if (it.isNotBlank()) {
                param.put("code", it)
            }
        }
        // Each service id becomes its own map with status set to the string "1": ["a","b"] gives
        // two entries, and an empty or null list omits featureServiceList.
        serviceIdList?.takeIf { it.isNotEmpty() }?.let { list ->
            val services = list.map { serviceId ->
                hashMapOf(
                    "serviceId" to serviceId,
                    "status" to "1"
                )
            }
            param.put("featureServiceList", services)
        }
        return param
    }
}
