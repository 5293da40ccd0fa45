/*
 * Holds a pseudo user id and token for debug builds. cacheUserInfo stores them as one "id,token"
 * string, and a later init loads that string into memory and clears it, so each cached pair is
 * applied by a single init.
 */
package com.galvito.pilaipiwang.doraemonKit

import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPBuildConfig

class PseudoLoginManager {
    companion object {
        @Volatile
        private var me: PseudoLoginManager? = null
        @JvmStatic
        val KEY_PSEUDO_USER_INFO = "key_debug_pseudo_user_info"
        @JvmStatic
        fun getInstance(): PseudoLoginManager {
            // Double-checked locking on the volatile field creates the single instance once across
            // threads.
            if (me == null) {
                synchronized(PseudoLoginManager::class.java) {
                    if (me == null) {
                        me = PseudoLoginManager()
                    }
                }
            }
            return me!!
        }
    }

    private var pUserId: String? = null
    private var pToken: String? = null

    val pseudoUserId get() = pUserId

    val pseudoTokenId get() = pToken

    fun init() {
        val value = PPCache.getString(KEY_PSEUDO_USER_INFO)
        // Example: "42,ab,c" gives id "42" and token "ab", dropping text after a second comma;
        // "42," gives an empty token, so isRunPseudoLogin stays false.
        if (!value.isNullOrEmpty() && value.contains(",")) {
            val ret = value.split(",")
            pUserId = ret[0]
            pToken = ret[1]
            PPCache.set(KEY_PSEUDO_USER_INFO, "")
        }
    }

    fun cacheUserInfo(userId: String, token: String) {
        val value = String.format("%s,%s", userId, token)
        PPCache.set(KEY_PSEUDO_USER_INFO, value)
    }

    val isRunPseudoLogin: Boolean get() {
        // Release builds never run pseudo login, whatever was cached.
        if (PPBuildConfig.isRelease()) return false
        return !pUserId.isNullOrBlank() && !pToken.isNullOrBlank()
    }

}
