/*
 * Gson-mapped pair of a legal-person card type code and its display name.
 */
package com.galvito.pilaipiwang.model.shop

import com.google.gson.annotations.SerializedName

class LegalCardTypeData {

    @SerializedName("legalPersonCardType")
    var legalPersonCardType: String? = null

    @SerializedName("name")
    var name: String? = null

}
