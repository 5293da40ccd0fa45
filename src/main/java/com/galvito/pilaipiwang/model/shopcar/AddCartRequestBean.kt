/*
 * Builds the JSON body for adding a goods item to the cart, which Gson writes out under the
 * @SerializedName keys. The constructor sets the goods and source fields. addGoodsSpec appends one
 * spec entry per call, and setAdsValues fills the four ad fields, which otherwise stay null.
 */
package com.galvito.pilaipiwang.model.shopcar

import com.google.gson.annotations.SerializedName
import com.sydato.app.lib.request.core.PPJsonBody

class AddCartRequestBean(goodsId: String?, moduleSource: String?, goodsSourceType: String?, goodsSourceRelatedId: String?) : PPJsonBody() {

    //已选规格
    @SerializedName("specList")
    private var specList = ArrayList<AddCartGoodsSpec>()

    //商品id
    @SerializedName("goodsId")
    private var goodsId: String? = goodsId

    //对应页面
    @SerializedName("moduleSource")
    private var moduleSource: String? = moduleSource

    //商品来源类型
    @SerializedName("goodsSourceType")
    private var goodsSourceType: String? = goodsSourceType

    //商品来源关联id
    @SerializedName("goodsSourceRelatedId")
    private var goodsSourceRelatedId: String? = goodsSourceRelatedId

    //广告素材id
    @SerializedName("materialId")
    private var materialId: String? = null

    //单元id
    @SerializedName("unitId")
    private var unitId: String? = null

    @SerializedName("planId")
    private var planId: String? = null

    @SerializedName("typeOfAd")
    private var typeOfAd: String? = null

    /**
     * Specs are not merged by specId, so each call adds a separate entry in call order.
     */
    fun addGoodsSpec(specId: String?, quantity: String?) {
        this.specList.add(AddCartGoodsSpec(specId, quantity))
    }

    fun setAdsValues(materialId: String?, unitId: String?, planId: String?, typeOfAd: String?) {
        this.materialId = materialId
        this.unitId = unitId
        this.planId = planId
        this.typeOfAd = typeOfAd
    }

    /**
     * Nested so that each entry in specList is written as an object with specId and quantity keys.
     */
    private class AddCartGoodsSpec(specId: String?, quantity: String?) {
        @SerializedName("specId")
        private var specId: String? = specId//规格id

        @SerializedName("quantity")
        private var quantity: String? = quantity//选择数量
    }
}
