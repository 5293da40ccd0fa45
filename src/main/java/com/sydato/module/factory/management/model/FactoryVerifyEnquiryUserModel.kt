/*
 * Gson-mapped model holding a user's mobile number and a numeric identity type id.
 */
package com.sydato.module.factory.management.model

import com.google.gson.annotations.SerializedName

class FactoryVerifyEnquiryUserModel {
    @SerializedName("phoneMob")
    var phoneMob: String? = null

    @SerializedName("identityTypeId")
    var identityTypeId: Int? = null
}
