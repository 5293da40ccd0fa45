/*
 * Holds one custom subject read from JSON by Gson, including its nested goods list. As an
 * IHotRecomendModel it reports a fixed item type. It can be written with Java serialization.
 */
package com.sydato.app.biz.home.model.star

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

import java.io.Serializable

class StarCustomSubjectModel : IHotRecomendModel(), Serializable {

    @SerializedName("backgroundBanner")
    var backgroundBanner: String? = null
    @SerializedName("banner")
    var banner: String? = null
    @SerializedName("customizeType")
    var customizeType: Int? = null
    @SerializedName("description")
    var description: String? = null
    /**
     * Gson fills this list with SubjectGoodsModel elements. It stays null when the key is absent.
     */
    @SerializedName("goodsList")
    var goodsList: List<SubjectGoodsModel>? = null
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("topicIcon")
    var topicIcon: String? = null


    /**
     * Returns the same constant for every instance, whatever customizeType holds.
     */
    override fun getItemType(): Int {
        return TYPE_CUSTOM_STAR_SUBJECT
    }

}
