/*
 * OrmLite row in t_goods_image holding a photo and a size chart. Its NewGoodsInfo link is stored
 * in column good_id and refreshed automatically; id is generated on insert.
 */
package com.galvito.pilaipiwang.model.upload

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "t_goods_image")
class GoodsImage(
        @DatabaseField(generatedId = true)
        var id: Int = 0,
        @DatabaseField
        var photo: String = "",
        @DatabaseField
        var sizeChart: String = "",
        @DatabaseField(columnName = "good_id", foreign = true, foreignAutoRefresh = true)
        var goodsInfo: NewGoodsInfo? = null
) : Serializable
