/*
 * Gson model for one live room card. Public fields map straight from their JSON keys. Store
 * credit, stream URLs and goods images are parsed into private nested classes and are read only
 * through the three getters at the bottom. The class and every nested class are Serializable,
 * which the nested ones need for the whole object to serialize without error.
 */
package com.sydato.app.biz.home.model.live

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiveModel : Serializable {

    @SerializedName("isFactory")
    var isFactory: Boolean? = false
    /**是否是红包 true则是
     */
    @SerializedName("isRedPackets")
    var isRedPackets: Boolean? = null


    @SerializedName("freeShippingWords")
    var freeShippingWords: String? = null

    @SerializedName("planId")
    var planId: String? = null

    @SerializedName("unitId")
    var unitId: String? = null

    @SerializedName("releaseCategory")
    var releaseCategory: String? = null

    @SerializedName("storeCredit")
    private var storeCredit: StoreCredit? = null

    @SerializedName("liveListEndTime")
    var liveListEndTime: Long? = null

    @SerializedName("roomId")
    var roomId: String? = null

    @SerializedName("liveStatus")
    var liveStatus: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("storeLogo")
    var storeLogo: String? = null

    @SerializedName("storeTradingAreaName")
    var storeTradingAreaName: String? = null

    @SerializedName("storeTradingIdentityMark")
    var storeTradingIdentityMark: String? = null

    @SerializedName("viewer")
    var viewer: String? = null

    @SerializedName("totalScore")
    var totalScore: String? = null

    @SerializedName("roomCover")
    var roomCover: String? = null

    @SerializedName("roomName")
    var roomName: String? = null

    @SerializedName("pullUrls")
    private var pullUrls: PullUrl? = null

    /**
     * Filled from the JSON key factoryPackageId, which does not match the property name.
     */
    @SerializedName("factoryPackageId")
    var factoryGrade: String? = null

    @SerializedName("liveGoodsImg")
    private var liveGoodsImg: List<GoodsImgSpec>? = null

    @SerializedName("isAdvert")
    var isAdvert: Boolean? = null

    // 顶部图标
    @SerializedName("fixedIconList")
    var fixedIconList: List<LiveIconSizeModel>? = null

    // 底部勋章
    @SerializedName("medalIconList")
    var medalIconList: List<LiveIconSizeModel>? = null

    /** 1-优品店铺、2-金牌工厂
     */
    class LiveIconSizeModel : Serializable {

        /**
         * Holds a code such as ICON_TYPE_SUPERIOR_STORE (1) or ICON_TYPE_GOLD (2) from the
         * companion below.
         */
        @SerializedName("iconType")
        var iconType: Int? = null

        /** 宽 */
        @SerializedName("wideSize")
        var wideSize: Float? = null
        /** 高 */
        @SerializedName("longSize")
        var longSize: Float? = null

        @SerializedName("url")
        var url: String? = null//icon地址


        companion object {
            /**优品店铺 */
            const val ICON_TYPE_SUPERIOR_STORE = 1

            /**金牌工厂*/
            const val ICON_TYPE_GOLD = 2
        }
    }

    private class GoodsImgSpec : Serializable {
        @SerializedName("spec180")
        var spec180: String? = null

    }

    private class StoreCredit : Serializable {

        @SerializedName("level")
        var level: Int? = null

        @SerializedName("levelIcon")
        var levelIcon: String? = null

    }

    private class PullUrl : Serializable {

        @SerializedName("smooth")
        var smooth: String? = null

    }


    /**
     * Returns the level icon only when the store level is above zero. A null credit or null level
     * counts as 0, and a null icon becomes "". For example, level 0 gives "" whatever the icon is,
     * and level 2 with a null icon also gives "".
     */
    fun getLevelIcon(): String {
        return if (storeCredit?.level ?: 0 > 0) storeCredit?.levelIcon
                ?: "" else ""
    }

    /**
     * Collects each non-null spec180 URL in list order. Entries without one are skipped, and a
     * missing list gives an empty result.
     */
    fun getPreviewGoodsImg(): List<String> {
        // The 4 is only the starting capacity, not a limit, so more images are still added.
        val imgs = ArrayList<String>(4)
        liveGoodsImg?.forEach {
            // return@forEach ends only this element's lambda, so it acts like continue rather than
            // returning from the method.
            val img = it.spec180 ?: return@forEach
            imgs.add(img)
        }
        return imgs
    }

    /**
     * Returns null when pullUrls or its smooth URL is absent.
     */
    fun getPullUrl(): String? {
        return pullUrls?.smooth
    }
}
