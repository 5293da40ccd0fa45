/*
 * Builds request descriptors for platform-level endpoints: visitor and event statistics, the goods
 * version check, config-center rules, image resize config and the empty-inventory reminder. Each
 * builder creates a PPParamSet.JavaParam from a path and a response type, then fills it inside
 * apply. Where a result isn't modelled, the response type is a generic Map<String, Any>. Nothing
 * is sent here, and no state is kept between calls.
 */
package com.sydato.net

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.util.peaMgUUID
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.channel.ChannelUtil
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.model.common.PlatformRuleModel
import com.sydato.model.platform.ObsResizeConfigModel

import kotlin.jvm.JvmStatic

object PlatformApi {

    @JvmStatic
    fun createDataStatusVisitor(): PPParamSet.Param {
        val uri = "/data/statsVisitor/submit"
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return PPParamSet.JavaParam(uri, type).apply {
            // Channel name and device id are attached to every visitor submission, whether or not
            // anyone is signed in.
            put("channelName", ChannelUtil.getChannelName())
            put("deviceId", peaMgUUID)
            // userId is added only for a signed-in user whose userId is non-null, so anonymous
            // visits carry just channel and device.
            AccountManager.getInstance().user?.let {
                it.userId?.let {
                    put("userId", it)
                }
            }
            method(PPParamSet.Method.POST)
        }
    }

    /**
     * 数据统计
     */
    @JvmStatic
    fun createDataStatusSubmit(bizId: String, statsType: String, storeId: String):
            PPParamSet.Param {
        Log.e("api_test","createDataStatusSubmit")
        val uri = "/data/stats/submit"
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return PPParamSet.JavaParam(uri, type).apply {
            put("bizId", bizId)
            put("statsType", statsType)
            put("storeId", storeId)
            // visitorUuid reuses peaMgUUID, the same value sent as deviceId by the visitor
            // builder, so event stats and visitor records carry the same identifier.
            put("visitorUuid", peaMgUUID)
            method(PPParamSet.Method.POST)
        }
    }

    @JvmStatic
    fun createPlatformGoodsVersionCheck(): PPParamSet.Param {
        val uri = "/goods/goodsVersionCheck/storeSimple"
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return PPParamSet.JavaParam(uri, type).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createPlatformRuleConfigParam(dataKey: String): PPParamSet.Param {
        // dataKey selects the config entry, and the response is declared as PlatformRuleModel for
        // whatever key is passed.
        val uri = "/platform/configCenter/itemAvailable"
        val type = PlatformRuleModel::class.java
        return PPParamSet.JavaParam(uri, type).apply {
            put("dataKey", dataKey)
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createObsUrlResizeConfigParam(): PPParamSet.Param {
        val uri = "/platform/obs/urlResizeConfig"
        return PPParamSet.JavaParam(uri, ObsResizeConfigModel::class.java).apply {
            method(PPParamSet.Method.GET)
        }
    }

    @JvmStatic
    fun createEmptyInventoryStoreRemindParam(): PPParamSet.JavaParam {
        val uri = "/store/storeRemind/emptyInventoryStoreRemind"
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return PPParamSet.JavaParam(uri, type).apply {
            method(PPParamSet.Method.POST)
        }
    }
}
