/*
 * Holds one label print record decoded from JSON by Gson, where each SerializedName matches the
 * JSON key and every field from the server is nullable and starts as null. Because the class is
 * Serializable, it can be passed in an Intent or a Bundle.
 */
package com.sydato.app.biz.supplier.module.print.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PrintTagItemModel: Serializable{

    @SerializedName("tagId")
    var tagId: String? = null

    @SerializedName("tagsNo")
    var tagsNo: String? = null

    @SerializedName("goodsNo")
    var goodsNo: String? = null

    @SerializedName("goodsName")
    var goodsName: String? = null

    @SerializedName("specName")
    var specName: String? = null

    @SerializedName("shelfName")
    var shelfName: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("printDate")
    var printDate: String? = null

    @SerializedName("orderQty")
    var orderQty: Int? = null

    @SerializedName("goodsImage")
    var goodsImage: String? = null

    @SerializedName("status")
    var status: Int? = null

    @SerializedName("statusCN")
    var statusCN: String? = null

    /**
     * This field has no SerializedName, so Gson uses the field name as its key. Unlike the other
     * fields it is a non-null Boolean that starts as false.
     */
    var mIsSelected: Boolean = false

}
