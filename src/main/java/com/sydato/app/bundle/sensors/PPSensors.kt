/*
 * Wraps the Sensors Analytics SDK for the app. install picks a server from the build environment,
 * starts the SDK, sets flush limits, registers a platform super property and records the download
 * channel. The companion's other methods forward login, logout, push IDs, IMEI profile data and
 * events to SensorsDataAPI.sharedInstance() once install has started the SDK. track skips event
 * names held in a shared list, which setNotReportEventList replaces through the lazily created
 * singleton. Most SDK calls sit in try blocks, and the exceptions they catch are printed or
 * dropped.
 */
package com.sydato.app.bundle.sensors

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.sydato.app.bundle.api.ChannelServiceUtil
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.utils.DateUtils
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class PPSensors private constructor() {
    companion object {

        /**
         * Event names that track drops; the list starts empty, so every event is sent until
         * setNotReportEventList replaces it wholesale.
         */
        private var NOT_REPORT_EVENT_LIST = ArrayList<String>()

        private var me: PPSensors? = null
            get() {
                if (field == null) {
                    synchronized(PPSensors::class.java) {
                        if (field == null) {
                            field = PPSensors()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        fun getInstance() = me!!


        @JvmStatic
        fun disableSDK() {
            SensorsDataAPI.disableSDK()
        }

        @JvmStatic
        fun install(context: Context) {
            lateinit var serverUrl: String
            val isDebug = PPBuildConfig.isDebug()
            // TEST and RC builds each get their own collection project, and any other environment
            // falls through to the default project.
            val options = when (PPBuildConfig.ENVIRONMENT) {
                PPBuildConfig.NETWORK.TEST -> {     //TEST环境
                    serverUrl = "http://collect.shop.example/sa?project=production"
                    SAConfigOptions(serverUrl)
                }

                PPBuildConfig.NETWORK.RC -> {       //RC环境
                    serverUrl = "https://collect.shop.example/sa?project=pp_RCProject"
                    SAConfigOptions(serverUrl)
                }

                else -> {                           //生产环境
                    serverUrl = "https://collect.shop.example/sa?project=default"
                    SAConfigOptions(serverUrl)
                }
            }
            // Android ID and OAID collection are switched on before the SDK starts.
            // (SensorsAnalyticsSDK 6.6.1 has no enableAndroidId/enableOAID switch: it collects both by itself)
            options
                .setAutoTrackEventType(3)
                .enableLog(false)
                .enableAutoAddChannelCallbackEvent(true)
                .enableHeatMap(true)
            // This call comes before the sharedInstance calls below, so that those calls configure
            // the SDK that has just been started.
            SensorsDataAPI.startWithConfigOptions(context, options)

            // Debug builds flush after 5 cached events and other builds after 100, so events reach
            // the server sooner while debugging.
            val flushSize = if (isDebug) 5 else 100
            SensorsDataAPI.sharedInstance().setFlushBulkSize(flushSize)
            SensorsDataAPI.sharedInstance().setFlushInterval(15000)
            // Registers the PlatformType super property once at startup; install does not use the
            // returned JSONObject.
            initCommonProperty()

            // TextUtils.isEmpty is true for null, so past the check the channel name is non-null,
            // and the install event is sent only when a channel name exists.
            ChannelServiceUtil.getChannelName().let {
                if (!TextUtils.isEmpty(it)) {
                    trackDownloadChannel(it!!)
                }
            }
        }

        @JvmStatic
        fun setupTxPush(xgToken: String?) {
            // A null token returns early, and no push IDs are set.
            xgToken ?: return
            try {
                val pushType = "txPush_android"
                SensorsDataAPI.sharedInstance().profilePushId(pushType, xgToken)

                // The token is profiled twice: raw under txPush_android, and prefixed under
                // txPush_id, so abc becomes android_abc. Any exception is dropped.
                val pushId = "android_$xgToken"
                SensorsDataAPI.sharedInstance().profilePushId("txPush_id", pushId)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        private fun initCommonProperty(): JSONObject {
            return JSONObject().apply {
                try {
                    put("PlatformType", "Android")
                    SensorsDataAPI.sharedInstance().registerSuperProperties(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        fun addIMEIToProfileSet(imei: String?) {
            // A null or empty IMEI is ignored, and no profile property is written.
            if (TextUtils.isEmpty(imei)) {
                return
            }
            try {
                val imeiJson = JSONObject().apply {
                    put("imei", imei)
                }
                SensorsDataAPI.sharedInstance().profileSet(imeiJson)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun login(userId: String?) {
            SensorsDataAPI.sharedInstance().login(userId)
        }

        @JvmStatic
        fun logout() {
            SensorsDataAPI.sharedInstance().logout()
        }

        @JvmStatic
        fun track(eventName: String?, properties: JSONObject?) {
            // Filtered names never reach the SDK; both branches log under pp_sensors at error
            // level.
            if (!NOT_REPORT_EVENT_LIST.contains(eventName)) {
                SensorsDataAPI.sharedInstance().track(eventName, properties)
                Log.e("pp_sensors", "report")
            } else {
                Log.e("pp_sensors", "not report")
            }
        }

        @JvmStatic
        fun getAnonymousId(): String? {
            return SensorsDataAPI.sharedInstance().anonymousId
        }

        @JvmStatic
        private fun trackDownloadChannel(downloadChannel: String) {
            try {
                val properties = JSONObject().apply {
                    addTrackDateTime(this)
                    put("DownloadChannel", downloadChannel)
                }
                SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        private fun addTrackDateTime(properties: JSONObject) {
            try {
                // Formats the current time down to milliseconds and adds it only when the result
                // is non-empty. A JSONException is caught here, so the caller still records the
                // channel.
                val date = DateUtils.dateToString(Date(), "yyyy-MM-dd HH:mm:ss.SSS")
                if (!TextUtils.isEmpty(date)) {
                    properties.put("trackDateTime", date)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This instance method swaps the list shared by the companion, so it affects every later track
     * call; callers reach it through getInstance().
     */
    fun setNotReportEventList(list: ArrayList<String>) {
        NOT_REPORT_EVENT_LIST = list
    }
}
