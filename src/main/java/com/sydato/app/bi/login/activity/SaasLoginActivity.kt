/*
 * Shows a confirm and cancel screen for a login identified by a uuid taken from the launching
 * intent. Cancel just closes the screen. Confirm shows a loading dialog and sends the uuid through
 * LoginApi's check parameters with mPPRequest. A response without an exception closes the screen;
 * otherwise a hint dialog shows the message and closes the screen from its button. A request still
 * pending is cancelled in onDestroy.
 */
package com.sydato.app.bi.login.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.sydato.app.bi.login.activity.net.LoginApi
import com.sydato.app.biz.login.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder

class SaasLoginActivity : PPBaseActivity() {

    private val mPPRequest = PPRequest()
    lateinit var mTvConfirm: TextView
    lateinit var mTvCancel: TextView
    /**
     * Stays empty when the intent has no uuid extra, and is then sent empty.
     */
    private var uuid: String = ""

    override fun attachLayoutRes() = R.layout.biz_login_activity_saas_login

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        uuid = intent.getStringExtra(KEY_UUID) ?: ""
        mTvConfirm = findViewById(R.id.tv_confirm)
        mTvCancel = findViewById(R.id.tv_cancel)
        mTvCancel.setOnClickListener {
            finish()
        }
        mTvConfirm.setOnClickListener {
            checkQrCodeData()
        }
    }

    /**
     * 检测扫码的数据
     * 确认登录
     *
     */
    private fun checkQrCodeData() {
        showLoadingDialog()
        val param = LoginApi.createCheckSaasLoginQrCodeParam(uuid)
        // Both branches dismiss the loading dialog before acting on the result.
        mPPRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                showHintDialog(response.headExceptionMsg)
            } else {
                finish()
            }
        }
    }

    fun showHintDialog(msg: String?) {
        // The dialog neither closes on outside touch nor auto-dismisses, so its button is what
        // ends the screen.
        PPDialog.MessageBuilder(this)
            .setTitle("提示")
            .setMessage(msg)
            .setRightBtn(
                "确定",
                object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        finish()
                    }
                })
            .setCanceledOnTouchOutside(false)
            .setAutoDismiss(false)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPPRequest.cancel()
    }

    companion object {
        private const val KEY_UUID = "key_uuid"

        /**
         * A null uuid is stored as is; initView turns it into an empty string.
         */
        @JvmStatic
        fun getIntent(context: Context, uuid: String?) =
            Intent(context, SaasLoginActivity::class.java).apply {
                putExtra(KEY_UUID, uuid)
            }
    }
}
