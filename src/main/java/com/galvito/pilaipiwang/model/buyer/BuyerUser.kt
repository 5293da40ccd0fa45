package com.galvito.pilaipiwang.model.buyer

/**
 * 用户信息
 */
data class BuyerUser(
    var lastOrderTime: String = "",
    var orderFinishedNum: String = "",
    var orderOnGoingNum: String = "",
    var orderUnitPrice: String = "",
    var refundRate: String = "",
    var userName: String = "",
    var vipGrade: String = ""
)
