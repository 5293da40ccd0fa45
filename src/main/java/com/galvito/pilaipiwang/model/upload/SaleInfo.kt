/*
 * Presale settings, held by NewGoodsInfo as saleInfo; both fields may be null.
 */
package com.galvito.pilaipiwang.model.upload

import java.io.Serializable

data class SaleInfo(
    var saleType: String? = null,
    var day: String? = null,
) : Serializable
