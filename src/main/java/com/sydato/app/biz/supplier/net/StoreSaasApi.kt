/*
 * Builds request descriptors for supplier endpoints. They cover suppliers, their statistics,
 * payments, purchase orders, refunds, arrival records, tag printing and async purchase creation.
 * Every function creates a PPParamSet.JavaParam from a path and a response type, then fills
 * request parameters with put inside apply. Functions that call method(GET) choose GET. The rest
 * keep JavaParam's default method. Nothing is sent here: the caller passes the returned Param to
 * the request layer. Paged lists turn a zero-based page index into an offset, either as flat
 * "pointer.*" keys or as a nested "pointer" map.
 */
package com.sydato.app.biz.supplier.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.supplier.module.arrival.model.ArrivalRecordDetailModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierInfoModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierStatisticModel
import com.sydato.app.biz.supplier.module.payment.model.SupplierPaymentModel
import com.sydato.app.biz.supplier.module.print.model.PrintTagItemModel
import com.sydato.app.biz.supplier.module.purchase.model.ChoseOrderModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseCreateAsyncModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseDetailModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseItemModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderCreateModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderResultModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchasePreviewGoodsModel
import com.sydato.app.biz.supplier.module.refund.model.RefundDetailModel
import com.sydato.app.biz.supplier.module.refund.model.RefundGoodsModel
import com.sydato.app.biz.supplier.module.refund.model.RefundItemModel
import com.sydato.app.biz.supplier.module.refund.model.RefundSimpleModel
import com.sydato.app.biz.supplier.module.refund.model.RefundSubmitRequestBody
import com.sydato.app.lib.request.core.PPJsonBody
import com.sydato.app.lib.request.core.PPParamSet

object StoreSaasApi {

    /**
     * 供应商列表
     */
    @JvmStatic
    fun createSupplierListParam(page: Int, keyword: String?): PPParamSet.Param {
        // The anonymous TypeToken subclass keeps the element type ArrayList<SupplierModel> at
        // runtime so the response can be parsed as a typed list. A plain Class object would lose
        // the SupplierModel argument.
        val type = object : TypeToken<ArrayList<SupplierModel>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/supplier/querySupplierList", type).apply {
            // Paging is sent as flat dotted keys with a page size of 20. For example, page 2 gives
            // offset 40 and limit 20, and page 0 starts at the first row.
            put("pointer.offset", page * 20)
            put("pointer.limit", 20)
            // A null, empty or whitespace-only keyword leaves supplierName out, so the list is not
            // filtered by name.
            if (!keyword.isNullOrBlank()) put("supplierName", keyword)
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * 供应商详情
     */
    fun createSupplierDetailParam(
        supplierId: String,
    ): PPParamSet.Param = PPParamSet.JavaParam(
        "/storeSaas/supplier/querySupplierDetail",
        SupplierModel::class.java
    ).apply {
        put("supplierId", supplierId)
        method(PPParamSet.Method.GET)
    }

    /**
     * 供应商统计
     */
    fun createSupplierStatisticsParam(supplierId: String): PPParamSet.Param = PPParamSet.JavaParam(
        "/storeSaas/psi/supplierAccount/supplierStatistics",
        SupplierStatisticModel::class.java
    ).apply {
        put("supplierId", supplierId)
        method(PPParamSet.Method.GET)
    }

    /**
     * 退货商品列表
     */
    @JvmOverloads
    fun createRefundGoodsListParam(
        purchaseId: String,
        specIdList: List<String>? = null
    ): PPParamSet.Param {
        // Parsed as a List of RefundGoodsModel. No method(...) is called here, so the request uses
        // JavaParam's default method.
        val type = object : TypeToken<List<RefundGoodsModel>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchase/operatedReturnGoodsList", type).apply {
            put("purchaseId", purchaseId)
            // When specIdList is null, the key is left out entirely. An empty list is still sent
            // as an empty list.
            if (specIdList != null) {
                put("purchaseGoodsSpecIdList", specIdList)
            }
        }
    }

    /**
     * 退货记录详情
     */
    fun createRefundRecordDetilParam(
        refundId: String
    ): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/returnRecordDetail",
            RefundDetailModel::class.java
        ).apply {
            put("returnRecordId", refundId)
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * 提交退货数据
     */
    fun createRefundSubmitDataParam(
        requestBody: RefundSubmitRequestBody
    ): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/operatedReturnGoodsSubmit",
            RefundSimpleModel::class.java
        ).apply {
            // The cast requires RefundSubmitRequestBody to implement PPJsonBody; otherwise it
            // throws ClassCastException at runtime. The whole bean becomes the request body
            // instead of separate put keys.
            putRequestBean(requestBody as PPJsonBody)
        }
    }

    /**
     * 查询到货记录详情
     */
    fun createArrivalRecordDetilParam(
        purchaseId: String
    ): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/arrivalRecordDetail",
            ArrivalRecordDetailModel::class.java
        ).apply {
            put("purchaseId", purchaseId)
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * 所有供应商统计
     */
    fun createAllSupplierStatisticsParam(): PPParamSet.Param {
        // Takes no supplierId and reuses SupplierStatisticModel as the response type, unlike
        // createSupplierStatisticsParam.
        return PPParamSet.JavaParam(
            "/storeSaas/psi/supplierAccount/allSupplierStatistics",
            SupplierStatisticModel::class.java
        ).apply { method(PPParamSet.Method.GET) }
    }

    /**
     * 添加供应商
     */
    fun createAddSupplierParam(
        address: String?, // 地址
        name: String?, // 供应商名字
        phoneMob: String?, // 手机号
        urlList: List<String>? // 图片列表
    ): PPParamSet.Param {
        // The response is parsed as the ResultData<Boolean> wrapper, not as a bare model.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/supplier/addSupplier", type).apply {
            // address and name are put even when they are null, unlike phoneMob and urlList, which
            // are skipped when blank or null.
            put("address", address)
            put("name", name)
            if (!phoneMob.isNullOrBlank()) put("phoneMob", phoneMob)
            if (urlList != null) put("urlList", urlList)
        }
    }

    /**
     * 编辑供应商
     */
    fun createEditSupplierParam(
        supplierId: String?, // 供应商 id
        address: String?, // 地址
        name: String?, // 供应商名字
        phoneMob: String?, // 手机号
        urlList: List<String>? // 图片列表
    ): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/supplier/editSupplier", type).apply {
            // Sends the same fields as createAddSupplierParam plus supplierId, with the same null
            // and blank handling.
            put("supplierId", supplierId)
            put("address", address)
            put("name", name)
            if (!phoneMob.isNullOrBlank()) put("phoneMob", phoneMob)
            if (urlList != null) put("urlList", urlList)
        }
    }

    /**
     * 更新供应商状态
     * toOpen true:开启 false: 停用
     */
    fun createSupplierStatusParam(supplierId: String, toOpen: Boolean): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/supplier/updateStatus", type).apply {
            // The flag maps in reverse to a string code. For example, toOpen = true sends status
            // "0" and toOpen = false sends "1".
            put("status", if (toOpen) "0" else "1")
            put("supplierId", supplierId)
        }
    }

    /**
     * 添加付款记录
     */
    fun createAddPaymentParam(
        supplierId: String, // 当前供应商 id
        aliPay: Long, // 支付宝付款金额
        weChatPay: Long, // 微信付款金额
        cashPay: Long, // 现金付款金额
        bankPay: Long, // 银行转账
        remark: String?, // 备注
        imgList: List<String> // 图片列表
    ): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchase/addPaymentRecord", type).apply {
            put("supplierId", supplierId)
            // All four amounts are always sent, zeros included. The bankPay argument goes out
            // under the key bankTransfer.
            put("aliPay", aliPay)
            put("weChatPay", weChatPay)
            put("cashPay", cashPay)
            put("bankTransfer", bankPay)
            // remark is put even when it is null.
            put("remark", remark)
            // The image list goes out under the key paymentProof. The parameter is non-null, so at
            // least an empty list is always sent.
            put("paymentProof", imgList)
        }
    }

    /**
     * 付款详情
     */
    fun createPaymentDetailParam(paymentId: String): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/paymentRecordDetail",
            SupplierPaymentModel::class.java
        ).apply {
            put("paymentRecordId", paymentId)
            method(PPParamSet.Method.GET)
        }
    }

    /**
     * 付款记录列表
     */
    fun createPaymentRecordListParam(supplierId: String, page: Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<SupplierPaymentModel>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchase/paymentRecordList", type).apply {
            // Uses a nested pointer map instead of dotted keys. For example, page 3 gives limit 20
            // and offset 60.
            put(
                "pointer", mapOf(
                    "limit" to 20,
                    "offset" to page * 20
                )
            )
            // The single supplier id is wrapped in a one-element list, because the key takes a
            // list.
            put("supplierIdList", listOf(supplierId))
        }
    }

    /**
     * 进货记录列表
     */
    fun createPruchaseRecordListParam(supplierId: String, page: Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<PurchaseItemModel>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchase/purchaseList", type).apply {
            // Uses the same nested 20-row paging as the payment list. For example, page 1 gives
            // offset 20.
            put(
                "pointer", mapOf(
                    "limit" to 20,
                    "offset" to page * 20
                )
            )
            // Filters to a single supplier with a one-element list.
            put("supplierIdList", listOf(supplierId))
        }
    }

    /**
     * 退货记录列表
     */
    @JvmStatic
    fun createRefundRecordListParam(supplierId: String, page: Int): PPParamSet.Param {
        val type = object : TypeToken<ArrayList<RefundItemModel>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchase/returnRecordList", type).apply {
            // Uses the same nested 20-row paging and single-supplier list as the purchase record
            // list.
            put(
                "pointer", mapOf(
                    "limit" to 20,
                    "offset" to page * 20
                )
            )
            put("supplierIdList", listOf(supplierId))
        }
    }

    /**
     * 进货单详情
     */
    fun createPurchaseDetailParam(purchaseId: String): PPParamSet.Param =
        PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/purchaseDetail",
            PurchaseDetailModel::class.java
        ).apply {
            // The detail is parsed directly as PurchaseDetailModel.
            put("purchaseId", purchaseId)
            method(PPParamSet.Method.GET)
        }

    /**
     * 添加备注
     * remark 备注
     */
    fun createPurchaseAddRemarkParam(purchaseId: String, remark: String): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchase/addPurchaseRemark", type).apply {
            put("purchaseId", purchaseId)
            // The remark is sent as given; nothing here checks it for blank text.
            put("remark", remark)
        }
    }

    /**
     * 作废采购单
     */
    fun createAbandonPurchaseParam(purchaseId: String): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchase/abandonPurchase", type).apply {
            // No method(...) is called, so the request uses JavaParam's default method.
            put("purchaseId", purchaseId)
        }

    }

    /**
     * 选择订单列表
     */
    fun createChoiceOrderListParam(
        lastOrderId: String?,
        payTimeSortByOrder: Boolean,
        goodsName: String?,
        goodsSn: String?,
        startTime: String?,
        endTime: String?
    ): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/createPurchaseChoiceOrder",
            ChoseOrderModel::class.java
        ).apply {
            // The offset is always 0 with a limit of 50. Paging moves forward through lastOrderId
            // instead of a page index.
            put("pointer", mapOf("limit" to 50, "offset" to 0))
            // A null or empty lastOrderId is sent as the string "0".
            put("lastOrderId", if (lastOrderId.isNullOrEmpty()) "0" else lastOrderId)
            // 排序类型: 按支付时间排序为 3, 否则为 2
            put("sortType", if (payTimeSortByOrder) 3 else 2)

            // A blank goodsName or goodsSn is left out, so that filter is not applied.
            if (!goodsName.isNullOrBlank()) put("goodsName", goodsName)
            if (!goodsSn.isNullOrBlank()) put("goodsSn", goodsSn)
            // The time range is sent only when both ends are non-blank. Passing only a start or
            // only an end applies no time filter.
            if (!startTime.isNullOrBlank() && !endTime.isNullOrBlank()) {
                put(
                    "orderCreateTimeRange",
                    mapOf(
                        "end" to endTime,
                        "start" to startTime
                    )
                )
            }
        }
    }

    /**
     * 采购单标签
     */
    fun createPrintTagsListParam(purchaseId: String, page: Int): PPParamSet.Param {
        val type = object : TypeToken<List<PrintTagItemModel>>() {}.type
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchaseTags/printTagsList",
            type
        ).apply {
            // Tag paging uses 100 rows per page. For example, page 1 gives offset 100 and limit
            // 100.
            put(
                "pointer", mapOf(
                    "limit" to 100,
                    "offset" to page * 100
                )
            )
            // Only one purchase's tags are requested, wrapped in a one-element list.
            put("purchaseIdList", listOf(purchaseId))
        }
    }

    /**
     * 批量标记已打印
     */
    fun createFlagPrintTagsParam(tagIdList: List<String>): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        return PPParamSet.JavaParam("/storeSaas/psi/purchaseTags/flagTagPrint", type).apply {
            // The whole list is sent in one request, so one call flags every tag id given.
            put("tagIdList", tagIdList)
        }
    }

    /**
     * 创建采购预览商品
     */
    fun createPurchasePreviewGoodsParam(orderIdList: ArrayList<String>): PPParamSet.Param =
        PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/createPurchasePreviewGoods",
            object : TypeToken<ArrayList<PurchasePreviewGoodsModel>>() {}.type
        ).apply {
            // The order ids are sent as given, without null or empty checks.
            put("orderIdList", orderIdList)
        }

    /**
     * 查询有效供应商列表
     */
    @JvmStatic
    fun createQueryValidSupplierList(): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/app/supplier/queryValidSupplierList",
            object : TypeToken<ArrayList<SupplierInfoModel>>() {}.type
        ).apply {
            method(PPParamSet.Method.GET)
            // Sends fixed filters. status 0 is the same code createSupplierStatusParam sends for
            // an open supplier. The query is limited to the first 100 rows at offset 0, so it
            // makes no further page requests.
            put("status", 0)
            put("supplierName", "")
            put("pointer.limit", 100)
            put("pointer.offset", 0)
        }
    }

    /**
     * Sends the whole PurchaseOrderCreateModel as the request body and parses the reply as
     * PurchaseCreateAsyncModel. The cast requires the model to implement PPJsonBody; otherwise it
     * throws ClassCastException. For a non-generic type, the TypeToken behaves like a plain class
     * reference.
     */
    @JvmStatic
    fun createPurchaseAsync(
        data: PurchaseOrderCreateModel
    ): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/createPurchaseAsync",
            object : TypeToken<PurchaseCreateAsyncModel>() {}.type
        ).apply {
            putRequestBean(data as PPJsonBody)
        }
    }

    /**
     * Requests the outcome for one asyncId and parses it as PurchaseOrderResultModel. No
     * method(...) is called, so the request uses JavaParam's default method.
     */
    @JvmStatic
    fun createPurchaseAsyncResult(asyncId: String): PPParamSet.Param {
        return PPParamSet.JavaParam(
            "/storeSaas/psi/purchase/createPurchaseAsyncResult",
            object : TypeToken<PurchaseOrderResultModel>() {}.type
        ).apply {
            put("asyncId", asyncId)
        }
    }
}
