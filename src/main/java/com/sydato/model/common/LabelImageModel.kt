/*
 * Gson model pairing an image URL with a nullable numeric id.
 */
package com.sydato.model.common

import com.google.gson.annotations.SerializedName

class LabelImageModel(
    @SerializedName("imageUrl")
    var imageUrl: String?,

    @SerializedName("id")
    var id: Int?
)
