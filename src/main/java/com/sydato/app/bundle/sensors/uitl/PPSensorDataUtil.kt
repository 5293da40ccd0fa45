/*
 * Sends analytics events for a seller's store-news feed and for quick-reply clicks. Each method
 * puts its arguments into a new JSONObject under fixed keys and passes it, with a fixed event
 * name, to PPSensors.track. No state is kept between calls.
 */
package com.sydato.app.bundle.sensors.uitl

import com.sydato.app.bundle.sensors.PPSensors
import org.json.JSONException
import org.json.JSONObject

object PPSensorDataUtil {
    /**
     * 卖家店铺动态-浏览
     * @param storeName String  店铺名称
     * @param storeId String    店铺ID
     */
    @JvmStatic
    fun trackBusinessDynamicExp(storeName: String?, storeId: String?) {
        // A JSONException thrown by put is caught and only printed, so that event is dropped and
        // the caller is not told.
        try {
            val jsonObject = JSONObject()
            // With Android's org.json, putting a null value removes the key, so a null storeName
            // or storeId leaves that field out of the event.
            jsonObject.put("storeName", storeName)
            // The key is spelled "storeID" with a capital D, unlike the parameter name, and all
            // three methods use this same spelling.
            jsonObject.put("storeID", storeId)
            PPSensors.track("businessDynamicExp", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    /**
     * 卖家店铺动态-点击
     * @param storeName String  店铺名称
     * @param storeId String    店铺ID
     */
    @JvmStatic
    fun trackBusinessDynamicClk(storeName: String?, storeId: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("storeName", storeName)
            jsonObject.put("storeID", storeId)
            PPSensors.track("businessDynamicClk", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    /**
     * 快捷回复点击
     * @param storeName String  店铺名称
     * @param storeId String    店铺ID
     * @param fastReplyContent String    快捷回复内容
     */
    @JvmStatic
    fun trackFastReplyClk(storeName: String?, storeId: String?, fastReplyType: String?, fastReplyContent: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("storeName", storeName)
            jsonObject.put("storeID", storeId)
            jsonObject.put("fastReplyType", fastReplyType)
            jsonObject.put("fastReplyContent", fastReplyContent)
            PPSensors.track("fastReplyClk", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
