/*
 * Builds request descriptors for order splitting, package delivery and logistics queries; each
 * function only assembles a PPParamSet.Param from a path, the expected response type and its
 * parameters, and sends nothing itself. Generic response types are passed as Gson TypeToken
 * subclasses so their type arguments survive erasure, while flat models pass their class. Nine
 * builders call method(GET); the other nine set no method and keep the JavaParam default,
 * including the match and phone queries. The manual-deliver and both logistics-update builders
 * share one rule for picking the carrier code and the proof value.
 */
package com.sydato.app.biz.order.unpack.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.order.LogisticsBean
import com.galvito.pilaipiwang.model.shopcar.Express
import com.sydato.app.biz.order.unpack.model.CanSplitPackageModel
import com.sydato.app.biz.order.unpack.model.ConfirmPackageModel
import com.sydato.app.biz.order.unpack.model.MatchExpressModel
import com.sydato.app.biz.order.unpack.model.OrderPackModel
import com.sydato.app.biz.order.unpack.model.PackExpressModel
import com.sydato.app.biz.order.unpack.model.PackGoodsModel
import com.sydato.app.biz.order.unpack.model.PackageConfigModel
import com.sydato.app.biz.order.unpack.model.ReceiverPhoneNumberModel
import com.sydato.app.lib.request.core.PPParamSet

/**
 * 拆单和包裹相关接口
 */
object OrderApi {


/***********************卖家拆包拆单获取参数相关接口***********************/


    @JvmStatic
    fun createSplitPackageValidOrderId(orderId: String): PPParamSet.Param {
        // Keyed only by orderId; the answer is a Boolean inside ResultData.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/splitPackageValidOrderId",
            object : TypeToken<ResultData<Boolean>>() {}.type).put("orderId", orderId).method(
            PPParamSet.Method.GET)
    }

    @JvmStatic
    fun createSplitPackageOrderGoods(orderId: String): PPParamSet.Param {
        // The expected type is a bare ArrayList<PackGoodsModel>, with no ResultData wrapper around
        // it, unlike the Boolean builders.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/splitPackageOrderGoods",
            object : TypeToken<ArrayList<PackGoodsModel>>() {}.type).put("orderId", orderId).method(
            PPParamSet.Method.GET)
    }


    /**
     * 查询订单可拆包裹列表
     *
     * @param orderId 订单id
     * @return 可拆包裹列表
     */
    @JvmStatic
    fun createOrderCanSplitPackageList(orderId: String): PPParamSet.Param {
        // Same orderId and GET setup as the goods query, but the result parses into a list of
        // CanSplitPackageModel.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/getOrderCanSplitPackageList",
            object : TypeToken<ArrayList<CanSplitPackageModel>>() {}.type).put("orderId", orderId)
            .method(PPParamSet.Method.GET)
    }


    /**
     * 拆单拆包获取配置信息
     */
    @JvmStatic
    fun createSplitPackageConfig(): PPParamSet.Param {
        // Takes no parameters; the result parses into PackageConfigModel, whose limit field is
        // null if the key is missing.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/getSplitPackageConfig",
            PackageConfigModel::class.java).method(PPParamSet.Method.GET)
    }

    @JvmStatic
    fun createSellerOrderPackageList(orderId: String): PPParamSet.Param {
        // Seller-side package list; the buyer builder below uses a different path but the same
        // OrderPackModel list type.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/sellerOrderPackageList",
            object : TypeToken<ArrayList<OrderPackModel>>() {}.type).put("orderId", orderId)
            .method(PPParamSet.Method.GET)
    }

    @JvmStatic
    fun createBuyerOrderPackageList(orderId: String): PPParamSet.Param {
        // Buyer-side counterpart of the seller package list, under the order path rather than
        // storeSaas.
        return PPParamSet.JavaParam("/order/buyerOrderPackageList",
            object : TypeToken<ArrayList<OrderPackModel>>() {}.type).put("orderId", orderId)
            .method(PPParamSet.Method.GET)
    }


    @JvmStatic
    fun createOrderPrintExpressRecord(orderId: String): PPParamSet.Param {
        // The result is a single PackExpressModel, not a list.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/orderPrintExpressRecord",
            PackExpressModel::class.java).put("orderId", orderId).method(PPParamSet.Method.GET)
    }


    /**
     * 确认拆单拆包
     */
    @JvmStatic
    fun createConfirmOrderSplitPackage(packageData: ConfirmPackageModel): PPParamSet.Param {
        // The whole ConfirmPackageModel goes in through putRequestBean instead of single put
        // calls, and no method is set.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/confirmOrderSplitPackage",
            object : TypeToken<ResultData<Boolean>>() {}.type).putRequestBean(packageData)


    }


    /**
     * 确认打包
     */
    @JvmStatic
    fun createOrderPackageManualDeliver(
        orderPackageId: String,
        expressData: Express
    ): PPParamSet.Param {
        // Puts orderPackageId, then expressCode, invoiceNo and invoiceProof in that order; each
        // let returns the Param that put returns, so the chain keeps building on the same request.
        return PPParamSet.JavaParam("/storeSaas/package/deliver/orderPackageManualDeliver",
            object : TypeToken<ResultData<Boolean>>() {}.type).put("orderPackageId", orderPackageId)
            .let {
                // isNotBlank treats whitespace as empty: with expressCode "  " and expressName
                // "SF", the value sent as expressCode is "SF".
                if (expressData.expressCode != null && expressData.expressCode.isNotBlank()) {
                    it.put("expressCode", expressData.expressCode)
                } else {
                    it.put("expressCode", expressData.expressName)
                }

            }.put("invoiceNo", expressData.invoiceNo).let {
                // Unlike the code check, this uses isNotEmpty, so a whitespace-only proof is sent
                // as it is, while a null or empty proof becomes an empty string.
                if (expressData.invoiceProof != null && expressData.invoiceProof.isNotEmpty()) {
                    it.put("invoiceProof", expressData.invoiceProof)
                } else {
                    it.put("invoiceProof", "")
                }


            }

    }


    /**
     * 标记为已经发货
     */
    @JvmStatic
    fun createOrderPackageDeliver(orderPackageId: String): PPParamSet.Param {

        // Only the package id is sent, with no carrier or waybill data and no method set.
        return PPParamSet.JavaParam("/storeSaas/package/deliver/orderPackageDeliver",
            object : TypeToken<ResultData<Boolean>>() {}.type).put("orderPackageId", orderPackageId)

    }


    /**
     * 卖家更新物流信息
     */
    @JvmStatic
    fun createSellerUpdateFreight(
        orderId: String,
        invoiceId: String,
        expressData: Express,
    ): PPParamSet.Param {
        // Applies the same expressCode fallback and proof rule as manual deliver, keyed by
        // orderId, and appends invoiceId last.
        return PPParamSet.JavaParam("/order/sellerUpdateLogistics",
            object : TypeToken<ResultData<Boolean>>() {}.type).put("orderId", orderId).let {
                if (expressData.expressCode != null && expressData.expressCode.isNotBlank()) {
                    it.put("expressCode", expressData.expressCode)
                } else {
                    it.put("expressCode", expressData.expressName)
                }

            }.put("invoiceNo", expressData.invoiceNo).let {
                if (expressData.invoiceProof != null && expressData.invoiceProof.isNotEmpty()) {
                    it.put("invoiceProof", expressData.invoiceProof)
                } else {
                    it.put("invoiceProof", "")
                }
            }.put("invoiceId", invoiceId)


    }


    /**
     * 卖家更新物流信息
     *
     * @param orderId 订单id
     * @param invoiceId 物流id
     * @param expressData 物流信息Express类型
     */
    @JvmStatic
    fun createSellerUpdateSignal(
        orderId: String,
        invoiceId: String,
        expressData: Express,
    ): PPParamSet.Param {
        // Builds the same path and the same parameters, in the same order, as
        // createSellerUpdateFreight.
        return PPParamSet.JavaParam("/order/sellerUpdateLogistics",
            object : TypeToken<ResultData<Boolean>>() {}.type).put("orderId", orderId).let {
                if (expressData.expressCode != null && expressData.expressCode.isNotBlank()) {
                    it.put("expressCode", expressData.expressCode)
                } else {
                    it.put("expressCode", expressData.expressName)
                }

            }.put("invoiceNo", expressData.invoiceNo).let {
                if (expressData.invoiceProof != null && expressData.invoiceProof.isNotEmpty()) {
                    it.put("invoiceProof", expressData.invoiceProof)
                } else {
                    it.put("invoiceProof", "")
                }
            }.put("invoiceId", invoiceId)


    }


    /**
     * 买家查询物流
     */
    @JvmStatic
    fun createBuyerGetOrderLogisticsInfo(
        businessId: String,
        invoiceNo: String,
        invoiceType: String,
    ): PPParamSet.Param {
        // Three query parameters with GET; the result parses straight into LogisticsBean.
        return PPParamSet.JavaParam("/order/orderInvoice/buyerGetOrderLogisticsInfo",
            LogisticsBean::class.java).put("businessId", businessId).put("invoiceNo", invoiceNo)
            .put("invoiceType", invoiceType).method(PPParamSet.Method.GET)

    }


    /**
     * 获取该包裹最新物流信息
     */
    @JvmStatic
    fun createSellerGetOrderLogisticsInfo(
        businessId: String,
        invoiceNo: String,
        invoiceType: String,
    ): PPParamSet.Param {
        // Same parameters and result type as the buyer query, sent to the seller path.
        return PPParamSet.JavaParam("/order/orderInvoice/sellerGetOrderLogisticsInfo",
            LogisticsBean::class.java).put("businessId", businessId).put("invoiceNo", invoiceNo)
            .put("invoiceType", invoiceType).method(PPParamSet.Method.GET)

    }


    /**
     * 清除拆包记录
     */
    @JvmStatic
    fun createClearOrderPrintExpressRecord(packageId: String): PPParamSet.Param {
        // Keyed by packageId rather than orderId, with no method set.
        return PPParamSet.JavaParam("/storeSaas/splitPackage/clearOrderPrintExpressRecord",
            object : TypeToken<ResultData<Boolean>>() {}.type).put("packageId", packageId)
    }


    /**
     * 获取包裹快递信息
     */
    @JvmStatic
    fun createMatchSameExpressPackage(orderIdList: ArrayList<String>?): PPParamSet.Param {
        // The list is passed as given, even when null, under orderIdList; the result parses into
        // MatchExpressModel.
        return PPParamSet.JavaParam("/storeSaas/express/query/matchSameExpressPackage",
            MatchExpressModel::class.java).put("orderIdList", orderIdList)
    }


    /**
     * 获取待发货的快递单
     */
    @JvmStatic
    fun createMatchSameExpressOrder(orderPackageIdList: ArrayList<String>?): PPParamSet.Param {
        // Same result type as the package match, but keyed by orderPackageIdList.
        return PPParamSet.JavaParam("/storeSaas/express/query/matchSameExpressOrder",
            MatchExpressModel::class.java).put("orderPackageIdList", orderPackageIdList)
    }


    /**
     * 卖家查询用户收货人电话号码
     */
    @JvmStatic
    fun createViewOrderReceiverPhone(orderId: String): PPParamSet.Param {
        // Only orderId is sent, with no method set, and the result parses into
        // ReceiverPhoneNumberModel.
        return PPParamSet.JavaParam("/order/viewOrderReceiverPhone",
            ReceiverPhoneNumberModel::class.java).put("orderId", orderId)
    }

}
