/*
 * StoreApi builds request descriptions for store-related backend calls and sends nothing itself.
 * Each method creates a fresh PPParamSet.JavaParam or PhpParam from an endpoint path and the
 * response type Gson should parse into, adds request fields with put or putRequestBean, and
 * switches to GET only where it calls method. The methods share no state and need no call order.
 * Callers get back a Param to pass to the request layer.
 */
package com.sydato.app.biz.store.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.store.model.OrderGoodsModel
import com.sydato.app.biz.store.model.SmallPaymentModel
import com.sydato.app.biz.store.model.SubUserModel
import com.sydato.app.biz.store.model.SupplierModel
import com.sydato.app.biz.store.model.UploadPaymentModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet
import java.lang.reflect.Type
import java.util.ArrayList

object StoreApi {
    @JvmStatic
    fun createOrderSmallPaymentQuotaList(limit: Int, offset: Int): PPParamSet.Param {
        // The anonymous TypeToken subclass keeps the generic element type, which a plain class
        // literal would lose to erasure, so the response parses into SmallPaymentModel items.
        val type: Type = object : TypeToken<ArrayList<SmallPaymentModel>>() {}.type
        val param = PPParamSet.JavaParam(
            "/storeSaas/orderSmallPayment/orderSmallPaymentQuotaList",
            type
        )
        // Paging goes in as a nested "pointer" map in the request fields, while the GET builders
        // further down use flattened "pointer.limit" and "pointer.offset" keys instead.
        param.put("pointer", hashMapOf<String, Any>().also {
            // The offset argument is treated as a page index and scaled by limit, so limit 20 with
            // offset 2 sends offset 40, and offset 0 starts at the first row.
            it["offset"] = offset * limit
            it["limit"] = limit
        })
        return param
    }

    @JvmStatic
    fun createOpenOrderSmallPaymentQuota(id: String): PPParamSet.Param {
        // The open, stop, delete, add and update quota calls all expect a ResultData<Boolean>
        // wrapper and differ only in path and fields.
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/storeSaas/orderSmallPayment/openOrderSmallPaymentQuota",
            type
        )
        param.put("id", id)
        return param
    }

    @JvmStatic
    fun createStopOrderSmallPaymentQuota(id: String): PPParamSet.Param {
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/storeSaas/orderSmallPayment/stopOrderSmallPaymentQuota",
            type
        )
        param.put("id", id)
        return param
    }

    @JvmStatic
    fun createDeleteOrderSmallPaymentQuota(id: String): PPParamSet.Param {
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/storeSaas/orderSmallPayment/deleteOrderSmallPaymentQuota",
            type
        )
        param.put("id", id)
        return param
    }

    @JvmStatic
    fun createQuerySaasSubListByStoreId(): PPParamSet.Param {
        // No store or user fields are added here, so whatever identifies the store must come from
        // the request layer.
        val type: Type = object : TypeToken<ArrayList<SubUserModel>>() {}.type
        return PPParamSet.JavaParam(
            "/storeSaas/role/querySaasSubListByStoreId",
            type
        )
    }

    @JvmStatic
    fun createAddOrderSmallPaymentQuota(
        subUserId: String?,
        dayLimitAmount: String,
        timeLimitAmount: String
    ): PPParamSet.Param {
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/storeSaas/orderSmallPayment/addOrderSmallPaymentQuota",
            type
        )
        // subUserId is nullable and is put as given, with no null check here.
        param.put("subUserId", subUserId)
        // Both limit amounts stay strings and are passed through unparsed, so formatting and
        // validation happen elsewhere.
        param.put("dayLimitAmount", dayLimitAmount)
        param.put("timeLimitAmount", timeLimitAmount)
        return param
    }

    @JvmStatic
    fun createUpdateOrderSmallPaymentQuota(
        id: String?,
        dayLimitAmount: String,
        timeLimitAmount: String
    ): PPParamSet.Param {
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/storeSaas/orderSmallPayment/updateOrderSmallPaymentQuota",
            type
        )
        param.put("id", id)
        param.put("dayLimitAmount", dayLimitAmount)
        param.put("timeLimitAmount", timeLimitAmount)
        return param
    }

    @JvmStatic
    fun createGetOrderGoodsSpecRefundableInfo(
        orderId: String?,
        goodsId: String?,
        buyerId: String?
    ): PPParamSet.Param {
        // A plain class literal is enough here because OrderGoodsModel is not generic.
        val param = PPParamSet.JavaParam(
            "/afterSale/orderreturn/query/getOrderGoodsSpecRefundableInfo",
            OrderGoodsModel::class.java
        )
        param.method(PPParamSet.Method.GET)
        param.put("orderId", orderId)
        param.put("goodsId", goodsId)
        param.put("buyerId", buyerId)
        return param
    }

    @JvmStatic
    fun createSellerPettyRefundPartApply(upLoadPaymentData: UploadPaymentModel): PPParamSet.Param {
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/afterSale/orderreturn/operate/sellerPettyRefundPartApply",
            type
        )
        // The whole UploadPaymentModel is handed over as the request bean instead of being split
        // into individual keys.
        param.putRequestBean(upLoadPaymentData)
        return param
    }

    /**
     * 获取供应商列表（根据门店ID）
     */
    @JvmStatic
    fun createQueryValidSupplierList(storeId: String): PPParamSet.Param {
        val type: Type = object : TypeToken<ArrayList<SupplierModel>>() {}.type
        val param = PPParamSet.JavaParam(
            "/storeSaas/app/supplier/queryValidSupplierList",
            type
        )
        param.method(PPParamSet.Method.GET)
        param.put("storeId", storeId)
        // Status, supplier name and paging are fixed. The filter is always status 0 with an empty
        // name, and only the first 100 suppliers are requested, so any beyond 100 are never
        // fetched by this call.
        param.put("status", 0)
        param.put("supplierName", "")
        param.put("pointer.limit", 100)
        param.put("pointer.offset", 0)
        return param
    }

    @JvmStatic
    fun createBatchCollectParam(
        user: User?,
        storesId: List<String>,
        fav: String,
        moduleSource: String?
    ): PPParamSet.Param {
        // Only the exact string "1" selects code "5206". Any other fav value, including null-like
        // or empty strings, selects "5205". The response is a primitive boolean, and the !! is
        // needed only because javaPrimitiveType is nullable in Kotlin's signature.
        val param = PPParamSet.PhpParam(
            if ("1" == fav) "5206" else "5205",
            Boolean::class.javaPrimitiveType!!
        )
        // A null user omits both userId and token, so the request goes out without them.
        if (user != null) {
            param.put("userId", user.userId)
            param.put("token", user.token)
        }
        param.put("storeIds", storesId)
        param.put("moduleSource", moduleSource)
        return param
    }

    @JvmStatic
    fun createUserConcernStoreParam(
        storeId: String?,
        moduleSource: String?,
        isFollow: Boolean
    ): PPParamSet.Param {
        // The same builder serves follow and unfollow. isFollow picks the endpoint, and storeId is
        // sent either way.
        val url =
            if (isFollow) "/user/userConcern/operate/addUserConcernStore" else "/user/userConcern/operate/cancelUserConcernStore"

        val type: Type = object : TypeToken<ResultData<Boolean?>?>() {}.type
        val param = PPParamSet.JavaParam(
            url,
            type
        )
        param.put("storeId", storeId)
        // moduleSource is sent only when following and only when it is non-empty, so unfollow
        // requests never carry it.
        if (isFollow) {
            if (!moduleSource.isNullOrEmpty()) {
                param.put("moduleSource", moduleSource)
            }

        }
        return param
    }


    @JvmStatic
    fun createStoreShopGoodsListSearchParam(
        storeId: String?,
        page: Int,
        sortTypeId: Int,
        goodsType: Int,
        hasLiveExplainVideo: Boolean,
        isSortDesc: Boolean,
        storeRecommendTop: Boolean = false,
        keyword: String? = "",
        addStartTime: String? = "",
        addEndTime: String? = "",
        storeTopCateIdList: ArrayList<String>? = null,
        storeSubCateIdList: ArrayList<String>? = null,
        topCateIdList: ArrayList<String>? = null,
        subCateIdList: ArrayList<String>? = null
    ): PPParamSet.Param {
        val type: Type = object : TypeToken<ArrayList<StoreGoodsModel?>?>() {}.type
        val param = PPParamSet.JavaParam(
            "/goods/searchGoods/storeShopGoodsListSearch",
            type
        )
        // Page size is fixed at 10 and page is zero-based. For example, page 3 sends offset 30 and
        // limit 10.
        param.put(
            "pointer", mapOf(
                "limit" to 10,
                "offset" to (page * 10)
            )
        )
        param.put("storeId", storeId)
        param.put("sortTypeId", sortTypeId)
        param.put("goodsType", goodsType)
        param.put("hasLiveExplainVideo", hasLiveExplainVideo)
        param.put("isSortDesc", isSortDesc)
        // Each optional filter is added only when it is non-null and non-empty, so the "" and null
        // defaults add no key at all.
        if (!keyword.isNullOrEmpty()) {
            param.put("keyword", keyword)
        }
        if (!addStartTime.isNullOrEmpty()) {
            param.put("addStartTime", addStartTime)
        }
        if (!addEndTime.isNullOrEmpty()) {
            param.put("addEndTime", addEndTime)
        }
        if (!storeTopCateIdList.isNullOrEmpty()) {
            // Field names differ from parameter names: storeTopCateIdList goes out as
            // "storeCateIdList" and topCateIdList as "cateIdList", while the sub-category lists
            // keep their own names.
            param.put("storeCateIdList", storeTopCateIdList)
        }
        if (!storeSubCateIdList.isNullOrEmpty()) {
            param.put("storeSubCateIdList", storeSubCateIdList)
        }

        if (!topCateIdList.isNullOrEmpty()) {
            param.put("cateIdList", topCateIdList)
        }

        if (!subCateIdList.isNullOrEmpty()) {
            param.put("subCateIdList", subCateIdList)
        }
        // storeRecommendTop is sent only as true, and false simply leaves the key out.
        if (storeRecommendTop) {
            param.put("storeRecommendTop", true)
        }
        return param
    }

    @JvmStatic
    fun createStoreShopNewsGoodsListParam(storeId: String?, page: Int): PPParamSet.Param {
        val type: Type = object : TypeToken<ArrayList<StoreGoodsModel?>?>() {}.type
        val param = PPParamSet.JavaParam(
            "/goods/searchGoods/storeShopNewsGoodsList",
            type
        )
        // This uses the same 10-per-page scheme as the search above, but as dotted GET keys, so
        // page 2 gives pointer.offset 20.
        param.put("pointer.offset", page * 10)
        param.put("pointer.limit", 10)
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createStoreDetail(storeId: String?, user: User?): PPParamSet.Param {
        val type: Type = object : TypeToken<StoreModel>() {}.type
        val param = PPParamSet.JavaParam(
            "/store/manage/storeDetailV2",
            type
        )
        param.put("storeId", storeId)
        // userId is added only for a logged-in user. A null user requests the detail with storeId
        // alone.
        if (user != null) {
            param.put("userId", user.userId)
        }
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createStoreDiscountInfo(storeId: String?): PPParamSet.Param {
        val type: Type = object : TypeToken<StoreModel.StoreDiscountInfo>() {}.type
        val param = PPParamSet.JavaParam(
            "/store/storeDiscount/storeDiscountInfo",
            type
        )
        param.put("storeId", storeId)
        // isFromStore is always true for this builder, and the only caller input is storeId.
        param.put("isFromStore", true)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createStoreCouponList(storeId: String?): PPParamSet.Param {
        val type: Type = object : TypeToken<ArrayList<StoreCouponModel?>?>() {}.type
        val param = PPParamSet.JavaParam(
            "/activityMarket/storeCoupon/userLoginOrNotToFindStoreCouponList",
            type
        )
        param.put("storeId", storeId)
        // The coupon type filter is fixed to the single-item list ["2"] and cannot be changed by
        // callers. Unlike the other store queries, this one does not switch to GET.
        param.put("platformCouponTypeList", listOf("2"))
        return param
    }

    @JvmStatic
    fun createStoreLiveBaseInfo(storeId: String?): PPParamSet.Param {
        val type: Type = object : TypeToken<StoreModel.LiveInfo>() {}.type
        val param = PPParamSet.JavaParam(
            "/live/liveInfo/queryStoreLiveBaseInfo",
            type
        )
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createUserFollowStore(storeId: String?): PPParamSet.Param {
        // The follow-state query uses the nullable ResultData<Boolean?> type, the same as
        // createUserConcernStoreParam.
        val type: Type = object : TypeToken<ResultData<Boolean?>?>() {}.type
        val param = PPParamSet.JavaParam(
            "/user/userConcern/query/userFollowStore",
            type
        )
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createFirstOrderParam(
        userId: String,
        sellerId: String?
    ): PPParamSet.Param {
        val type: Type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam(
            "/order/checkIsStoreFirstOrder", type)
        // The caller's userId is sent under the key "buyerId", pairing the buyer with sellerId for
        // the first-order check.
        param.put("buyerId", userId)
        param.put("sellerId", sellerId)
        param.method(PPParamSet.Method.GET)
        return param
    }


}
