/*
 * Assembles analytics event properties into a JSONObject and hands each event to PPSensors.track.
 * The two image-search methods share the same fixed search fields and then add factory and ad-plan
 * fields only when those values are non-empty. They differ in event name, and the click event
 * presets goodsTimeInterval and goodsPlanID to "0". A JSONException anywhere stops the build
 * before track runs, so that event is not sent.
 */
package com.sydato.app.biz.goods.sensor

import com.sydato.app.biz.goods.model.goods.GoodsLabelModel
import com.sydato.app.biz.goods.model.goods.ImageSearchModel
import com.sydato.app.biz.goods.model.goods.SearchGoodsAdvertExtModel
import com.sydato.app.bundle.sensors.PPSensors
import com.sydato.app.lib.utils.DateUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

object SensorDataUtil {
    fun trackClassificationSubjectClk(subjectId: String?,
                                      subjectName: String?,
                                      subjectType: String?,
                                      moduleSource: String?,
                                      internalSource:String?){
        try {
            val properties = JSONObject()
            // Android's JSONObject.put removes the key when the value is null, so only subjectID
            // is forced to an empty string to stay present; the other null values are left out.
            properties.put("subjectID", subjectId ?: "")
            properties.put("subjectName", subjectName)
            properties.put("subjectType", subjectType)
            properties.put("moduleSource", moduleSource)
            properties.put("internalSource", internalSource)
            PPSensors.track("classificationSubjectClk", properties)
        } catch (e: JSONException) {
            // The error is only printed, and the event is dropped.
            e.printStackTrace()
        }
    }

    /**
     * 商品图片搜索商品卡曝光事件
     */
    fun trackImageSearchResultExp(
        goods: ImageSearchModel.GoodsItem,
        extGoodsInto: GoodsLabelModel?,
        extGoodsAdvertInfo: SearchGoodsAdvertExtModel?,
        position: Int,
        searchEnterType: String?
    ) {
        try {
            val properties = JSONObject()
            // For image search, keyword, hot-search, history and shading are fixed constants
            // rather than caller input.
            properties.put("keyword", "")
            properties.put("isHotSearch", false)
            properties.put("isHistory", false)
            properties.put("isShading", false)
            properties.put("storeID", goods.storeId)
            properties.put("storeName", goods.storeName)
            properties.put("productID", goods.goodsId)
            properties.put("productTitle", goods.description)
            properties.put("guangID", "")
            properties.put("searchType", "商品图片搜索")
            properties.put("searchLocation", searchEnterType)
            properties.put("position", position)
            properties.put("goodsSearch", "无")
            // A missing code is sent as the number 0 rather than omitted.
            properties.put("spuID", goods.code ?: 0)

            // Factory fields are added only when extGoodsInto is present and each value is
            // non-empty, so an absent factory leaves those keys out entirely.
            if (extGoodsInto != null) {
                if (!extGoodsInto.factoryId.isNullOrEmpty()) {
                    properties.put("factoryID", extGoodsInto.factoryId)
                }
                if (!extGoodsInto.factoryName.isNullOrEmpty()) {
                    properties.put("factoryName", extGoodsInto.factoryName)
                }
            }

            if (extGoodsAdvertInfo != null) {
                val adInfo = extGoodsAdvertInfo.goodsRecommendInfo
                // The ?. chain yields null when goodsRecommendInfo is null, and isNullOrEmpty
                // treats that as empty, so each ad field is skipped.
                if (!adInfo?.unitId.isNullOrEmpty()) {
                    properties.put("goodsTimeIntervalID", adInfo?.unitId)
                }
                if (!adInfo?.planId.isNullOrEmpty()) {
                    properties.put("goodsPlanID", adInfo?.planId)
                }
                if (!adInfo?.createTime.isNullOrEmpty()) {
                    // createTime is read as epoch milliseconds and formatted as local date-time
                    // text; the !! relies on the non-empty check just above.
                    properties.put("goodsTimeInterval", DateUtils.dateToString(Date(adInfo?.createTime!!.toLong()), "yyyy-MM-dd HH:mm:ss"))
                }
            }
            // This line is reached only if every put above succeeded.
            PPSensors.track("searchResultExp", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 商品图片搜索商品卡点击事件
     */
    fun trackImageSearchResultClk(
        goods: ImageSearchModel.GoodsItem,
        extGoodsInto: GoodsLabelModel?,
        extGoodsAdvertInfo: SearchGoodsAdvertExtModel?,
        position: Int,
        searchEnterType: String?
    ) {
        try {
            val properties = JSONObject()
            properties.put("keyword", "")
            properties.put("isHotSearch", false)
            properties.put("isHistory", false)
            properties.put("isShading", false)
            properties.put("storeID", goods.storeId)
            properties.put("storeName", goods.storeName)
            properties.put("productID", goods.goodsId)
            properties.put("productTitle", goods.description)
            properties.put("guangID", "")
            properties.put("searchType", "商品图片搜索")
            properties.put("searchLocation", searchEnterType)
            properties.put("position", position)
            properties.put("goodsSearch", "无")
            // These defaults keep both keys present on every click event. The ad-info branch below
            // overwrites them when planId or createTime is non-empty. goodsTimeIntervalID gets no
            // default.
            properties.put("goodsTimeInterval", "0")
            properties.put("goodsPlanID", "0")
            properties.put("spuID", goods.code ?: 0)

            if (extGoodsInto != null) {
                if (!extGoodsInto.factoryId.isNullOrEmpty()) {
                    properties.put("factoryID", extGoodsInto.factoryId)
                }
                if (!extGoodsInto.factoryName.isNullOrEmpty()) {
                    properties.put("factoryName", extGoodsInto.factoryName)
                }
            }

            if (extGoodsAdvertInfo != null) {
                val adInfo = extGoodsAdvertInfo.goodsRecommendInfo
                if (!adInfo?.unitId.isNullOrEmpty()) {
                    properties.put("goodsTimeIntervalID", adInfo?.unitId)
                }
                if (!adInfo?.planId.isNullOrEmpty()) {
                    properties.put("goodsPlanID", adInfo?.planId)
                }
                if (!adInfo?.createTime.isNullOrEmpty()) {
                    properties.put("goodsTimeInterval", DateUtils.dateToString(Date(adInfo?.createTime!!.toLong()), "yyyy-MM-dd HH:mm:ss"))
                }
            }
            PPSensors.track("searchResultClk", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
