/*
 * Serializable, Gson-mapped goods spec line; ConfirmPackageModel.PackageInfoList groups these per
 * package when confirming a split.
 */
package com.sydato.app.biz.order.unpack.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoodsSpecModel(goodsId: String?, specId: String?, specName: String?, quantity: String?) :
    Serializable {

    /**
     * goodsId : GO0299202003127796
     * specId : 15842346859181
     * specName : 测试规格2
     * quantity : 1
     */

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("specId")
    var specId: String? = null

    @SerializedName("specName")
    var specName: String? = null//规格名称

    /**
     * Filled only from JSON; the constructor sets the other four fields but not this one.
     */
    @SerializedName("quantityReturned")
    var quantityReturned: String? = null

    @SerializedName("quantity")
    var quantity: String? = null

    /**
     * Selection flag that starts false and is not set by the constructor.
     */
    var isChoose:Boolean = false

    init {
        this.goodsId = goodsId
        this.specId = specId
        this.specName = specName
        this.quantity = quantity
    }

}
