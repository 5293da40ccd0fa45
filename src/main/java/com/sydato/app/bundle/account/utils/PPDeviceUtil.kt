/*
 * Reads the device IMEI from TelephonyManager at most once and stores it in PPCache, so later
 * calls return the cached string without calling the system API. The "first call" flag and the
 * cached value share the same cache and are written together.
 */
package com.sydato.app.bundle.account.utils

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.sydato.app.lib.cache.PPCache

object PPDeviceUtil {

    fun getIMEI(context: Context) : String {
        val isFirstGetImei: Boolean? = PPCache.getBoolean("KEY_IS_FIRST_GET_IMEI", true)
        var imei: String? = PPCache.getString("PEA_MG_CACHE_IMEI")

        // Only the first call reaches the system. If that read fails, the flag is still cleared,
        // so every later call returns only whatever was cached.
        if (isFirstGetImei != null && isFirstGetImei) {
            try {
                //实例化TelephonyManager对象
                val telephonyManager = context
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                //获取IMEI号
                imei = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    telephonyManager.deviceId
                } else {
                    // On API 26 and up, getImei is called by reflection. Any exception is caught
                    // below and leaves imei at its cached value.
                    telephonyManager.javaClass.getMethod("getImei").invoke(telephonyManager) as String
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            PPCache.set("KEY_IS_FIRST_GET_IMEI", false)
            //持久化imei 防止下次通过系统API获取
            PPCache.set("PEA_MG_CACHE_IMEI", imei)
        }
        // A null imei comes back as the text "null", through Kotlin's nullable toString.
        return imei.toString()
    }
}
