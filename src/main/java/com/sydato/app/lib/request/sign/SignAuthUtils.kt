/*
 * Produces request-signing values: a Base64 HMAC-MD5 digest keyed with appKey, and a random
 * 32-character hex nonce.
 */
package com.sydato.app.lib.request.sign

import android.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

object SignAuthUtils {

    internal fun generateMD5Sign(
        appId: String,
        appKey: String,
        nonce: String,
        timestamp: String
    ): String {
        // The message order is nonce, appId, appKey, timestamp, so changing it changes every
        // signature.
        val orignBody = nonce + appId + appKey + timestamp

        val sha256_HMAC = Mac.getInstance("HmacMD5")
        sha256_HMAC.init(SecretKeySpec(appKey.toByteArray(), sha256_HMAC.algorithm))
        val bytes = sha256_HMAC.doFinal(orignBody.toByteArray())
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    internal fun generate32LenRadomString(): String {
        val sb = StringBuilder()
        var i = 0
        // Each of the 32 rounds appends one hex digit from 0 to f, so the result is always exactly
        // 32 lowercase hex characters.
        while (i < 32) {
            val random = Random.nextInt(16)
            sb.append(Integer.toHexString(random))
            i++
        }
        return sb.toString()
    }
}
