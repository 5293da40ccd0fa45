/*
 * Carries one nullable count, read from the JSON key total.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import com.google.gson.annotations.SerializedName

class ShopCarCountModel {
    @SerializedName(value = "total")
    var total: Int? = null
}
