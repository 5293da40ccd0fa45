/*
 * Holds one goods record read from JSON by Gson and passed around whole through Serializable.
 * Prices and weight are strings, and every constructor field has an empty or zero default. The
 * helpers below change the image list in place rather than replacing it.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UselectGoodsBean(
        @SerializedName("goodsId")
        var goodsId: String = "",//优选商品id

        @SerializedName("goodsCode")
        var goodsCode: String = "",//优选商品编码

        @SerializedName("goodsName")
        var goodsName: String = "",//优选商品名称

        @SerializedName("basePrice")
        var basePrice: String = "",//商品基础价

        @SerializedName("ppPrice")
        var ppPrice: String = "",//商品平台价格

        @SerializedName("payPrice")
        var payPrice: String = "",//商品好单价格

        @SerializedName("coverPic")
        var coverPic: String = "",//商品封面图

        @SerializedName("catId")
        var catId: String = "",//优选分类ID

        @SerializedName("sysCatId")
        var sysCatId: String = "",//系统分类ID

        @SerializedName("sysCatName")
        var sysCatName: String = "",//系统分类名称

        @SerializedName("weight")
        var weight: String = "",//重量

        @SerializedName("skuDetail")
        var skuDetail: String = "",//多规格商品详情

        @SerializedName("allNum")
        var allNum: Int = 0,//可售数量

        var size :Int=0//商品大小

    ) : Serializable {
    var images:ArrayList<String> = ArrayList()

@SerializedName("attr")
var attr: ArrayList<UselectAttrBean>? = ArrayList()//规格

    /**
     * Replaces the contents but keeps the same list object, so an empty argument simply empties
     * it.
     */
    fun addImageAll(imageList: ArrayList<String>) {
        if(images==null){
            images= ArrayList()
        }
        images!!.clear()
        images!!.addAll(imageList)
    }

    /**
     * Moves repeated entries to the end. Each incoming path that is already present loses its
     * first match, and then all incoming paths are appended: for example, [a,b] with [b,c] gives
     * [a,b,c].
     */
    fun deteleRepeatImage(imageList: ArrayList<String>) {
        if(images==null){
            images= ArrayList()
        }
        imageList.forEach {
            if(images!!.contains(it)){
                images!!.remove(it)

            }
        }
        images!!.addAll(imageList)
    }
    fun clearImageAll() {
        if(images==null){
            images= ArrayList()
        }
       images!!.clear()

    }
}
