/*
 * OrmLite entity for t_goods_spec and a JSON request body, holding one color and size pair with
 * its code and stock for a NewGoodsInfo linked through good_id. saleableStock has no
 * @DatabaseField, so it is not stored in the table.
 */
package com.galvito.pilaipiwang.model.upload

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.sydato.app.lib.request.core.PPJsonBody
import java.io.Serializable

@DatabaseTable(tableName = "t_goods_spec")
class GoodsSpec(
        @DatabaseField(generatedId = true)
        var id: Int = 0,
        @DatabaseField
        var color: String = "",
        @DatabaseField
        var size: String = "",
        @DatabaseField
        var specCode: String = "",
        @DatabaseField
        var stock: String = "",
        var saleableStock: String? = null,
        @DatabaseField(columnName = "good_id", foreign = true, foreignAutoRefresh = true)
        var goodsInfo: NewGoodsInfo? = null


) : PPJsonBody(), Serializable {

    /**
     * Equality uses only color and size, so specs with different id, specCode or stock still count
     * as equal; hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as GoodsSpec

        if (color != other.color) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }
}
