/*
 * Each tab carries a type code, name and count, defaulting to zero or empty.
 */
package com.galvito.pilaipiwang.model.seller

data class SpuriousShipTabListItem(
        var tabType: Int = 0,
        var tabName: String = "",
        var count: Int = 0
)
