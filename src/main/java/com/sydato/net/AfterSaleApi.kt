/*
 * Builds request descriptors for the after-sale exchange and refund endpoints of the Java backend.
 * Each method creates a PPParamSet.JavaParam from a server path and the Gson type the reply is
 * parsed into. It sets read-only queries to GET, fills in the query or body fields, and returns
 * the Param to its caller. No state is kept between calls, so the methods can be called in any
 * order. Optional identifiers such as returnId are added only when present, so one endpoint can
 * serve both a first application and a follow-up on an existing return.
 */
package com.sydato.net

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.refund.Address
import com.galvito.pilaipiwang.model.shopcar.Express
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.module.order.refund.model.RefundOrderInfoModel
import com.sydato.module.order.refund.model.RejectReasonModel
import com.sydato.module.order.refund.model.ReturnReasonModel
import com.sydato.module.saas.cmr.model.ApplyExchangeBean
import com.sydato.module.saas.cmr.model.BarterGroupByStatusNumBean
import com.sydato.module.saas.cmr.model.BarterTotalAmountBean
import com.sydato.module.saas.cmr.model.BuyerBarterListBean
import com.sydato.module.saas.cmr.model.BuyterExchangeDetailBean
import com.sydato.module.saas.cmr.model.CommitGoodsSpecsBean
import com.sydato.module.saas.cmr.model.ExchangeConsultationRecordBean
import com.sydato.module.saas.cmr.model.ExchangeGoodsBean
import com.sydato.module.saas.cmr.model.SellerBarterListBean
import com.sydato.module.saas.cmr.model.SellerExchangeDetailBean

/**
 * 售后模块相关的请求服务
 *
 */
object AfterSaleApi {

    /**
     * 获取可申请的换货商品列表
     */
    @JvmStatic
    fun createCanApplyBarterGoodsList(orderId: String, returnId: String): PPParamSet.Param {
        // The anonymous TypeToken subclass keeps the generic element type that erasure would
        // otherwise drop. Without it, Gson would parse the reply into raw maps rather than a list
        // of ExchangeGoodsBean.
        val type = object : TypeToken<ArrayList<ExchangeGoodsBean?>?>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/getCanApplyBarterGoodsList", type)
        param.method(PPParamSet.Method.GET)
        param.put("orderId", orderId)
        // TextUtils.isEmpty is true for null or zero length, so an empty returnId leaves the key
        // out entirely. A whitespace-only string such as " " is still sent.
        if (!TextUtils.isEmpty(returnId)) {
            param.put("returnId", returnId)
        }
        return param
    }

    /**
     * 申请换货
     */
    @JvmStatic
    fun createApplyBarter(orderId: String, returnId: String, commitSkuList: ArrayList<CommitGoodsSpecsBean>): PPParamSet.Param {
        // There is no method call here, so this request keeps whatever method PPParamSet uses by
        // default, unlike the GET queries in this object. The reply maps straight onto
        // ApplyExchangeBean.
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/operate/applyBarter", ApplyExchangeBean::class.java)
        param.put("orderId", orderId)
        if (!TextUtils.isEmpty(returnId)) {
            param.put("returnId", returnId)
        }
        // The list object itself is put under one key, specs, rather than being split into
        // separate keys, so every selected spec travels in this single field.
        param.put("specs", commitSkuList)
        return param
    }

    /**
     * 买家获取换货详情
     */
    @JvmStatic
    fun createBuyerExchangeDetailData(returnId: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/getBuyerBarterDetail", BuyterExchangeDetailBean::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("returnId", returnId)
        return param
    }

    /**
     * 买家撤销换货
     */
    @JvmStatic
    fun createBuyerRevokeBarter(returnId: String): PPParamSet.Param {
        // Action endpoints wrap their answer in ResultData<Boolean>. A TypeToken is needed because
        // a Class literal cannot carry the Boolean type argument.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/operate/buyerRevokeBarter", type)
        param.put("returnId", returnId)
        return param
    }

    /**
     * 卖家获取换货详情
     */
    @JvmStatic
    fun createSellerExchangeDetailData(): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/getSellerBarterDetail", SellerExchangeDetailBean::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 获取用户贸易额，单店的交易额和多店的交易额
     */
    @JvmStatic
    fun createUserAndStoreBarterAmount(mStoreId:String): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/user/barter/getUserAndStoreBarterAmount", BarterTotalAmountBean::class.java)
        // The caller's store id goes out under the key sellerId.
        param.put("sellerId", mStoreId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 卖家和顾客协商记录
     * @param buyerId 顾客的id
     * @param returnId 订单的id
     */
    @JvmStatic
    fun createSellerNegotiationRecord(buyerId: String, returnId: String): PPParamSet.Param {
        // Unlike the buyer variant below, the seller side sends buyerId as well as returnId.
        val type = object : TypeToken<ArrayList<ExchangeConsultationRecordBean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/getSellerNegotiationRecord", type)
        param.put("buyerId", buyerId)
        param.put("returnId", returnId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 买家和卖家协商记录
     * @param returnId 订单的id
     */
    @JvmStatic
    fun createBuyerNegotiationRecord(returnId: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<ExchangeConsultationRecordBean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/getBuyerNegotiationRecord", type)
        param.put("returnId", returnId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 顾客的换货列表
     * @param offset 偏移量
     * @param limit 限制数量
     * @return 请求参数
     */
    @JvmStatic
    fun createGetBuyerBarterList(limit:Int,offset:Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<BuyerBarterListBean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/getBuyerBarterList", type)
        param.put("pointer.limit", limit)
        // Here offset is a page index, not a row count, because it is multiplied by limit. For
        // example, limit 20 and offset 2 give pointer.offset 40, so the page starts after the
        // first 40 rows, and offset 0 starts at the beginning. Callers must pass limit first, then
        // offset.
        param.put("pointer.offset", offset * limit)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 卖家换货列表
     */
    @JvmStatic
    fun createGetSellerBarterList(status: Int?, limit: Int, offset: Int, keyword: String, keywordType: String): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<SellerBarterListBean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/getSellerBarterList", type)
        // Results are always sorted by createTime with orderDesc true, and keyword and keywordType
        // are sent even when empty.
        param.put("order", "createTime")
        param.put("keyword", keyword)
        param.put("keywordType", keywordType)
        param.put("orderDesc", true)
        // A null status means no status filter: the key is omitted, so the list is not narrowed by
        // status.
        if (status != null) {
            param.put("returnStatusType", status)
        }
        param.put("pointer.limit", limit)
        // This uses the same page-index arithmetic as the buyer list, so limit 10 and offset 3
        // give pointer.offset 30.
        param.put("pointer.offset", offset * limit)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 卖家延期买家退货期限
     */
    @JvmStatic
    fun createSellerDelayConfirmTime(orderId: String, returnId: String): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/operate/sellerDelayConfirmTime", type)
        // Both identifiers are put unconditionally, so unlike createApplyBarter an empty returnId
        // is still sent here.
        param.put("orderId", orderId)
        param.put("returnId", returnId)
        return param
    }

    /**
     * 卖家拒绝换货
     * @param reason 拒绝的原因
     * @param orderId 订单的id
     * @param returnId 换货的id
     * @return 返回的参数
     */
    @JvmStatic
    fun createSellerRejectBarter(reason: String, orderId: String, returnId: String): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/operate/sellerRejectBarter", type)
        // The free-text reason travels under the key description.
        param.put("description", reason)
        param.put("orderId", orderId)
        param.put("returnId", returnId)
        return param
    }

    /**
     * 卖家同意换货，并延期换货期限
     * @param orderId 订单的id
     * @param returnId 换货的id
     * @return 返回的参数
     */
    @JvmStatic
    fun createSellerAgreeConfirmBarter(orderId: String, returnId: String): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/operate/sellerAgreeConfirmBarter", type)
        param.put("orderId", orderId)
        param.put("returnId", returnId)
        return param
    }

    /**
     * 卖家同意换货
     * @param orderId 订单的id
     * @param returnId 换货的id
     * @param address 退货地址
     * @return 返回的参数
     */
    @JvmStatic
    fun createSellerAgreeBarter(orderId: String, returnId: String, address: Address): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/operate/sellerAgreeBarter", type)
        param.put("orderId", orderId)
        param.put("returnId", returnId)
        // The Address object is flattened into separate top-level keys instead of being sent as
        // one nested object.
        param.put("address", address.address)
        param.put("phoneMob", address.phoneMob)
        param.put("regionId", address.regionId)
        param.put("consignee", address.consignee)
        // The field name changes here: Address.freightNote is sent as freightRemark.
        param.put("freightRemark", address.freightNote)
        return param
    }

    /**
     * 买家换货发货
     * @param orderId 订单的id
     * @param returnId 换货的id
     * @param mExpress  物流信息
     * @return 返回请求的参数
     */
    @JvmStatic
    fun createBuyerReturnShipped(orderId: String, returnId: String, mExpress: Express): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/barter/operate/buyerReturnShipped", type)
        param.put("orderId", orderId)
        param.put("returnId", returnId)
        // Express fields are renamed on the way out: expressCode becomes invoiceCode, while
        // invoiceNo and invoiceProof keep their names.
        param.put("invoiceCode", mExpress.expressCode)
        param.put("invoiceNo", mExpress.invoiceNo)
        param.put("invoiceProof", mExpress.invoiceProof)
        return param
    }

    /*
     * 卖家的换货列表头部的数据
     */
    @JvmStatic
    fun createSellerBarterGroupByStatus(): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/afterSale/orderReturn/searchForBarter/sellerBarterGroupByStatus", BarterGroupByStatusNumBean::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 页面初始化接口-查询售后的原因 (申请退货/撤销退货/再次申请退货)
     * @param orderId 订单的id
     * @return 返回请求的参数
     */
    @JvmStatic
    fun createAfterSaleOrderReturnReason(orderId: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/common/afterSaleOrderReturnReason", ReturnReasonModel::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("orderId", orderId)
        return param
    }


    /**
     * 申请订发货订单退款页面信息接口
     * @param orderId 订单的id
     * @param returnId 退款的id
     * @return 返回请求的参数
     */
    @JvmStatic
    fun createAfterSaleOrderInfoForBuyerApply(orderId: String, returnId: String?): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/query/afterSaleOrderInfoForBuyerApply", RefundOrderInfoModel::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("orderId", orderId)
        // isNullOrBlank also drops whitespace-only ids such as " ", which the TextUtils.isEmpty
        // checks above would still send. A null returnId is accepted here because the parameter is
        // nullable.
        if(!returnId.isNullOrBlank()){
            param.put("returnId", returnId)
        }
        return param
    }

    /**
     * 获取卖家拒绝退款理由, 卖家包括商家和系统
     * @return 返回请求的参数
     */
    @JvmStatic
    fun createSellerRejectReasonList(): PPParamSet.Param {
        // No fields are sent, and the whole reason list comes back as a single RejectReasonModel
        // rather than a typed list.
        val param = PPParamSet.JavaParam("/afterSale/orderreturn/operate/sellerRejectReasonList", RejectReasonModel::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }


}
