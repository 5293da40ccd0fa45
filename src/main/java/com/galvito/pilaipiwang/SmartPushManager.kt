/*
 * Sends the device's push token to the server, delayed and retried through a handler on the main
 * looper. updateTxPushToken replaces any pending runnable with one that fires after 500 ms, so
 * calls close together lead to one request. A failed request reschedules itself every 10 seconds
 * with no limit, until a request succeeds or updateTxPushToken replaces the pending runnable.
 */
package com.galvito.pilaipiwang

import android.os.Handler
import android.os.Looper
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.UserApi
import com.tencent.android.tpush.XGPushConfig
import kotlin.jvm.JvmStatic

class SmartPushManager private constructor(){
    companion object{
        private var instance: SmartPushManager? = null
            get() {
                if (field == null) {
                    synchronized(SmartPushManager::class.java) {
                        if (field == null) {
                            field = SmartPushManager()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        fun get(): SmartPushManager {
            return instance!!
        }
    }

    private val mRequest by lazy { PPRequest() }
    private val mMainThreadHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * At most one pending update or retry; it is removed from the handler before being replaced.
     */
    private var mRetryRunnable: Runnable? = null

    fun updateTxPushToken() {
        mRetryRunnable?.also {
            mMainThreadHandler.removeCallbacks(it)
            mRetryRunnable = null
        }
        // 延迟0.5s请求更新push token
        mRetryRunnable = Runnable {
            requestToUpdateTXPushToken()
        }
        mMainThreadHandler.postDelayed(mRetryRunnable!!, 500)
    }

    private fun requestToUpdateTXPushToken() {
        // Without an application context no request is sent and no retry is scheduled.
        val appContext = PPContext.context ?: return
        val xgToken = XGPushConfig.getToken(appContext)
        val param = UserApi.createUserXGTokenParam(xgToken)
        mRequest.excute(PPParamSet(param)) {
            if (it.hasException()) {
                mRetryRunnable?.also { r -> mMainThreadHandler.removeCallbacks(r) }
                mRetryRunnable = Runnable {
                    requestToUpdateTXPushToken()
                }
                mMainThreadHandler.postDelayed(mRetryRunnable!!, 10 * 1000)
            }
        }
    }
}
