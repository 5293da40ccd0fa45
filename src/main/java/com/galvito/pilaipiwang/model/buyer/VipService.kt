/*
 * Plain data class of four string properties, each defaulting to empty.
 */
package com.galvito.pilaipiwang.model.buyer

data class VipService(
    var id: String = "",
    var name: String = "",
    var qrcodeUrl: String = "",
    var status: String = ""
)
