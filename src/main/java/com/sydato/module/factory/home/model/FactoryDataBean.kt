/*
 * Gson maps the inquiry and order counts from JSON; either one stays null when its field is
 * missing.
 */
package com.sydato.module.factory.home.model

import com.google.gson.annotations.SerializedName

class FactoryDataBean {
    //询价数量
    @SerializedName("inquiryCount")
    var inquiryCount: Int? = null

    //成交数量
    @SerializedName("orderCount")
    var orderCount: Int? = null
}
