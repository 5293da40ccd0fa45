/*
 * Routes a scanned QR code: it shows a loading dialog, asks the server for a route for the code,
 * then either opens a SaaS login screen (route 1) or runs a second waybill lookup (route 2). The
 * waybill lookup opens either a native order result screen or a Flutter invoice page. The dialog
 * made in requestData is passed down the call chain, and each finished branch dismisses it.
 * Request errors dismiss the dialog and toast the head exception message.
 */
package com.sydato.manager

import android.content.Context
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.activity.seller.SearchQrCodeOrderResultActivity
import com.sydato.app.bi.login.activity.SaasLoginActivity
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.utils.PPSafeDialogUtils
import java.util.HashMap

object PPScanUtil {

    /**
     * 根据qrcode处理结果
     */
    @JvmStatic
    fun handleResult(text: String?, context: Context?) {
        // A null text or context ends the call silently, before any dialog is shown.
        text ?: return
        context ?: return
        requestData(text, context)
    }

    @JvmStatic
    private fun requestData(qrCode: String, context: Context) {
        val progressDialog = showLoadingDialog(context)
        val param = PPParamSet.JavaParam(JavaUrl.SCAN_CODE_ROUTE,HashMap::class.java)
        param["code"]= qrCode
        param.method(PPParamSet.Method.GET)
        val request = PPRequest()
        request.excute(PPParamSet(param)){
            if(it.hasException()){
                dismissLoadingDialog(progressDialog)
                PPToast.show(it.headExceptionMsg)
            }else{
                val result : HashMap<String, Any> = it.getData(param.tag)!!
                // The route is read as a Double, so 1.0 becomes 1. A missing or non-numeric value
                // gives null, so nothing is opened and only the dialog is dismissed.
                val type = (result["route"] as? Double)?.toInt()
                when(type) {
                    1 -> saasLogin(qrCode, context)
                    // the waybill check dismisses the dialog itself
                    2 -> {
                        checkWaybillRecord(qrCode, context, progressDialog)
                        // Returning from the callback skips the dismiss below, so the dialog stays
                        // up until the waybill request completes.
                        return@excute
                    }
                }
                dismissLoadingDialog(progressDialog)
            }
        }
    }

    private fun saasLogin(qrcode: String, context: Context) {
        if (qrcode.startsWith("ppStoreSaas://")) {
            val qrcodeParts = qrcode.split("login/".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            if (qrcodeParts.size == 2){
                context.startActivity(SaasLoginActivity.getIntent(context, qrcodeParts[1]))
            }
        }
    }

    private fun checkWaybillRecord(qrCode: String, context: Context, progressDialog: PPProgressDialog){
        val param = PPParamSet.JavaParam(JavaUrl.CHECK_WAYBILL_RECORD,HashMap::class.java)
        param["invoiceNo"]= qrCode
        val request = PPRequest()
        request.excute(PPParamSet(param)){
            if(it.hasException()){
                dismissLoadingDialog(progressDialog)
                PPToast.show(it.headExceptionMsg)
            }else{
                // The dialog is dismissed before any screen is started.
                dismissLoadingDialog(progressDialog)
                val result : HashMap<String, Any> = it.getData(param.tag)!!
                // Only type 1.0 opens the native result screen. Every other value opens the
                // Flutter invoice page with the scanned code as invoiceNo.
                val type = result["type"] as Double
                when(type) {
                    1.0 -> context.startActivity(SearchQrCodeOrderResultActivity.getIntent(context,qrCode))
                    else -> PPFlutterEngineBuilder.build("/flutter/seller/invoice")
                        .withString("invoiceNo",qrCode)
                        .navigation(context)
                }
            }
        }
    }

    /**
     * loading
     */
    @JvmStatic
    fun showLoadingDialog(context: Context) : PPProgressDialog {
        val progressDialog = PPProgressDialog(context)
        // The user can close the dialog with back or an outside tap, but the request callbacks
        // still call dismiss when they finish.
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(true)
        PPSafeDialogUtils.showDialogSafely(progressDialog)
        return progressDialog
    }

    @JvmStatic
    fun dismissLoadingDialog(dialog: PPProgressDialog) = PPSafeDialogUtils.dismissDialogSafely(dialog)
}
