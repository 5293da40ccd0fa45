/*
 * Gson-mapped pair of strings, goodsId and sortMax. Each has a hand-written getter, and
 * @get:JvmName renames the generated one so the two do not collide on the JVM.
 */
package com.sydato.module.live.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LiveScreenshotPublishModel : Serializable {
    @SerializedName("goodsId")
    @get:JvmName("goodsIdOf")
    var goodsId: String? = null
    fun getGoodsId(): String? = goodsId
    @SerializedName("sortMax")
    @get:JvmName("sortMaxOf")
    var sortMax: String? = null
    fun getSortMax(): String? = sortMax
}
