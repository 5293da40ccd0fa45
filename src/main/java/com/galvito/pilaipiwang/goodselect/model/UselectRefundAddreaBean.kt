/*
 * Carries the after-sales return contact and address parsed by Gson, split into contact, phone,
 * province, city, district and detailed address. Every field is nullable and defaults to an empty
 * string.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

class UselectRefundAddreaBean(

        @SerializedName("afterContact")
        var afterContact: String? = "",//售后联系人

        @SerializedName("afterContactTel")
        var afterContactTel: String? = "",//售后联系电话

        @SerializedName("afterAreaProvince")
        var afterAreaProvince: String? = "",//售后地址省

        @SerializedName("afterAreaCity")
        var afterAreaCity: String? = "",//售后地址市

        @SerializedName("afterAreaDistrict")
        var afterAreaDistrict: String? = "",//售后地址区

        @SerializedName("afterAddress")
        var afterAddress: String? = ""//售后详细地址
)
