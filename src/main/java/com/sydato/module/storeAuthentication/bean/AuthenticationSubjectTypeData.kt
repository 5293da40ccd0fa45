/*
 * Gson-read flags that say which certification subject types are offered;
 * ShopCertificationChangeActivity shows a row only when its flag is exactly true.
 */
package com.sydato.module.storeAuthentication.bean

import com.google.gson.annotations.SerializedName

class AuthenticationSubjectTypeData {
    /**
     * enterpriseType : true
     * personalType : true
     */

    @SerializedName("enterpriseType")
    val enterpriseType: Boolean? = null

    @SerializedName("personalType")
    val personalType: Boolean? = null
}
