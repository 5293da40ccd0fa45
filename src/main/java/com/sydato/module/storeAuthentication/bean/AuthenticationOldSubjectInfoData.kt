/*
 * Gson-read snapshot of a store's earlier subject details. The fields are vals initialised to
 * null, so only Gson's reflection fills them, and any absent key stays null.
 */
package com.sydato.module.storeAuthentication.bean

import com.google.gson.annotations.SerializedName

class AuthenticationOldSubjectInfoData {

    @SerializedName("legalPersonName")
    val legalPersonName: String? = null

    @SerializedName("legalPersonCard")
    val legalPersonCard: String? = null

    @SerializedName("merchantName")
    val merchantName: String? = null

    @SerializedName("socialCreditCode")
    val socialCreditCode: String? = null

    @SerializedName("storeId")
    val storeId: String? = null

    @SerializedName("storeName")
    val storeName: String? = null

    @SerializedName("idCardName")
    val idCardName: String?= null
}
