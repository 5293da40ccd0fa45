/*
 * Gson model for an image-search result: the detected picture regions and the matching goods.
 * GoodsItem and PicInfoItem read private JSON fields and expose derived values. SearchInfoItem and
 * MultiRegion are private nested classes, so outside code reaches their data only through
 * goodsImageUrl and regionStringList.
 */
package com.sydato.app.biz.goods.model.goods

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel
import java.io.Serializable

class ImageSearchModel : Serializable {


    @SerializedName("picInfo")
    var picInfo: PicInfoItem? = null
    @SerializedName("goodsList")
    var goodsList: MutableList<GoodsItem>? = null

    class GoodsItem : Serializable {
        @SerializedName("searchInfo")
        private var searchInfo: SearchInfoItem? = null
        @SerializedName("description")
        var description: String? = null
        @SerializedName("retailPrice")
        var retailPrice: String? = null
        @SerializedName("packPrice")
        var packPrice: String? = null
        @SerializedName("defaultImage")
        private var defaultImage: String? = null
        @SerializedName("code")
        var code: String? = null
        @SerializedName("goodsId")
        var goodsId: String? = null

        @SerializedName("storeId")
        var storeId: String? = null
        @SerializedName("storeName")
        var storeName: String? = null
        @SerializedName("salesVolumeDesc")
        var salesVolumeDesc: String? = null
        @SerializedName("hasExplainVideo")
        var hasExplainVideo: Boolean? = null
        @SerializedName("sales")
        var sales: String? = null

        // 是不是新品，需要显示新标签
        @SerializedName("newGoods")
        var newGoods: Boolean? = null
        // 是否显示商品，2表示售罄
        @SerializedName("ifShow")
        private var ifShow: Int? = null
        @SerializedName("activityItem")
        var activityItem: ActivityInfoModel? = null

        // 优先显示这个URL，如果为空显示description
        val goodsImageUrl: String
            get() {
                return searchInfo?.let {
                    if (it.imageUrl.isNullOrBlank()) {
                        description
                    } else {
                        it.imageUrl
                    }
                } ?: description ?: ""
            }

        /**
         * True only when ifShow is exactly 2. Null or any other value gives false.
         */
        val isSoldOut: Boolean
            get() {
                return ifShow == 2
            }

        /**
         * A null newGoods counts as false.
         */
        val isNewStyle: Boolean
            get() {
                return newGoods == true
            }

    }

    private class SearchInfoItem : Serializable {
        @SerializedName("imageUrl")
        var imageUrl: String? = null

    }

    class PicInfoItem : Serializable {
        @SerializedName("region")
        private val region: String? = null
        @SerializedName("multiRegion")
        private val multiRegion: List<MultiRegion>? = null

        /**
         * Builds a new list on each read. It keeps multiRegion entries that are non-blank and
         * differ from region, in their original order, and does not drop duplicates. Example:
         * region "a" with entries "a", "b", " ", "b" gives ["b", "b"]. A null multiRegion gives an
         * empty list.
         */
        val regionStringList: List<String>
            get() {
                val regionList = arrayListOf<String>()
                multiRegion?.forEach {
                    if (!it.region.isNullOrBlank() && it.region != region) {
                        // The check above rules out null, so the non-null assertion holds here.
                        regionList.add(it.region!!)
                    }
                }
                return regionList
            }
    }

    private class MultiRegion : Serializable {
        @SerializedName("region")
        var region: String? = null

    }
}
