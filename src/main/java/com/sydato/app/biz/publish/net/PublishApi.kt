/*
 * Builds request parameter sets for the goods-publishing screens: saving a new item, updating an
 * existing one, fetching item detail, adding an item to a live room, and loading categories and
 * category sizes. Each method creates a PPParamSet param bound to an endpoint path, or a command
 * for the live-room call, together with a Gson TypeToken type for the expected response. It fills
 * in the fields and returns the param for the caller to send. The object holds only constants, so
 * calls share no state and can be made in any order.
 */
package com.sydato.app.biz.publish.net

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.publish.model.GoodsCategory
import com.sydato.app.biz.publish.model.GoodsInfo
import com.sydato.app.biz.publish.model.GoodsSpec
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet

object PublishApi {
    const val SAVE_ADD_GOODS = "/goods/front/saveAddGoods" //开放平台新商品保存
    const val UPDATE_GOODS = "/goods/front/updateGoods" //开放平台更新商品
    const val QUERY_GOODS_DETAIL = "/goods/front/queryGoodsDetail" //获取商品详情
    const val CMD_11510 = "11510" //直播添加商品

    /**
     * 精简参数发布商品
     */
    fun createPublishGoodsParam(photo: List<String>, defaultImage: String,
                                description: String, price: String, cateId: String, goodsSpec: List<GoodsSpec>, weight: String, code: String) : PPParamSet.Param{
        val param = PPParamSet.JavaParam(SAVE_ADD_GOODS, object : TypeToken<GoodsInfo>() {}.type)
        param.put("defaultImage", defaultImage)   // String  否  商品主图
        param.put("description", description)   // String  是  商品标题
        param.put("retailPrice", price)   // String  是  建议零售价
        param.put("packPrice", price)     // String  是  建议批发价，先带跟零售价一样的数值
        param.put("addSoure", "1")
        param.put("cateId", cateId)   // String  是  商品分类
        param.put("photo", photo)      // 图片数组
        param.put("weight", weight)
        // An empty spec list or a blank code leaves that key out of the request rather than
        // sending an empty value.
        if (goodsSpec.isNotEmpty()) {
            param.put("goodsSpec", goodsSpec) //选填 商品规格属性
        }
        if (!TextUtils.isEmpty(code)) {
            param.put("code", code) //选填 商品货号
        }
        return param
    }

    /**
     * 精简参数更新商品信息
     */
    fun createUpdateGoodsParam(goods: GoodsInfo, photo: List<String>, defaultImage: String,
                               description: String, price: String, cateId: String, goodsSpec: List<GoodsSpec>, weight: String, code: String): PPParamSet.Param {
        // Unlike the create call, this writes every value into the caller's GoodsInfo and sends
        // the whole bean. Fields not set here keep their earlier values, and an empty code or spec
        // list is sent as is. The response is parsed as ResultData<Boolean>.
        val param = PPParamSet.JavaParam(UPDATE_GOODS, object : TypeToken<ResultData<Boolean>>() {}.type)
        goods.defaultImage = defaultImage
        goods.description = description
        goods.retailPrice = price
        goods.packPrice = price
        goods.cateId = cateId
        goods.weight = weight
        goods.code = code
        goods.photo = photo
        goods.goodsSpec = goodsSpec
        param.putRequestBean(goods)
        return param
    }

    /**
     * Detail is fetched with POST and parsed as GoodsInfo.
     */
    fun requestGoodsDetail(goodsId: String?): PPParamSet.JavaParam {
        val param = PPParamSet.JavaParam(QUERY_GOODS_DETAIL, object : TypeToken<GoodsInfo>() {}.type)
        param.put("goodsId", goodsId)
        param.method(PPParamSet.Method.POST)
        return param
    }

    /**
     * Uses a PhpParam keyed by command rather than a path. The single goodsId is sent under
     * goods_list, and is_live_add is always 1.
     */
    fun addGoodsToLiveRoom(roomId: String?, goodsId: String?): PPParamSet.PhpParam {
        val param = PPParamSet.PhpParam(CMD_11510, object : TypeToken<GoodsInfo>() {}.type)
        param.put("room_id", roomId)
        param.put("goods_list", goodsId)
        param.put("is_live_add", 1)

        val info = AccountManager.getInstance().user
        // For a sub-account the same userId goes out as both sub_id and user_id. Otherwise only
        // user_id is sent, along with the token, over GET.
        if (info.isSubAccount()) {
            param.put("sub_id", info.userId)
        }
        param.put("user_id", info.userId)
        param.put("token", info.token)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 获取所有分类
     */
    fun requestParamSetAllCategoryList(): PPParamSet.JavaParam {
        val param = PPParamSet.JavaParam(
            "/goods/front/queryGroupWithTwoCategoryList",
            object : TypeToken<ArrayList<GoodsCategory>>() {}.type
        )
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 获取分类尺寸参数规格
     * cateId  三级分类id
     */
    fun requestParamSetCategorySize(cateId: Int): PPParamSet.JavaParam {
        // The response is parsed as a list of size strings for the given category id.
        val param = PPParamSet.JavaParam(
            "/goods/front/queryCategorySizeList",
            object : TypeToken<ArrayList<String>>() {}.type
        )
        param.method(PPParamSet.Method.GET)
        param.put("cateId", cateId)
        return param
    }
}
