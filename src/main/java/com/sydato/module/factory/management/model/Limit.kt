package com.sydato.module.factory.management.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The most characters (or items) a factory info field takes; no limit when the server sends none.
 */
data class Limit(
    @SerializedName("max")
    var max: Int = Int.MAX_VALUE
) : Serializable
