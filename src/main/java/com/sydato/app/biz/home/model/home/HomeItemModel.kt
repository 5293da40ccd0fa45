/*
 * A home-list item whose type field picks both its view type and the typed model that its raw data
 * map is re-parsed into.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

import java.io.Serializable

class HomeItemModel : IHotRecomendModel(), Serializable {

    companion object {
        const val TYPE_STAR = 1
        const val TYPE_GOODS = 2
    }

    @SerializedName("data")
    var data: Map<String, Any?>? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @SerializedName("router")
    var router: String? = null

    @SerializedName("type")
    var type: Int? = null

    /**
     * Type 1 gives TYPE_HOME_STAR and type 2 gives TYPE_HOME_GOODS; null or any other value also
     * falls back to TYPE_HOME_STAR.
     */
    override fun getItemType(): Int {
        if (type == TYPE_STAR)
            return TYPE_HOME_STAR
        else if (type == TYPE_GOODS)
            return TYPE_HOME_GOODS
        return TYPE_HOME_STAR
    }

    /** getDataModel() read as a property, as the home lists do. */
    val dataModel: Any?
        @JvmName("dataModelValue") get() = getDataModel()

    /**
     * Round-trips data through JSON. It serializes the map, then parses the result as
     * HomeItemStarModel for type 1 or HotGoodsModel for type 2. Any other type, or any exception,
     * returns null. Each call, including each read of dataModel, runs a new parse.
     */
    fun getDataModel(): Any? {
        val gson = Gson()
        try {
            if (type == TYPE_STAR)
                return Gson().fromJson(gson.toJson(this.data), HomeItemStarModel::class.java)
            else if (type == TYPE_GOODS)
                return Gson().fromJson(gson.toJson(this.data), HotGoodsModel::class.java)

        } catch (e: Exception) {
        }
        return null
    }

}
