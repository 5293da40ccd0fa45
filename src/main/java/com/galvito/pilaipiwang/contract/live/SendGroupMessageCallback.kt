/*
 * Wraps an IM group-message send. Results go to the optional wrapped callback first, and errors
 * are then logged and turned into user feedback. Code 80003 shows a retry toast, or a test toast
 * in debug builds only. Any other error parses desc as a JSON error model, whose handleType
 * chooses silence, a message through the callback, a dialog, or a toast.
 */
package com.galvito.pilaipiwang.contract.live

import android.content.Context

import com.google.gson.Gson
import com.galvito.pilaipiwang.tencent.presenter.PPIMErrorInfoModel
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.toast.PPToast
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

class SendGroupMessageCallback(
    private val callback: PPIMSendCallback<V2TIMMessage>?,
    private val showRetryText: Boolean,
    private val context: Context?
):V2TIMSendCallback<V2TIMMessage>{

    override fun onSuccess(message: V2TIMMessage?) {
        callback?.onSuccess(message)
    }

    override fun onError(code: Int, desc: String?) {
        callback?.onError(code, desc)
        PPLog.e("IM", "seller 消息发送失败：code=$code, msg=$desc")

        // When showRetryText is false outside debug builds, code 80003 gives no on-screen
        // feedback.
        if (code == 80003) {
            if (showRetryText) {
                PPToast.show("发送失败, 请重试 [80003]")
            } else if (PPBuildConfig.isDebug()) {
                PPToast.show("[测试toast] 80003 回调失败或回包超时")
            }
            // Returns so that 80003 never reaches the JSON parsing below.
            return
        }

        try {
            // If desc does not parse into the model, or is null so that Gson returns null and the
            // field access throws, the catch shows the raw desc instead.
            val errorModel = Gson().fromJson(desc, PPIMErrorInfoModel::class.java)
            when (errorModel.handleType) {
                1 -> {
                    // do nothing
                }
                2 -> {
                    callback?.showErrorMessage(errorModel.msg)
                }
                3, 4 -> {
                    val dialog = DefaultDialog(context)
                    dialog.setTitle("提示")
                    dialog.setMessage(errorModel.msg)
                    // Type 3 only closes with a confirm button; type 4 also logs the account out
                    // before the dialog is shown.
                    val okButtonText = if (errorModel.handleType == 3) {
                        "确认"
                    } else {
                        AccountManager.getInstance().logout()
                        "知道了"
                    }
                    dialog.setOkButton(okButtonText) { v ->
                        dialog.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                    dialog.show()
                }
                else -> {
                    PPToast.show("消息发生失败 code=$code, msg=${errorModel.msg }")
                }
            }
        } catch (e: Exception) {
            PPToast.show("消息发生失败 code=$code, msg=$desc")
        }
    }

    override fun onProgress(progress: Int) {
    }
}
