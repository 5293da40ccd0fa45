/*
 * Hosts a web page for the buyer identification answer flow and reacts to what the page reports.
 * The entry module source arrives as an intent extra, is read in prepareData and passed into the
 * page's init data; initView then loads the answer URL and records the start time. The page calls
 * back through the JavaScript bridge either to open the native identification screen or to report
 * a passed answer. A passed answer fetches the exam result and customer-service info together and
 * shows one of three dialog variants. On destroy the user state is refreshed and, unless a bridge
 * callback cleared the flag, a quit event is tracked.
 */
package com.sydato.module.web.userauth

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface
import com.galvito.pilaipiwang.model.buyer.CustomerServiceModel
import com.galvito.pilaipiwang.model.buyer.IdentifyExamResultBean
import com.galvito.pilaipiwang.model.web.WebInitData
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.buyer.BuyerIdentifyActivity
import com.galvito.pilaipiwang.ui.activity.shop.ApplyOpenShopActivity
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.web.base.PPBaseJsInterface
import com.sydato.module.web.base.PPBaseWebActivity
import com.sydato.net.MonitorApi
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class BuyerIdentifyWebActivity : PPBaseWebActivity() {

    companion object {
        private const val KEY_ENTRY_MODULESOURCE = "key_modulesource"
        private const val QUERY_EXAM_RESULT = "/user/app/identification/queryExamResult"
        private const val AUTH_ANSWER_VIEW_BOTTOM_TOAST = "\u5546\u54c1\u8be6\u60c5\u9875\u5e95\u90e8\u63d0\u793a"

        /**
         * Builds the launch intent; moduleSource ends up in mEntryModuleSource and, when not
         * blank, in the page's init data, the quit tracking event and the dialog routing.
         */
        @JvmStatic
        fun getIntent(context: Context, moduleSource: String): Intent {
            val intent = Intent(context, BuyerIdentifyWebActivity::class.java)
            intent.putExtra(KEY_ENTRY_MODULESOURCE, moduleSource)
            return intent
        }
    }

    private var mEntryModuleSource: String? = null
    /**
     * Set in initView; if the page was never loaded it stays 0, so the elapsed time in onDestroy
     * exceeds the one-hour window and no quit event is tracked.
     */
    private var mStartTimeSteam = 0L

    private val mRequest = PPRequest()
    /**
     * Starts true and is cleared by either bridge callback, so onDestroy counts only exits without
     * a callback as an interrupted quit.
     */
    var mIsInterruptExit = true

    override fun prepareData() {
        super.prepareData()
        if (intent.hasExtra(KEY_ENTRY_MODULESOURCE)) {
            mEntryModuleSource = intent.getStringExtra(KEY_ENTRY_MODULESOURCE)
        }
    }

    override fun initView() {
        super.initView()
        mTopBar.visibility = View.VISIBLE
        val url = ApiURLConfig.getUserAuthAnswerWebUrl()
        mWebView.loadUrl(url)
        JSHookAop.loadUrl(mWebView, url)
        mStartTimeSteam = System.currentTimeMillis()
    }

    override fun onDestroy() {
        AuthenticationStateManager.getInstance().updateUserStateData()
        mWebView.settings.builtInZoomControls = true
        mWebView.visibility = View.GONE
        mWebView.destroy()
        // 60 * 60 * 1000 ms is one hour; for example, leaving 5 minutes after load with the flag
        // still true tracks the quit event, while leaving after 2 hours does not.
        if (mIsInterruptExit && System.currentTimeMillis() - mStartTimeSteam < 60 * 60 * 1000L) {
            AuthenticationStateManager.getInstance().trackIdentifyQuitEvent(mEntryModuleSource, false)
        }
        super.onDestroy()
    }

    override fun attachJsInterface(): PPBaseJsInterface {
        return mJsInterface
    }

    /**
     * These methods are called from the page's JavaScript on a bridge thread, so each posts its
     * work to the UI thread before touching activity state.
     */
    private val mJsInterface = object : PPBaseJsInterface(this) {
        @JavascriptInterface
        fun toIdentifyAuthPage() {
            runOnUiThread {
                startActivity(Intent(this@BuyerIdentifyWebActivity, BuyerIdentifyActivity::class.java))
                // Cleared before finish so that the onDestroy that follows does not record this
                // navigation as a quit.
                mIsInterruptExit = false
                finish()
            }
        }

        @JavascriptInterface
        fun toAnswerSuccess() {
            runOnUiThread {
                onAnswerAuthSuccess()
                mIsInterruptExit = false
            }
        }
    }

    override fun preProcessWebInitData(webInitData: WebInitData): WebInitData {
        // Only a non-null, non-blank source is set; otherwise the init data is returned unchanged.
        if (mEntryModuleSource?.isNullOrBlank() == false) {
            webInitData.setUserAuthInfo(mEntryModuleSource)
        }
        return webInitData
    }

    internal fun onAnswerAuthSuccess() {
        // The exam result and customer-service info go out in one request set, and the callback
        // reads each result back by its own tag.
        val authResult = PPParamSet.JavaParam(QUERY_EXAM_RESULT, IdentifyExamResultBean::class.java)
        val kefu = MonitorApi.createCustomerServiceInfoParam(AccountManager.getInstance().user, "2")
        showLoadingDialog()
        mRequest.excute(PPParamSet(authResult, kefu)) {
            // Dismissed before the results are checked, so the loading dialog closes even when
            // either result is null.
            dismissLoadingDialog()
            val resultBean = it.getData(QUERY_EXAM_RESULT) as IdentifyExamResultBean?
            val kefuResultBean = it.getData(kefu.tag) as CustomerServiceModel?

            var name: String? = null
            var code: String? = null
            // Customer-service name and QR code are taken only when the exam type is not 2; for
            // type 2 or a null result both stay null and the dialog gets no service contact.
            resultBean?.let {
                if (it.examIdentityType != 2) {
                    name = kefuResultBean?.name
                    code = kefuResultBean?.qrcodeUrl
                }
            }
            // Type 3 gets dialog type 2, which leads to opening a shop; any other type, including
            // a null result, falls through to the coupon check, where no coupons gives dialog type
            // 0 and otherwise type 1 with the coupon list.
            when (resultBean?.examIdentityType) {
                3 -> {
                    AuthCouponDialog(this).apply {
                        type = 2
                        serviceQrCodeUrl = code
                        serviceName = name
                        mOnSubmitClickListener = View.OnClickListener {
                            startActivity(Intent(this@BuyerIdentifyWebActivity, ApplyOpenShopActivity::class.java))
                            finish()
                        }
                        // With outside touches and back cancelling disabled, the dialog can be
                        // left only through the submit listener, which always finishes this
                        // activity.
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                        showDialogSafely(this)
                    }
                }
                else -> {
                    if (resultBean?.discountCoupons.isNullOrEmpty()) {
                        AuthCouponDialog(this).apply {
                            type = 0
                            serviceQrCodeUrl = code
                            serviceName = name
                            mOnSubmitClickListener = View.OnClickListener {
                                // Returns to the main screen only when the source differs from the
                                // fixed constant and is non-null without "h5活动"; a null source
                                // makes the safe call yield null, so the activity just finishes.
                                if (AUTH_ANSWER_VIEW_BOTTOM_TOAST != mEntryModuleSource && mEntryModuleSource?.contains("h5活动") == false) {
                                    val intent = MainActivity.getIntentByType(this@BuyerIdentifyWebActivity, 0)
                                    // CLEAR_TOP removes activities above an existing main screen
                                    // in the task instead of stacking a new one on top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                }
                                finish()
                            }
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                            showDialogSafely(this)
                        }
                    } else {
                        AuthCouponDialog(this).apply {
                            type = 1
                            couponList = resultBean?.discountCoupons
                            serviceQrCodeUrl = code
                            serviceName = name
                            mOnSubmitClickListener = View.OnClickListener {
                                // Same routing rule as the coupon-free dialog above.
                                if (AUTH_ANSWER_VIEW_BOTTOM_TOAST != mEntryModuleSource && mEntryModuleSource?.contains("h5活动") == false) {
                                    val intent = MainActivity.getIntentByType(this@BuyerIdentifyWebActivity, 0)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                }
                                finish()
                            }
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                            showDialogSafely(this)
                        }
                    }
                }
            }
        }
    }
}
