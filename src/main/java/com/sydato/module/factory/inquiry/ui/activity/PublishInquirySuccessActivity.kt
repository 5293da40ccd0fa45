/*
 * Confirms a published inquiry and lets the user publish another or go home. The top bar's back
 * action and the continue button both run publishInquiry, which asks the server whether another
 * inquiry may be published. A true result finishes this screen; an error, a false result or
 * missing data shows a toast and opens MainActivity. The back-home button opens MainActivity
 * directly.
 */
package com.sydato.module.factory.inquiry.ui.activity

import android.content.Intent
import android.view.View
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.view.Topbar
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.consult.model.ConsultVerifyModel
import com.sydato.net.StoreApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 发布询价成功
 */
class PublishInquirySuccessActivity : PPBaseActivity(), View.OnClickListener {

    /**
     * Created on first use; onDestroy cancels it.
     */
    private val mRequest by lazy { PPRequest() }

    override fun initView() {
        Topbar.createTopbar(this, "发布询价单").setOnLeftClickListener { publishInquiry() }

        findViewById<View>(R.id.tv_continue_release).setOnClickListener(this)
        findViewById<View>(R.id.ll_back_main).setOnClickListener(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_inquiry_success
    }

    override fun onClick(v: View) {
        when (v.id) {
            // 继续发布
            R.id.tv_continue_release -> {
                publishInquiry()
            }
            // 返回首页
            R.id.ll_back_main -> {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
        // The click is tracked after either branch has run, for any view routed to this listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun publishInquiry() {
        showLoadingDialog()
        val param = StoreApi.requestPrePostEnquiryVerify(1)
        // dismissLoadingDialog runs first, so the dialog closes on every outcome before any toast
        // or navigation.
        mRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                toast(it.headExceptionMsg)
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                (it.getData(param.tag) as ConsultVerifyModel?)?.run {
                    if (result) {
                        finish()
                    } else {
                        toast(hint)
                        startActivity(Intent(this@PublishInquirySuccessActivity, MainActivity::class.java))
                    }
                } ?: run {
                    toast(null)
                    startActivity(Intent(this@PublishInquirySuccessActivity, MainActivity::class.java))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

}
