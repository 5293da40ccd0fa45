/*
 * Keeps one process-wide PPRequest, reached through get(), so callers share it instead of creating
 * their own.
 */
package com.sydato.app.biz.base.utils

import com.sydato.app.lib.request.core.PPRequest

class PPRequestProvider {

    val mGlobalRequest: PPRequest = PPRequest()


    companion object {
        @Volatile
        private var me: PPRequestProvider? = null

        @JvmStatic
        fun get(): PPRequestProvider {
            // The volatile field lets the unlocked check see a fully built instance, and the
            // second check inside the lock keeps two threads from each creating one.
            if (me == null) {
                synchronized(PPRequestProvider::class.java) {
                    if (me == null) {
                        me = PPRequestProvider()
                    }
                }
            }
            return me!!
        }

    }
}
