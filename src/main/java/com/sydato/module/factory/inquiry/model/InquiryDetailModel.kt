/*
 * Holds the detail of one inquiry as Gson parses it from JSON, with each field bound to the key in
 * its SerializedName annotation. Besides the inquiry's own title, region, category, deadline and
 * images, it carries offer-side data such as the allowed and already made offer counts and the
 * inquirer's mobile number. It implements java.io.Serializable, so an instance can be written with
 * Java serialization. Every field is nullable and starts as null, so a key absent from the
 * response stays null and callers must check before use.
 */
package com.sydato.module.factory.inquiry.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InquiryDetailModel : Serializable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("qualityName")
    var qualityName: String? = null
    @SerializedName("provinceId")
    var provinceId: String? = null
    @SerializedName("cityId")
    var cityId: String? = null
    @SerializedName("provinceName")
    var provinceName: String? = null
    @SerializedName("cityName")
    var cityName: String? = null
    /**
     * Unlike createTime and deliveryDate, which are strings, this deadline arrives as a Long
     * number.
     */
    @SerializedName("offerDeadline")
    var offerDeadline: Long? = null
    @SerializedName("deliveryDate")
    var deliveryDate: String? = null
    @SerializedName("categoryPrimaryId")
    var categoryPrimaryId: String? = null
    @SerializedName("categorySecondaryId")
    var categorySecondaryId: String? = null
    @SerializedName("categoryPrimaryName")
    var categoryPrimaryName: String? = null
    @SerializedName("categorySecondaryName")
    var categorySecondaryName: String? = null
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("processImageList")
    var processImageList: List<String>? = null
    @SerializedName("totalEmployees")
    var totalEmployees: String? = null
    @SerializedName("alreadyOffer")
    var alreadyOffer: Boolean? = null
    @SerializedName("offerId")
    var offerId: String? = null
    @SerializedName("block")
    var block: Boolean? = null
    @SerializedName("blockReason")
    var blockReason: String? = null


    // 报价信息
    @SerializedName("enquiryId")
    var enquiryId: String? = null   //询价记录id
    @SerializedName("countdownOfferDeadline")
    var countdownOfferDeadline: String? = null //报价倒计时
    @SerializedName("createTime")
    var createTime: String? = null //  询价时间
    /**
     * Both offer counts are Int here, whereas EnquiryList receives the same keys as strings.
     */
    @SerializedName("maxOfferNumber")
    var maxOfferNumber: Int? = null //可报价次数
    @SerializedName("offerNumber")
    var offerNumber: Int? = null //已报价次数
    @SerializedName("offerDeadlineRemainDays")
    var offerDeadlineRemainDays: Int? = null //报价截至时间剩余天数

    @SerializedName("price")
    var price: String? = null //产品价格
    /**
     * Quantity is an Int in this model but a String in FactoryOfferListModel.
     */
    @SerializedName("quantity")
    var quantity: Int? = null //数量
    @SerializedName("processMethod")
    var processMethod: String? = null //加工方式
    @SerializedName("productNumber")
    var productNumber: String? = null //产品编号
    @SerializedName("enquiryUserPhoneMob")
    var enquiryUserPhoneMob: String? = null //询单用户手机号
    @SerializedName("allowContact")
    var allowContact: Int? = null //allow contact
}
