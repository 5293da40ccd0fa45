/*
 * Builds request descriptors for command-numbered endpoints of the PHP backend, covering goods,
 * store, order and live-room data. Each method creates a PPParamSet.PhpParam from a command string
 * and the reply type, then adds credentials and fields. Credentials come either from a nullable
 * User argument or, in two methods, from the AccountManager singleton at call time. In every
 * method they are left out when no user is available. No state is shared between calls.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.CheckWelfare
import com.galvito.pilaipiwang.model.live.ModifyGoodsSortModel
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.model.store.StoreLevelInfo
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.Store
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet

object CmdApi {

    /**
     * Only these two commands use named constants; the others pass their command number inline.
     */
    private const val REQUEST_CMD_11559 = "11559"
    private const val REQUEST_CMD_11560 = "11560"

    @JvmStatic
    fun create5017(user: User?, storeId: String?): PPParamSet.Param {
        val param = PPParamSet.PhpParam("5017", StoreLevelInfo::class.java)
        // This command uses camelCase keys (storeId, userId), while create5050 below sends the
        // same values as store_id and user_id. Keys must therefore follow each command rather than
        // a shared convention.
        storeId?.let { param.put("storeId", storeId) }
        user?.let {
            param.put("userId", user.userId)
        }
        return param
    }

    /**
     * 供应商是否显示分享到微信公众号
     */
    @JvmStatic
    fun create5050(user: User?, storeId: String?): PPParamSet.Param {
        val param = PPParamSet.PhpParam("5050", Boolean::class.java)
        storeId?.let { param.put("store_id", storeId) }
        user?.let {
            param.put("user_id", user.userId)
        }
        return param
    }

    @JvmStatic
    fun createRequest6502(orderId: String): PPParamSet.Param {
        val data = PPParamSet.PhpParam("6502", Order::class.java)
        data.method(PPParamSet.Method.GET)
        data.put("order_id", orderId)
        // The logged-in user is read at call time, and with nobody logged in only order_id is
        // sent. The user's userId is the value put under store_id.
        val user = AccountManager.getInstance().user
        if (user != null) {
            data.put("store_id", user.userId)
            data.put("token", user.token)
        }
        return data
    }

    /**
     * 获取商品详情
     */
    @JvmStatic
    fun createRequest1001(goodsId: String): PPParamSet.Param {
        val param = PPParamSet.PhpParam("1001", Goods::class.java) // 请求获取商品信息
        param.put("goods_id", goodsId)
        val user = AccountManager.getInstance().user
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        return param
    }

    /**
     * 获取直播间所有商品列表
     */
    @JvmStatic
    fun createRequest11501(user: User?, roomId: String?, page: Int, isFilterSellOut: Boolean?): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<Goods>>() {}.type
        val param = PPParamSet.PhpParam("11501", type)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        param.put("room_id", roomId)
        // Page size is fixed at 10; the caller only chooses which page.
        param.put("pagesize", 10)
        param.put("page", page)
        // Both null and false leave not_sell_out out, so the filter is only ever sent with the
        // value true.
        if (isFilterSellOut == true) {
            param.put("not_sell_out", isFilterSellOut)
        }
        return param
    }

    /**
     * 获取所在店铺有没有红名单
     */
    @JvmStatic
    fun createRequest2001(storeId: String): PPParamSet.Param {
        val param = PPParamSet.PhpParam("2001", Store::class.java)
        param.put("store_id", storeId)//当前店铺ID
        return param
    }

    /**
     * 获取商品的预售活动信息
     * @param user 用户信息
     * @param goodsId 商品的id
     * @return 返回请求的参数
     */
    @JvmStatic
    fun createRequest5303(user: User?, goodsId: String): PPParamSet.Param {
        val type = object : TypeToken<HashMap<String?, String?>>() {}.type
        val param = PPParamSet.PhpParam("5303", type)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        // goods_id is sent as a one-element list even though a single id is given. The reply is
        // parsed as a map of string keys to string values.
        param.put("goods_id", listOf(goodsId))
        return param
    }

    /**
     * 检测商品是否在福利商品单元
     */
    @JvmStatic
    fun createRequest11522(user: User?, roomId: String?): PPParamSet.Param {
        val param = PPParamSet.PhpParam("11522", CheckWelfare::class.java) // 请求是否福利商品
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        param.put("room_id", roomId)
        return param
    }

    /**
     * 修改商品排序接口
     * @param user  用户信息
     * @param storeId 店铺的id
     * @param roomId 直播间的id
     * @param goodsId 商品的id
     * @param sortNo 商品的序号
     * @param forceModify 是否强制修改
     */
    @JvmStatic
    fun createRequest11559(user: User?, storeId: String?, roomId: String?, goodsId: String?, sortNo: String?,
                           forceModify: Boolean): PPParamSet.Param {
        val param = PPParamSet.PhpParam(REQUEST_CMD_11559, ModifyGoodsSortModel::class.java)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        param.put("goods_id", goodsId)
        param.put("store_id", storeId)
        param.put("sort_no", sortNo)
        param.put("room_id", roomId)
        // The flag is sent as the string "1" or "0" rather than as a boolean.
        param.put("force_modify", if (forceModify) "1" else "0")
        return param
    }

    /**
     * 自动弹出商品
     * @param user  用户信息
     * @param storeId 店铺的id
     * @param roomId 直播间的id
     * @param goodsId 商品的id
     */
    @JvmStatic
    fun createRequest11560(user: User?, storeId: String?, roomId: String?, goodsId: String?): PPParamSet.Param {
        // The reply is typed as Any, so no dedicated model is bound to it.
        val param = PPParamSet.PhpParam(REQUEST_CMD_11560, Any::class.java)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        param.put("goods_id", goodsId)
        param.put("room_id", roomId)
        param.put("store_id", storeId)
        return param
    }
}
