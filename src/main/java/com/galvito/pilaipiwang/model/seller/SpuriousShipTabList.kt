/*
 * Wraps the tab list and defaults to empty when no tabs are given.
 */
package com.galvito.pilaipiwang.model.seller

data class SpuriousShipTabList(
    var tabItemList: List<SpuriousShipTabListItem> = listOf()
)
