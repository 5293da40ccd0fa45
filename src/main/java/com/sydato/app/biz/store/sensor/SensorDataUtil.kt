package com.sydato.app.biz.store.sensor

import com.sydato.app.bundle.sensors.PPSensors
import java.math.BigDecimal
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds analytics payloads and sends them through PPSensors. A JSONException drops the event
 * after printing its stack trace.
 */
object SensorDataUtil {

    /**
     * 门店渠道
     * @property storeId String 店铺ID
     * @property storeName String 店铺名字
     * @property moduleSource String 模块来源
     * @property internalSource String 内部来源
     * @property isShopFiestBuy Boolean 是否享受新客首购优惠
     * @property isStoreFans Boolean 是否店铺粉丝
     * @property isStoreMember Boolean 是否店铺会员
     */
    fun trackStoreChannel(
        storeId: String?, storeName: String?, moduleSource: String?, internalSource: String?,
        isShopFiestBuy: Boolean?,
        isStoreFans: Boolean?, isStoreMember: Boolean?
    ) {
        try {
            val jsonObject = JSONObject()
            // org.json put with a null value stores no key, so a null id or name is left out of
            // the event rather than sent as null.
            jsonObject.put("storeID", storeId)
            jsonObject.put("storeName", storeName)
            jsonObject.put("moduleSource", moduleSource)
            jsonObject.put("internalSource", internalSource)
            // A null flag is left out of the payload. isStoreMember is sent under the key
            // isShopMember.
            isShopFiestBuy?.let { jsonObject.put("isShopFiestBuy", it) }
            isStoreFans?.let { jsonObject.put("isStoreFans", it) }
            isStoreMember?.let { jsonObject.put("isShopMember",it) }

            PPSensors.track("storeChannel",jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 用户访问深度
     * @property storeId String 商铺id
     * @property storeName String 商铺名字
     * @property visitPosition String 访问位置
     * @property stayTime Long 停留时间（毫秒）
     */
    fun trackDepthOfUserAccess(
        storeId: String?,
        storeName: String?,
        visitPosition: String?,
        stayTime: Long
    ): Boolean {
        // Stays of 1000 ms or less are not reported and return false. True means the event was
        // sent.
        if (stayTime > 1000){
            try {
                // Rounds to whole seconds, half up. For example, 1499 ms gives 1 and 1500 ms gives
                // 2.
                val timeSec: String =
                    BigDecimal("" + stayTime).divide(BigDecimal("1000"), 0, BigDecimal.ROUND_HALF_UP)
                        .toString()
                val jsonObject = JSONObject()
                jsonObject.put("storeName", storeName)
                jsonObject.put("storeID", storeId)
                jsonObject.put("visitPosition", visitPosition)
                jsonObject.put("stayTime", Integer.parseInt(timeSec))
                PPSensors.track("depthOfUserAccess",jsonObject)
                return true;
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return false;
    }

    /**
     * 用户页面操作上报
     *
     * @property pageName String 页面名称
     * @property operationContent String 操作内容
     */
    fun trackPageOperation(pageName: String?, operationContent: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("pageName", pageName)
            jsonObject.put("operationContent", operationContent)
            PPSensors.track("pageOperation", jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
