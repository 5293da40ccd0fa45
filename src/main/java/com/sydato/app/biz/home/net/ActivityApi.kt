/*
 * Builds request descriptors for home-page activity, goods and config endpoints; no method here
 * makes a network call, and each returns a configured PPParamSet param for a caller to execute.
 * Each builder pairs the request with the type its response should be parsed into, either a list
 * or a single bean. JavaParam builders take a path and, in most cases, an HTTP method and query
 * fields. PhpParam builders take a code string instead of a path.
 */
package com.sydato.app.biz.home.net

import com.galvito.pilaipiwang.model.main.AppConfigBean
import com.galvito.pilaipiwang.model.main.HomeClassifyBlockItem
import com.galvito.pilaipiwang.model.main.SubCateModel
import com.galvito.pilaipiwang.model.message.CustomerService
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.star.StarBannerModel
import com.sydato.app.biz.home.model.star.StarCustomSubjectModel
import com.sydato.app.biz.home.model.star.StarFixSubjectModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.gson.typebuilder.TypeToken
import com.galvito.pilaipiwang.model.main.HomeCubeBean
import kotlin.jvm.JvmStatic

object ActivityApi {
    @JvmStatic
    fun createBlockDiamondParam(): PPParamSet.Param {
        // The anonymous TypeToken subclass keeps the generic ArrayList<HomeClassifyBlockItem>
        // argument at runtime, which a plain class literal would erase.
        val type = object : TypeToken<ArrayList<HomeClassifyBlockItem>>() {}.type
        val request = PPParamSet.JavaParam("/activity/blockAssemble/listBlockDiamond", type)
        request.method(PPParamSet.Method.GET)
        return request
    }

    @JvmStatic
    fun createAppIndexHeader(): PPParamSet.Param {
        // The dataKey query string is built into the path itself, and the response is parsed as a
        // single AppConfigBean rather than a list.
        val request = PPParamSet.JavaParam("/platform/configCenter/itemAvailable?dataKey=appIndexHeader", AppConfigBean::class.java)
        request.method(PPParamSet.Method.GET)
        return request
    }

    fun createStarBannerParam(): PPParamSet.Param {
        val type = object : TypeToken<List<StarBannerModel>>() {}.type
        val request = PPParamSet.JavaParam("/activity/activityBanner/xingXuanBanner", type)
        request.method(PPParamSet.Method.GET)
        return request
    }

    fun createStarFixSubjectParam(): PPParamSet.Param {
        val type = object : TypeToken<List<StarFixSubjectModel>>() {}.type
        val request = PPParamSet.JavaParam("/activity/subject/fixedData", type)
        request.method(PPParamSet.Method.GET)
        return request
    }

    fun createStarCustomSubjectParam(page: Int, id: String?): PPParamSet.Param {
        val type = object : TypeToken<List<StarCustomSubjectModel>>() {}.type
        val request = PPParamSet.JavaParam("/activity/subject/customizeData", type)
        request.put("id", id)
        // Paging counts from zero with a fixed size of 10: page 0 gives offset 0 and page 3 gives
        // offset 30, so the multiplier and the limit must stay equal.
        request.put("pointer.offset", page * 10)
        request.put("pointer.limit", 10)
        request.method(PPParamSet.Method.GET)
        return request
    }

    fun createHomeGoodsParam(page: Int, id: String?): PPParamSet.Param {
        val type = object : TypeToken<List<HomeItemModel>>() {}.type
        val request = PPParamSet.JavaParam("/goods/search/recommend/list", type)
        // position is always sent as 2 alongside the item id, and paging uses a page index rather
        // than the offset style above.
        request.put("position", 2)
        request.put("itemId", id)
        request.put("pageIndex", page)
        request.method(PPParamSet.Method.POST)
        return request
    }

    fun createHomeGoodsIndexParam(page: Int): PPParamSet.Param {
        val type = object : TypeToken<List<HomeItemModel>>() {}.type
        val request = PPParamSet.JavaParam("/goods/search/recommend/listIndex", type)
        request.put("pageIndex", page)
        request.method(PPParamSet.Method.POST)
        return request
    }

    @JvmStatic
    fun createHotCateList(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<SubCateModel>>() {}.type
        val request = PPParamSet.JavaParam("/goods/recommendLabel/getHotCateList", type)
        request.method(PPParamSet.Method.GET)
        return request
    }

    @JvmStatic
    fun createLiveBannerParam(): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<CustomerService>>() {}.type
        val request = PPParamSet.JavaParam("/activity/activityBanner/activityBannerInfoByType", type)
        request.put("type", 5)
        request.method(PPParamSet.Method.GET)
        return request;
    }

    /**
     * Only a code and a response type are set here; no fields and no HTTP method are added.
     */
    fun createParam50206(): PPParamSet.PhpParam {
        val type = object : TypeToken<ArrayList<CustomerService>>() {}.type
        return PPParamSet.PhpParam("50206", type);
    }

    fun createParam1010(): PPParamSet.PhpParam {
        val type = object : TypeToken<ArrayList<CustomerService>>() {}.type
        return PPParamSet.PhpParam("1010", type);
    }

    fun createParam33000(): PPParamSet.PhpParam {
        // This uses Gson's own TypeToken rather than the request library's one; both yield a
        // java.lang.reflect.Type through .type.
        val type = object : com.google.gson.reflect.TypeToken<ArrayList<HomeCubeBean>>() {}.type
        val request = PPParamSet.PhpParam("33000", type)
        // With no signed-in user, user_id and token are left out, but positionId is still sent.
        AccountManager.getInstance().user?.let {
            request.put("user_id", it.userId)
            request.put("token", it.token)
        }
        request.put("positionId", "1")
        return request
    }
}
