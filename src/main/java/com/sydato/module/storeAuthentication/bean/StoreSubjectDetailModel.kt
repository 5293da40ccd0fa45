/*
 * Gson model of a store's subject detail, with WeChat, Alipay and merchant data in separate nested
 * nullable classes. Status and type values come as numeric codes, each paired with a Txt display
 * string sent by the server, and the class never maps one to the other.
 */
package com.sydato.module.storeAuthentication.bean

import com.google.gson.annotations.SerializedName

class StoreSubjectDetailModel {

    /**
     * The code and its text arrive as sent; nothing checks that they agree.
     */
    @SerializedName("currentStatus")
    var currentStatus: Int? = null
    @SerializedName("currentStatusTxt")
    var currentStatusTxt: String? = null

    @SerializedName("id")
    var id: String? = null
    @SerializedName("subjectInitId")
    var subjectInitId: String? = null
    @SerializedName("storeId")
    var storeId: String? = null
    @SerializedName("storeType")
    var storeType: Int? = null
    @SerializedName("storeTypeTxt")
    var storeTypeTxt: String? = null
    @SerializedName("legalPersonCardType")
    var legalPersonCardType: Int? = null
    @SerializedName("legalPersonCardTypeTxt")
    var legalPersonCardTypeTxt: String? = null
    @SerializedName("legalPersonCard")
    var legalPersonCard: String? = null
    @SerializedName("legalPersonName")
    var legalPersonName: String? = null
    /**
     * Each of wechat, alipay and merchant is null when its key is absent, so callers must
     * null-check before reading the nested fields.
     */
    @SerializedName("wechat")
    var wechat: Wechat? = null
    @SerializedName("alipay")
    var alipay: Alipay? = null
    @SerializedName("merchant")
    var merchant: Merchant? = null

    /**
     * Business licence data; the start and valid times are kept as unparsed strings in whatever
     * format the server sends.
     */
    class Merchant {
        @SerializedName("merchantName")
        var merchantName: String? = null
        @SerializedName("socialCreditCode")
        var socialCreditCode: String? = null
        @SerializedName("businessLicenseType")
        var businessLicenseType: Int? = null
        @SerializedName("businessLicenseTypeTxt")
        var businessLicenseTypeTxt: String? = null
        @SerializedName("businessLicenseStartTime")
        var businessLicenseStartTime: String? = null
        @SerializedName("businessLicenseValidTime")
        var businessLicenseValidTime: String? = null
    }

    /**
     * Alipay and Wechat both carry canChange, subjectStatus, subjectStatusTxt and content, but
     * they share no common type, so code that handles both reads each one separately.
     */
    class Alipay {
        @SerializedName("alipayId")
        var alipayId: String? = null
        @SerializedName("alipayAccount")
        var alipayAccount: String? = null
        /**
         * A missing canChange is null rather than false; comparing with true treats both null and
         * false as "cannot change".
         */
        @SerializedName("canChange")
        var canChange: Boolean? = null
        @SerializedName("subjectStatus")
        var subjectStatus: Int? = null
        @SerializedName("subjectStatusTxt")
        var subjectStatusTxt: String? = null
        @SerializedName("content")
        var content: String? = null
    }

    class Wechat {
        @SerializedName("wechatId")
        var wechatId: String? = null
        @SerializedName("wechatAccount")
        var wechatAccount: String? = null
        /**
         * bankCard exists only on the WeChat side, with no Alipay counterpart.
         */
        @SerializedName("bankCard")
        var bankCard: String? = null
        @SerializedName("canChange")
        var canChange: Boolean? = null
        @SerializedName("subjectStatus")
        var subjectStatus: Int? = null
        @SerializedName("subjectStatusTxt")
        var subjectStatusTxt: String? = null
        @SerializedName("content")
        var content: String? = null
    }

}
