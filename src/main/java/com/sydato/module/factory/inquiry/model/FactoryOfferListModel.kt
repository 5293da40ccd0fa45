/*
 * Holds one factory's offer as Gson parses it from JSON. It carries the factory's id, name and
 * phone, along with the offered price, quantity, delivery cycle and status, and the template
 * images and price. Every field is nullable and starts as null, so a key absent from the response
 * leaves that field null.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName

class FactoryOfferListModel {

    /**
     * The creation time arrives as a Long number here, not as the string EnquiryList uses.
     */
    @SerializedName("createTime")
    var createTime: Long? = null
    @SerializedName("deliveryCycle")
    var deliveryCycle: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("factoryId")
    var factoryId: String? = null
    @SerializedName("factoryName")
    var factoryName: String? = null
    @SerializedName("factoryPhone")
    var factoryPhone: String? = null
    @SerializedName("factoryUserId")
    var factoryUserId: String? = null
    @SerializedName("id")
    var id: String? = null
    @SerializedName("price")
    var price: String? = null
    @SerializedName("quantity")
    var quantity: String? = null
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("templateImageList")
    var templateImageList: List<String>? = null
    @SerializedName("templatePrice")
    var templatePrice: String? = null
    @SerializedName("templateType")
    var templateType: String? = null
}
