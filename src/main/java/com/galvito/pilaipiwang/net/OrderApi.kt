/*
 * Builds request descriptors for order, logistics, arbitration, order-modification and live-order
 * calls, and returns them without sending anything. There are three kinds: ServerValue objects
 * keyed by numeric command codes, JavaParam objects keyed by URL paths, and one PhpParam keyed by
 * a command string. Each JavaParam gets a response class or a Gson TypeToken so the reply can be
 * parsed into the matching model. Identity fields come either from a User passed in or, in the
 * arbitration list builders, from the AccountManager singleton at call time. Paged builders turn a
 * page index into an item offset by multiplying it by the page size.
 */
package com.galvito.pilaipiwang.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.arbitration.ArbitrationDetailData
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderCountData
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderModel
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.changeorder.ChangeOrderRequestBody
import com.galvito.pilaipiwang.model.live.LiveOrderCountModel
import com.galvito.pilaipiwang.model.live.LiveOrderModel
import com.galvito.pilaipiwang.model.order.LogisticsBean
import com.galvito.pilaipiwang.model.order.OrderCountModel
import com.galvito.pilaipiwang.model.order.OrderIconModel
import com.galvito.pilaipiwang.model.order.ShipmentsBean
import com.galvito.pilaipiwang.model.seller.changeorder.OrderModifyGoodsModel
import com.galvito.pilaipiwang.model.seller.changeorder.OrderModifyLogModel
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.Store
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.module.buyer.model.UserOrderMsgModel
import com.sydato.module.order.refund.model.OrderAmountModel
import com.sydato.ppbase.base.net.param.ServerValue

import java.util.ArrayList

object OrderApi {

    /**
     * The user id is sent as store_id, and the reply is parsed into ShipmentsBean through
     * setDataClass.
     */
    @JvmStatic
    fun createRequest6550(user: User, invoiceNo: String): ServerValue {
        val value = ServerValue()
        value.setCmd("6550")
        value.setDataClass(ShipmentsBean::class.java)
        value.addParam("store_id", user.getUserId())
        value.addParam("token", user.getToken())
        value.addParam("invoice_no", invoiceNo)
        // For a sub-account the same user id is also sent as sub_id; a main account sends no
        // sub_id.
        if (user.isSubAccount) {
            value.addParam("sub_id", user.getUserId())
        }
        return value
    }

    /**
     * With a null user only order_ids is sent, and user_id and token are left out. No data class
     * is set here.
     */
    @JvmStatic
    fun createRequest41000(user: User?, orderIds: ArrayList<String>): ServerValue {
        val value = ServerValue()
        value.setCmd("41000")
        value.addParam("order_ids", orderIds)
        if (user != null) {
            value.addParam("user_id", user.getUserId())
            value.addParam("token", user.getToken())
        }
        return value
    }

    //获取物流的cmd
    @JvmStatic
    fun createRequest41001(
        user: User?,
        orderId: String,
        invoiceNo: String,
        invoiceType: String,
        returnId: String
    ): ServerValue {
        // All four ids are always added, even if they are empty strings, and the reply is parsed
        // into LogisticsBean.
        val value = ServerValue()
        value.setCmd("41001")
        value.addParam("order_id", orderId)
        value.addParam("invoice_no", invoiceNo)
        value.addParam("invoice_type", invoiceType)
        value.addParam("return_id", returnId)
        value.setDataClass(LogisticsBean::class.java)
        if (user != null) {
            value.addParam("user_id", user.getUserId())
            value.addParam("token", user.getToken())
            // sub_id needs both conditions: the singleton's current user state must equal 1 and
            // the passed user must be a sub-account. The state is read from AccountManager, not
            // from the user argument, so the two can refer to different sessions.
            if (AccountManager.getInstance().getCurrentUserState() == 1
                && user.isSubAccount
            ) {
                value.addParam("sub_id", user.getUserId())
            }
        }
        return value
    }

    // 获取仲裁详情
    @JvmStatic
    fun requestArbitrationDetail(arbitrationId: String?, userId: String?): PPParamSet.JavaParam {
        // This is a GET request parsed into ArbitrationDetailData. A null id is left out entirely
        // rather than sent as an empty value.
        val param = PPParamSet.JavaParam(
            JavaUrl.APPARBITRATIONDETAIL,
            ArbitrationDetailData::class.java
        )
        param.method(PPParamSet.Method.GET)
        if (userId != null) {
            param.put("userId", userId)
        }
        if (arbitrationId != null) {
            param.put("arbitrationId", arbitrationId)
        }
        return param
    }

    // 获取买家仲裁列表
    @JvmStatic
    fun requestBuyerArbitrationList(
        arbitrationSaleType: Int,
        limit: Int,
        offset: Int
    ): PPParamSet.JavaParam {
        // The buyer is the currently signed-in user at call time; if nobody is signed in, buyerId
        // is left out.
        val user = AccountManager.getInstance().user
        // The anonymous TypeToken subclass keeps the full ArrayList<ArbitrationOrderModel> type so
        // Gson can build a list of models despite erasure.
        val type = object : TypeToken<ArrayList<ArbitrationOrderModel>>() {}.type
        val param = PPParamSet.JavaParam(JavaUrl.BUYER_ARBITRATIONLIST, type)
        param.method(PPParamSet.Method.GET)
        param.put("arbitrationSaleType", arbitrationSaleType)
        // The status filter is a fixed comma-joined list of five codes; callers cannot narrow it.
        param.put("status", "0,100,200,300,400")
        if (user != null) {
            param.put("buyerId", user.userId)
        }
        param.put("limit", limit)
        // The offset argument is a page index, converted to an item offset: page 2 with limit 20
        // sends offset 40, and page 0 sends 0.
        param.put("offset", offset * limit)
        return param
    }

    // 获取卖家仲裁列表
    @JvmStatic
    fun requestSellerArbitrationList(
        arbitrationSaleType: Int,
        limit: Int,
        offset: Int
    ): PPParamSet.JavaParam {
        // The seller list is keyed by store id (getStoreId) rather than user id, with the same
        // fixed statuses and paging as the buyer list.
        val user = AccountManager.getInstance().user
        val type = object : TypeToken<ArrayList<ArbitrationOrderModel>>() {}.type
        val param = PPParamSet.JavaParam(JavaUrl.SELLER_ARBITRATIONLIST, type)
        param.method(PPParamSet.Method.GET)
        param.put("arbitrationSaleType", arbitrationSaleType)
        param.put("status", "0,100,200,300,400")
        if (user != null) {
            param.put("sellerId", user.getStoreId())
        }
        param.put("limit", limit)
        param.put("offset", offset * limit)
        return param
    }

    // 卖家给买家评分接口
    @JvmStatic
    fun requestSellerScore(
        arbitrationId: String,
        buyerId: String,
        score: Int,
        scoreContent: String
    ): PPParamSet.JavaParam {
        // No method() call is made, so the HTTP method stays at the JavaParam default. The buyerId
        // argument is sent under the key userId.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(JavaUrl.ARBITRATION_SELLERSCORE, type)
        param.put("arbitrationId", arbitrationId)
        param.put("userId", buyerId)
        param.put("score", score)
        param.put("scoreContent", scoreContent)
        return param
    }

    // 买家给卖家评分接口
    @JvmStatic
    fun requestBuyerScore(
        arbitrationId: String,
        buyerId: String,
        score: Int,
        scoreContent: String
    ): PPParamSet.JavaParam {
        // The parameters match the seller scoring request exactly; only the endpoint differs.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(JavaUrl.ARBITRATION_BUYERSCORE, type)
        param.put("arbitrationId", arbitrationId)
        param.put("userId", buyerId)
        param.put("score", score)
        param.put("scoreContent", scoreContent)
        return param
    }

    // 买家撤销纠纷
    @JvmStatic
    fun requestBuyerRevokeArbitration(arbitrationId: String): PPParamSet.JavaParam {
        // Only arbitrationId is sent; no user id is added.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(JavaUrl.BUYERREVOKEARBITRATION, type)
        param.put("arbitrationId", arbitrationId)
        return param
    }

    // 卖家撤销纠纷
    @JvmStatic
    fun requestSellerRevokeArbitration(arbitrationId: String, buyerId: String): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Unlike the buyer revoke, the buyer's id is sent as userId.
        val param = PPParamSet.JavaParam(JavaUrl.SELLERREVOKEARBITRATION, type)
        param.put("arbitrationId", arbitrationId)
        param.put("userId", buyerId)
        return param
    }

    // 终止仲裁，需要退货
    @JvmStatic
    fun requestRefundNeedReturnGoods(arbitrationId: String, buyerId: String): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // This builder has the same shape as requestOnlyRefund below; only the endpoint
        // distinguishes returning the goods from a refund only.
        val param = PPParamSet.JavaParam(JavaUrl.TERMIN_ATIONARBITRATION_NEED_RETURN_GOODS, type)
        param.put("arbitrationId", arbitrationId)
        param.put("userId", buyerId)
        return param
    }

    // 终止仲裁，只退款
    @JvmStatic
    fun requestOnlyRefund(arbitrationId: String, buyerId: String): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // Like the builder above, the reply is ResultData<Boolean> and the method stays at the
        // default.
        val param = PPParamSet.JavaParam(JavaUrl.TERMIN_ATIONARBITRATION_ONLY_REFUND, type)
        param.put("arbitrationId", arbitrationId)
        param.put("userId", buyerId)
        return param
    }

    // 提供退货地址
    @JvmStatic
    fun requestSellerProvideAddress(
        returnId: String,
        orderId: String,
        store: Store
    ): PPParamSet.JavaParam {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        // The address fields come from the Store's return-address getters, and the store id is
        // sent together with them.
        val param = PPParamSet.JavaParam(JavaUrl.SELLER_MODIFY_RETURN_ADDRESS, type)
        param.put("returnId", returnId)
        param.put("orderId", orderId)
        param.put("storeId", store.getStoreId())
        param.put("address", store.getReturnAddress())
        param.put("consignee", store.getReturnConsignee())
        param.put("phoneMob", store.getReturnPhoneMob())
        param.put("regionId", store.getReturnRegionId())

        return param
    }

    // 买家仲裁列表数量数据
    @JvmStatic
    fun requestArbitrationListCountBuyer(buyerId: String, status: String): PPParamSet.JavaParam {
        // The status string is passed through unchanged and parsed into ArbitrationOrderCountData.
        val param = PPParamSet.JavaParam(
            JavaUrl.ARBITRATION_LIST_COUNT,
            ArbitrationOrderCountData::class.java
        )
        param.method(PPParamSet.Method.GET)
        param.put("buyerId", buyerId)
        param.put("status", status)
        return param
    }

    // 卖家仲裁列表数量数据
    @JvmStatic
    fun requestArbitrationListCountSeller(
        sellerId: String,
        status: String,
        lastContactStatus: String?
    ): PPParamSet.JavaParam {
        // This call uses the same endpoint as the buyer count but keys on sellerId instead of
        // buyerId.
        val param = PPParamSet.JavaParam(
            JavaUrl.ARBITRATION_LIST_COUNT,
            ArbitrationOrderCountData::class.java
        )
        param.method(PPParamSet.Method.GET)
        param.put("sellerId", sellerId)
        param.put("status", status)
        // lastContactStatus is sent only when it is non-null.
        if (lastContactStatus != null) {
            param.put("lastContactStatus", lastContactStatus)
        }
        return param
    }

    //订单金额修改需要的信息
    @JvmStatic
    fun createOrderAmountInfoForModify(orderId: String): PPParamSet.Param {
        // A JavaParam is built on a literal path, but it is returned as the base PPParamSet.Param
        // type.
        val param = PPParamSet.JavaParam(
            "/order/amount/orderAmountInfoForModify",
            OrderAmountModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        param.put("orderId", orderId)
        return param
    }

    //订单商品修改需要的信息
    @JvmStatic
    fun createOrderModifyGoodsInfoParam(orderId: String): PPParamSet.Param {
        // This is a GET request by orderId, parsed into OrderModifyGoodsModel.
        val param = PPParamSet.JavaParam(
            "/order/orderGoods/orderModifyGoodsGetInfo",
            OrderModifyGoodsModel::class.java
        )
        param.put("orderId", orderId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //修改订单商品
    @JvmStatic
    fun createChangeOrderParam(requestBody: ChangeOrderRequestBody): PPParamSet.Param {
        // The whole ChangeOrderRequestBody is attached with putRequestBean instead of individual
        // put calls, and the reply is ResultData<Boolean>.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/order/orderGoods/orderModifyGoods",
            type
        )
        param.putRequestBean(requestBody)
        return param
    }

    //订单商品修改日志
    @JvmStatic
    fun createOrderGoodsModifyLogParam(orderId: String): PPParamSet.Param {
        // This is a GET request by orderId, parsed as a list of OrderModifyLogModel.
        val type = object : TypeToken<List<OrderModifyLogModel?>?>() {}.type
        val param = PPParamSet.JavaParam(
            "/order/orderLog/queryOrderModifyGoodsLog",
            type
        )
        param.put("orderId", orderId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //买家订单页tab
    @JvmStatic
    fun createBuyerOrderTabParam(): PPParamSet.Param {
        // No parameters are added here or in the two builders below; each request carries only its
        // path and the GET method.
        val type = object : TypeToken<ArrayList<OrderIconModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/order/getBuyerTab", type)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //买家订单页tab 对应数量
    @JvmStatic
    fun createBuyerOrderNumParam(): PPParamSet.Param {
        // The reply is parsed as a list of OrderCountModel.
        val type = object : TypeToken<ArrayList<OrderCountModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/order/getBuyerTabTipsNum", type)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //买家订单消息列表
    @JvmStatic
    fun createBuyerOrderMsgParam(): PPParamSet.Param {
        // The reply is parsed as a list of UserOrderMsgModel.
        val type = object : TypeToken<ArrayList<UserOrderMsgModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/order/orderMessage/buyerOrderMessageList", type)
        param.method(PPParamSet.Method.GET)
        return param
    }

    //请求直播商品订单列表
    @JvmStatic
    fun createLiveOrderParam(storeId: String?, page: Int): PPParamSet.Param {
        // storeId is put even when it is null. Paging is nested under pointer with a fixed page
        // size of 15: page 0 sends offset 0, and page 3 sends offset 45.
        val type = object : TypeToken<ArrayList<LiveOrderModel?>?>() {}.type
        val param = PPParamSet.JavaParam("/order/buyerOrderList/liveOrderList", type)
        param.put("storeId", storeId)
        param.put(
            "pointer", mapOf(
                "offset" to 15 * page,
                "limit" to 15
            )
        )
        param.method(PPParamSet.Method.POST)
        return param
    }

    //请求直播商品订单数量
    @JvmStatic
    fun createLiveOrderCountParam(storeId: String?): PPParamSet.Param {
        // This sends the same storeId as the list request, also by POST, and is parsed into
        // LiveOrderCountModel.
        val param = PPParamSet.JavaParam(
            "/order/buyerOrderList/liveOrderListCount",
            LiveOrderCountModel::class.java
        )
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.POST)
        return param
    }

    //修改订单价格和运费
    @JvmStatic
    fun createUpdatePriceAndFreightParam(
        user: User,
        shippingFee: String,
        goodsAmount: String,
        orderId: String
    ): PPParamSet.PhpParam {
        // The PhpParam uses command 6500 and a Boolean result. The user id is sent as store_id,
        // and again as sub_id for sub-accounts. The fee and amount strings are passed through
        // unchanged.
        val param = PPParamSet.PhpParam("6500", Boolean::class.java)
        param.put("store_id", user.getUserId())
        param.put("token", user.getToken())
        param.put("shipping_fee", shippingFee)
        param.put("goods_amount", goodsAmount)
        param.put("order_id", orderId)
        if (user.isSubAccount) {
            param.put("sub_id", user.getUserId())
        }
        param.method(PPParamSet.Method.POST)
        return param
    }

}
