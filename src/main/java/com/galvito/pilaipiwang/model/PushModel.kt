/*
 * Mutable goods and store ids, both defaulting to empty strings.
 */
package com.galvito.pilaipiwang.model

class PushModel (
    //商品id
    var goodsId: String = "",
    //店铺id
    var storeId: String = "",
)
