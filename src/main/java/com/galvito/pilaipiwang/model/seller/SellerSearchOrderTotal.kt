/*
 * Holds a seller's order counts by status, read from JSON through Gson. Each status (pending, to
 * ship, to receive, finished, returning, arbitration) and each overall total is a nullable String,
 * not a number.
 */
package com.galvito.pilaipiwang.model.seller

import com.google.gson.annotations.SerializedName

class SellerSearchOrderTotal(
        /**
         * 待处理
         */
        @SerializedName("orderPending")
        var orderPending: String? = "",
        /**
         * 待发货
         */
        @SerializedName("orderAccepted")
        var orderAccepted: String? = "",
        /**
         * 待收货
         */
        @SerializedName("orderShipped")
        var orderShipped: String? = "",
        /**
         * 已完成
         */
        @SerializedName("orderFinished")
        var orderFinished: String? = "",
        /**
         * 退货中
         */
        @SerializedName("orderAcceptedReturn")
        var orderAcceptedReturn: String? = "",
        /**
         * 待处理仲裁
         */
        @SerializedName("untreatedArbitration")
        var untreatedArbitration: String? = "",
        @SerializedName("orderOfflineConfirm")
        var orderOfflineConfirm: String? = "",
        /**
         * 全部订单
         */
        @SerializedName("orderAll")
        var orderAll: String? = "",
        @SerializedName("saasOrderAll")
        var saasOrderAll: String? = "",
        @SerializedName("orderKdn")
        var orderKdn: String? = "",

        @SerializedName("saasOrderAccepted")
        var saasOrderAccepted: String? = ""
)
