/*
 * Gson model of one advertised goods item in the hot-recommend list. It carries goods, store, plan
 * and release data, and it can check whether the ad should show. It always reports TYPE_ADS_GOODS
 * as its item type.
 */
package com.sydato.app.biz.home.model.home

import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel

import java.io.Serializable

class HotAdsGoodsModel : IHotRecomendModel(), Serializable {

    @SerializedName("activityInfo")
    var activityInfo: List<ActivityInfoModel>? = null

    @SerializedName("cateName")
    var cateName: String? = null

    @SerializedName("closed")
    var closed: Int? = null

    @SerializedName("defaultImage")
    var defaultImage: String? = null

    @SerializedName("description")
    var description: String? = null

    /**
     * The JSON key factoryPackageId lands in a field named factoryGrade.
     */
    @SerializedName("factoryPackageId")
    var factoryGrade: String? = null

    @SerializedName("featureServiceName")
    var featureServiceName: List<String>? = null

    @SerializedName("goodsId")
    var goodsId: String? = null

    @SerializedName("hasExplainVideo")
    var hasExplainVideo: Boolean? = null

    @SerializedName("ifShow")
    var ifShow: Int? = null

    @SerializedName("materialId")
    var materialId: String? = null

    @SerializedName("packPrice")
    var packPrice: String? = null

    @SerializedName("parentCateName")
    var parentCateName: String? = null

    @SerializedName("planId")
    var planId: String? = null

    @SerializedName("releaseCategory")
    var releaseCategory: String? = null

    @SerializedName("releaseEndDate")
    var releaseEndDate: String? = null

    @SerializedName("sales")
    var sales: String? = null

    @SerializedName("salesVolumeDesc")
    var salesVolumeDesc: String? = null

    @SerializedName("storeId")
    var storeId: String? = null

    @SerializedName("storeName")
    var storeName: String? = null

    @SerializedName("storeTradingAreaName")
    var storeTradingAreaName: String? = null

    @SerializedName("unitId")
    var unitId: String? = null

    /**
     * These three fields start as false or 0 rather than null, so a missing key keeps the default;
     * an explicit JSON null still sets them to null.
     */
    @SerializedName("isFactory")
    var isFactory: Boolean? = false

    @SerializedName("width")
    var width: Int? = 0

    @SerializedName("height")
    var height: Int? = 0

    /**
     * Returns true only when ifShow is 1 and closed is not 1. For example, ifShow 1 with closed
     * null or 0 gives true, ifShow 1 with closed 1 gives false, and ifShow null or 0 gives false.
     */
    fun isEffective(): Boolean {
        return if (ifShow != null && ifShow == 1) {
            closed == null || closed != 1
        } else
            false
    }

    override fun getItemType(): Int = TYPE_ADS_GOODS

}
