/*
 * Gson fills goodsList from the JSON key data; expressModel has no annotation, so Gson uses its
 * own field name.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

class PackInfoModel {
    @SerializedName("data")
    var goodsList: ArrayList<PackGoodsModel>? = null

    /**物流信息*/
    var expressModel: PackExpressModel? = null
}
