/*
 * Carries the split-package upper limit, which stays null when the response omits it.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class PackageConfigModel {
    /**拆包上限*/
    @SerializedName("splitPackageMaxQuantity")
    var splitPackageMaxQuantity: Int? = null
}
