package com.sydato.app.lib.request.utils

import com.sydato.app.lib.request.constact.PPRequestConfig
import java.util.SortedMap

/**
 * Signing of the old API: the parameters in key order as "k1=v1&k2=v2", signed with the
 * environment's sign key (from the native library; a host without it fails here).
 */
object SignUtils {

    /**
     * Null values are left out.
     */
    @JvmStatic
    fun createParamters(params: SortedMap<*, *>): String =
        params.entries.filter { it.key != null && it.value != null }
            .joinToString("&") { "${it.key}=${it.value}" }

    /**
     * Lower-case MD5 of the parameter text followed by "&key=" and the sign key.
     */
    @JvmStatic
    fun createSign(params: SortedMap<*, *>): String =
        StringUtils.md5Lcase(createParamters(params) + "&key=" + PPRequestConfig.getInstance().mSignAppKey)
}
