/*
 * Describes one store in a store search result as parsed by Gson, with nested types for its goods
 * images and credit. Besides the plain data fields, getStoreBrandDrawableRes turns the
 * storeBrandLabel code into the drawable resource for the brand tag.
 */
package com.galvito.pilaipiwang.model.findgoods

import com.google.gson.annotations.SerializedName
import com.galvito.pilaipiwang.R

class SearchStore {
    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("tradingAreaName")
    var tradingAreaName: String? = null//所在地区

    @SerializedName("factoryId")
    var factoryId: String? = null

    @SerializedName("factoryPackageId")
    var factoryPackageId: String? = null

    @SerializedName("isFactory")
    var isFactory: Boolean? = null //是否是源头工厂

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("goodsImageList")
    var goodsImageList: ArrayList<GoodsImageData>? = null //商品的图片列表

    @SerializedName("factoryGrade")
    var factoryGrade: String? = null

    /**
     * A nested credit object, which is null when the JSON has no storeCredit.
     */
    @SerializedName("storeCredit")
    var storeCredit: StoreCredit? = null

    @SerializedName("storeBrandLabel")
    var storeBrandLabel: String? = null //商家品牌图标，52:特产,有好货 53:品牌直供

    @SerializedName("fans")
    var fans: Int? = null

    @SerializedName("liveStatus")
    var liveStatus: Int? = null

    @SerializedName("roomId")
    var roomId: String? = null	//直播间id

    /**
     * Maps storeBrandLabel to a tag drawable: "52" gives the specialty tag and "53" the
     * direct-supply tag. A null or any other value gives 0, for example "54" returns 0.
     */
    fun getStoreBrandDrawableRes(): Int {
        return when {
            this.storeBrandLabel != null && storeBrandLabel == "52" -> R.drawable.ic_store_brand_tag_specialty
            this.storeBrandLabel != null && storeBrandLabel == "53" -> R.drawable.ic_store_brand_tag_direct
            else-> 0
        }
    }

    public class GoodsImageData {
        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("defaultImage")
        var defaultImage: String? = null//商品的图片
    }

    public class StoreCredit {
        /**
         * The JSON key value is read into the score property.
         */
        @SerializedName("value")
        var score: String? = null

        @SerializedName("level")
        var level: String? = null

        @SerializedName("levelIcon")
        var levelIcon: String? = null
    }
}
