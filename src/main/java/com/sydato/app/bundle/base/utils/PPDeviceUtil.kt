/*
 * Gives a device identifier: a random UUID, created and saved in PPCache whenever the cached value
 * is null or empty, and otherwise reused.
 */
package com.sydato.app.bundle.base.utils

import android.content.Context

import com.sydato.app.lib.cache.PPCache

import java.util.UUID

object PPDeviceUtil {
    @JvmStatic
    fun getIMEI(context: Context): String {
        var saveImei = PPCache.getString("PEA_MG_CACHE_IMEI")
        if (saveImei.isNullOrEmpty()) {
            saveImei = UUID.randomUUID().toString()
            PPCache.set("PEA_MG_CACHE_IMEI", saveImei)
        }
        return saveImei?: ""
    }
}
