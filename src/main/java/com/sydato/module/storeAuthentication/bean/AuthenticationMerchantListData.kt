/*
 * Gson-mapped record for one merchant subject entry. Every field is mutable and nullable, so a key
 * missing from the JSON leaves its field null.
 */
package com.sydato.module.storeAuthentication.bean

import com.google.gson.annotations.SerializedName

class AuthenticationMerchantListData {

    @SerializedName("storeSubjectId")
    var storeSubjectId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("legalPersonName")
    var legalPersonName: String? = null

    @SerializedName("alipayMerchantId")
    var alipayMerchantId: String? = null

    @SerializedName("wechatMerchantId")
    var wechatMerchantId: String? = null

    @SerializedName("alipayBindAccount")
    var alipayBindAccount: String? = null

    @SerializedName("wechatBindMobile")
    var wechatBindMobile: String? = null

    /**
     * valid is the raw numeric code and validString is its display text; nothing here derives one
     * from the other.
     */
    @SerializedName("valid")
    var valid: Int? = null

    @SerializedName("validString")
    var validString: String? = null

}
