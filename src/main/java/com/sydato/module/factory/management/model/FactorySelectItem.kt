/*
 * Selectable filter option read from JSON keyed either id/value or type/title. isSelected starts
 * false.
 */
package com.sydato.module.factory.management.model

import com.google.gson.annotations.SerializedName

data class FactorySelectItem(
    @SerializedName(value = "id", alternate = ["type"])
    var id: String = "",

    @SerializedName(value = "value", alternate = ["title"])
    var value: String = "",

    var isSelected: Boolean = false
)
