/*
 * Describes one product spec line with its ordered, requested-refund and still-refundable counts;
 * the implicit no-arg constructor leaves the strings empty and the counts at 0.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 优选属性对象
 */
class UselectAttrBean : Serializable {

    /**
     * 商品属性id
     */
    @SerializedName("specId")
    val specId: String = ""

    /**
     * 商品属性value
     */
    @SerializedName("specName")
    val specName: String = ""

    /**
     * 商品属性编码
     */
    @SerializedName("specNo")
    var specNo: String = ""

    /**
     * 数量
     */
    @SerializedName("quantity")
    var quantity: Int? = 0

    /**
     * 申请数量
     */
    @SerializedName("refundNum")
    var refundNum: Int? = 0

    /**
     * 剩余可未退款数量
     */
    @SerializedName("refundableNum")
    var refundableNum: Int? = 0

    var num: Int? = 0
}
