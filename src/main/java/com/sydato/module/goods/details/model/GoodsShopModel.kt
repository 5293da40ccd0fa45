/*
 * Holds a goods item as sold by one store, filled by Gson from the JSON keys named in each
 * @SerializedName. Every field is nullable and starts at null, so a key missing from the response
 * stays null and readers must null-check it. Prices and counts arrive as strings, while mixBuy and
 * the per-size stock values are integers. The outer class and every nested class implement
 * Serializable, so the whole tree can be written by Java serialization.
 */
package com.sydato.module.goods.details.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GoodsShopModel : Serializable {
    @SerializedName("storeId")
    var storeId:String? = null
    @SerializedName("crossStoreFullReductionLabel")
    var crossStoreFullReductionLabel:String? = null
    @SerializedName("retailPrice")
    var retailPrice:String? = null
    @SerializedName("packPrice")
    var packPrice:String? = null
    @SerializedName("mixBuy")
    var mixBuy:Int? = null
    @SerializedName("packNum")
    var packNum:String? = null
    @SerializedName("retailNum")
    var retailNum:String? = null
    @SerializedName("rushBuy")
    var rushBuy:RushBuy? = null
    @SerializedName("goodsName")
    var goodsName:String? = null
    @SerializedName("allowAddCart")
    var allowAddCart:Boolean? = null
    @SerializedName("discountInfo")
    var discountInfo:String? = null
    @SerializedName("defaultImage")
    var defaultImage:String? = null
    @SerializedName("featureServiceList")
    var featureServiceList:List<FeatureServiceItem>? = null
    @SerializedName("goodsId")
    var goodsId:String? = null
    @SerializedName("storeName")
    var storeName:String? = null
    /**
     * Colors nest sizes: each ColorSpecItem carries its own specList, and each SpecItem has its
     * own stock, quantity and specId.
     */
    @SerializedName("colorSpecList")
    var colorSpecList:List<ColorSpecItem>? = null

    /**
     * Must stay Serializable: Java serialization of the outer model throws
     * NotSerializableException if any object in the tree is not.
     */
    class ColorSpecItem: Serializable {
        @SerializedName("color")
        var color:String? = null
        @SerializedName("imageUrl")
        var imageUrl:String? = null
        @SerializedName("specList")
        var specList:List<SpecItem>? = null
        @SerializedName("totalQuantity")
        var totalQuantity:Int? = null
    }

    class SpecItem: Serializable {
        @SerializedName("size")
        var size:String? = null
        @SerializedName("stock")
        var stock:Int? = null
        @SerializedName("specId")
        var specId:String? = null
        @SerializedName("quantity")
        var quantity:Int? = null
    }

    class RushBuy: Serializable {
        @SerializedName("isRush")
        var isRush:Boolean? = null
        @SerializedName("status")
        var status:Boolean? = null
        @SerializedName("text")
        var text:String? = null
    }

    class FeatureServiceItem: Serializable {
        @SerializedName("serviceName")
        var serviceName:String? = null

        @SerializedName("status")
        var status:String? = null
    }
}
