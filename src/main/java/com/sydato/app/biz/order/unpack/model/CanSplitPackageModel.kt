/*
 * Gson model of a package that can still be split: its id and the goods inside it.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class CanSplitPackageModel {

    @SerializedName("packageId")
    var packageId: String? = null

    @SerializedName("goodsList")
    var goodsList: ArrayList<PackGoodsModel>? = null
}
