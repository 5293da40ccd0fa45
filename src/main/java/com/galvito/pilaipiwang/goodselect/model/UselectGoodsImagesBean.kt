/*
 * Carries one goods line and its image addresses as parsed by Gson. The JSON key specName fills
 * skuName, and images fills imagesArray, which defaults to an empty list.
 */
package com.galvito.pilaipiwang.goodselect.model

import com.google.gson.annotations.SerializedName

class UselectGoodsImagesBean(
        @SerializedName("goodsId")
        var goodsId: String? = "",//优选商品id

        @SerializedName("goodsName")
        var goodsName: String? = "",//优选商品名称

        @SerializedName("coverPic")
        var coverPic: String? = "",//商品封面图

        @SerializedName("payPrice")
        var payPrice: String? = "",//商品好单价格

        @SerializedName("totalNum")
        var totalNum: String? = "",//数量

        @SerializedName("specName")
        var skuName: String? = ""//规格

) {
    @SerializedName("images")
    var imagesArray: ArrayList<String> = ArrayList()


}
