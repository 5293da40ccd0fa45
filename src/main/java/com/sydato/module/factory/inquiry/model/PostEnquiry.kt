/*
 * Gson-mapped data class that carries the fields of an enquiry as strings and extends PPJsonBody.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.request.core.PPJsonBody

/**
 * Every field has a default, so an instance can be built empty and filled in step by step.
 * allowContact starts at "1", processImageList starts as an empty mutable list, and the other
 * fields start as empty strings. Numeric-looking values such as price, quantity and maxOfferNumber
 * are held as strings, so any formatting happens before they are set.
 */
data class PostEnquiry(

    @SerializedName("allowContact") var allowContact: String = "1",
    @SerializedName("categoryPrimaryId") var categoryPrimaryId: String = "",
    @SerializedName("categorySecondaryId") var categorySecondaryId: String = "",
    @SerializedName("cityId") var cityId: String = "",
    @SerializedName("deliveryDate") var deliveryDate: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("maxOfferNumber") var maxOfferNumber: String = "",
    @SerializedName("offerDeadline") var offerDeadline: String = "",
    @SerializedName("price") var price: String = "",
    @SerializedName("processImageList") var processImageList: ArrayList<String> = arrayListOf(),
    @SerializedName("processMethod") var processMethod: String = "",
    @SerializedName("provinceId") var provinceId: String = "",
    @SerializedName("qualityType") var qualityType: String = "",
    @SerializedName("quantity") var quantity: String = "",
    @SerializedName("totalEmployees") var totalEmployees: String = "",
    @SerializedName("entrance") var entrance: String = ""
): PPJsonBody()
