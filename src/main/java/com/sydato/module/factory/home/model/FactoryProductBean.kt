/*
 * Product name and cover come from JSON; goodsId has no annotation, so Gson binds it by its field
 * name.
 */
package com.sydato.module.factory.home.model

import com.google.gson.annotations.SerializedName

class FactoryProductBean {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("coverUrl")
    var coverUrl: String? = null
    var goodsId: String? = null
}
