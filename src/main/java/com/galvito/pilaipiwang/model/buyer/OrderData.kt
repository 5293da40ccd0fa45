/*
 * Gson fills this data class from snake_case JSON keys, mapping each onto a camelCase String
 * property that defaults to empty.
 */
package com.galvito.pilaipiwang.model.buyer

import com.google.gson.annotations.SerializedName

data class OrderData(
    @SerializedName("total_finish_order_amount")
    var totalFinishOrderAmount: String = "",
    @SerializedName("total_finish_order_numbers")
    var totalFinishOrderNumbers: String = "",
    @SerializedName("total_process_order_numbers")
    var totalProcessOrderNumbers: String = "",
    @SerializedName("total_order_numbers")
    var totalOrderNumbers: String = ""
)
