package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName

/**
 *询价列表实体类
 */

data class EnquiryList(
    @SerializedName("processImage")  // 询价产品图片
    var processImage: String = "",
    @SerializedName("createTime")  // 发起时间
    var createTime: String = "",
    @SerializedName("id")
    var id: String = "",
    @SerializedName("offerNumber")
    var offerNumber: String = "",
    @SerializedName("maxOfferNumber")
    var maxOfferNumber: String = "",
    @SerializedName("price") // 询价单价
    var price: String = "",
    @SerializedName("quantity") // 数量
    var quantity: String = "",
    @SerializedName("status")  // 询单状态
    var status: String = "",
    @SerializedName("title")   // enquiry title
    var title: String = "",
    var type: Int = 0
)
