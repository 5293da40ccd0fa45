package com.sydato.app.lib.request.utils

import com.sydato.app.lib.request.constact.PPRequestConfig
import com.sydato.app.lib.request.exception.PPNetException
import java.util.SortedMap

/**
 * Signing of the old API: the parameters in key order as "k1=v1&k2=v2", signed with the
 * environment's sign key (from the native library). A host without it fails here as the request
 * core does: with the signing error.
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
    @Throws(PPNetException::class)
    fun createSign(params: SortedMap<*, *>): String {
        val key = try {
            PPRequestConfig.getInstance().mSignAppKey
        } catch (e: Throwable) {
            throw PPNetException(PPNetException.CODE_LOCAL, "请求签名失败")
        }
        return StringUtils.md5Lcase(createParamters(params) + "&key=" + key)
    }
}
