/*
 * Filter pair of form name and item value, Serializable so it can go through Java serialization.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoodsFilterModel(
        @SerializedName("formName")
        var formName: String?,
        @SerializedName("itemValue")
        var itemValue: String?
):Serializable
