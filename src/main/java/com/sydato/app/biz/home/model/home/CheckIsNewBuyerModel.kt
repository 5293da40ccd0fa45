/*
 * Wraps one Gson field, isNewBuyer, held as a nullable string rather than a Boolean.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName

class CheckIsNewBuyerModel {
    @SerializedName("isNewBuyer")
    var isNewBuyer: String? = null
}
