/*
 * Starts payments through two SDKs. WeChat Pay sends a PayReq, built from a map of order fields,
 * through the IWXAPI owned by the singleton. Alipay runs PayTask on a new thread and parses its
 * raw reply with Result. The instance getter creates the singleton once and registers the app id
 * at that point. Only an Alipay success reaches the caller, through PayInterface; pending and
 * failed replies end in toasts.
 */
package com.sydato.app.biz.api

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.alipay.sdk.app.PayTask
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.toast.PPToast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayManager {
    fun checkCanPay(): Boolean {
        // lowest WeChat API level that supports payment
        return wxApi.wxAppSupportAPI >= 570425345
    }

    fun wechatPay(model: Map<*, *>) {
        // Checks through the singleton, not this object, so the level test uses the registered
        // API.
        if (!instance.checkCanPay()) {
            PPToast.show("微信版本过低或未安装")
            return
        }
        val req = PayReq()
        // Each field is read by key and cast to String?. A missing key gives null, and a
        // non-string value throws ClassCastException.
        req.appId = model["openID"] as String?
        req.partnerId = model["partnerId"] as String?
        req.prepayId = model["prepayId"] as String?
        req.nonceStr = model["nonceStr"] as String?
        req.timeStamp = model["timeStamp"] as String?
        req.packageValue = model["package"] as String?
        req.sign = model["sign"] as String?
        wxApi.sendReq(req)
    }

    fun alipay(activity: Activity, payOrder: String, callback: PayInterface) {
        val runable = AlipayRunable(payOrder, activity, callback)
        // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread. The
        // callback therefore fires on that thread, not the caller's.
        Thread(runable).start()
    }

    private fun checkAliPayInstalled(): Boolean {
        var componentName: ComponentName? = null
        try {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Any failure here is swallowed and reported as not installed. This includes a null
            // PPContext.context failing the !! check.
            componentName = intent.resolveActivity(PPContext.context!!.packageManager)
        } catch (e: Exception) {
        }
        return componentName != null
    }

    private class AlipayRunable(private val info: String, val activity: Activity, val callback: PayInterface) :
        Runnable {
        override fun run() {
            val task = PayTask(activity)
            val result = task.pay(info, true)
            val orderResult = Result(result)
            // Only status 9000 counts as success and only 8000 as pending. Every other status,
            // including a null one, goes to the failure toast.
            if (orderResult.isSuccess) {
                callback.paySuccess()
            } else if (orderResult.isPending) {
                PPToast.show("支付结果确认中，请稍后刷新，以免重复支付。")
            } else {
                PPToast.show("支付失败, code = " + orderResult.statusCode + ", error = " + orderResult.memo)
            }
        }
    }

    companion object {
        /**
         * The same as instance, for callers that ask with a call.
         */
        @JvmStatic
        fun getInstance(): PayManager = instance

        private val APP_ID = "YOUR_WECHAT_APP_ID"

        @Volatile
        private var mManager: PayManager? = null

        /**
         * The getter is renamed for Java so it does not clash with the explicit getInstance()
         * above.
         */
        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: PayManager
            get() {
                // The volatile field lets later calls skip the lock. The second null check stops
                // two racing threads from each building and registering a PayManager.
                if (mManager == null) {
                    synchronized(PayManager::class.java) {
                        if (mManager == null) {
                            mManager = PayManager()
                            mManager!!.wxApi.registerApp(APP_ID)
                        }
                    }
                }
                return mManager!!
            }
    }

    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(PPContext.context, APP_ID)
}
