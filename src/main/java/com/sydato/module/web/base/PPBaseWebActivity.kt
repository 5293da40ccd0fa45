/*
 * Base activity that hosts an X5 WebView whose page can call back into the app. initView wires the
 * top bar back button, both clients and a JS bridge, and the bridge routes close requests back
 * into toClosePage. Page start and finish show and hide a loading dialog. The first finished page
 * receives an initData call carrying the signed-in user's id and token as JSON. Back presses from
 * the top bar or the hardware key first ask the page whether it handles them, and otherwise close
 * the activity.
 */
package com.sydato.module.web.base

import android.graphics.Bitmap
import android.os.Build
import android.view.KeyEvent
import butterknife.BindView
import com.google.gson.Gson
import com.galvito.pilaipiwang.model.web.WebInitData
import com.sydato.app.biz.store.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * @Description 基础的 web页面
 */
abstract class PPBaseWebActivity : PPBaseActivity(), BaseJsBridgeBehavior {

    @BindView(R.id.topbar)
    lateinit var mTopBar: PUITopBar

    @BindView(com.galvito.pilaipiwang.R.id.web_view)
    lateinit var mWebView: WebView

    override fun attachLayoutRes() = com.galvito.pilaipiwang.R.layout.activity_x5_web_view_base

    override fun initView() {
        mTopBar.addLeftBackImageButton().setOnClickListener {
            onClickBack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        with(mWebView.settings) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 2：兼容模式，允许混合的图片等内容，不允许 http 脚本
                mixedContentMode = 2
            }
        }
        mWebView.webChromeClient = mWebChromeClient
        mWebView.webViewClient = mWebViewClient
        // Exposed to page scripts under the name pilaipiwang; subclasses can supply a richer
        // interface by overriding attachJsInterface.
        mWebView.addJavascriptInterface(attachJsInterface(), "pilaipiwang")
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
        mWebView.resumeTimers()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
        mWebView.pauseTimers()
    }

    open fun attachJsInterface(): PPBaseJsInterface = PPBaseJsInterface(this)

    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onReceivedSslError(
            webView: WebView?,
            sslErrorHandler: SslErrorHandler?,
            sslError: SslError?) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError)
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler?.cancel()
        }

        override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
            super.onPageStarted(webView, s, bitmap)
            showLoadingDialog("加载中...", true, true)
        }

        override fun onPageFinished(webView: WebView?, s: String?) {
            super.onPageFinished(webView, s)
            dismissLoadingDialog()
            // Only the first finished load sends initData; later navigations in the same activity
            // don't send it again.
            if (!hasInitData) {
                hasInitData = true
                initWebData(true)
            }
        }
    }
    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(webView: WebView?, title: String?) {
            super.onReceivedTitle(webView, title)
            if (null == title || title.isBlank()) {
                return
            }
            val url = mWebView.url
            if (url.contains(title)) {
                return
            }

            mTopBar.setTitle(title)
        }
    }

    private var hasInitData = false
    private fun initWebData(isFirstInit: Boolean) {
        val webInitData = WebInitData()
        val user = AccountManager.getInstance().user
        // With no signed-in user, an empty id and token are sent.
        var userId = ""
        var token = ""
        if (user != null) {
            userId = user.userId
            token = user.token
        }
        webInitData.setCustomInfo(if (isFirstInit) 1 else 0, userId, token)

        val data = preProcessWebInitData(webInitData)
        val json = Gson().toJson(data)
        // The JSON is wrapped in single quotes, so the page receives it as a string argument to
        // initData.
        val jsInitDataUrl = String.format("javascript:initData('%s')", json)
        mWebView.loadUrl(jsInitDataUrl)
        // The same script URL is also reported to the analytics SDK's JS hook.
        JSHookAop.loadUrl(mWebView, jsInitDataUrl)
    }

    /**
     * 允许子类自定义处理网页数据
     */
    protected open fun preProcessWebInitData(webInitData: WebInitData): WebInitData {
        return webInitData
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        mWebView.destroy()
        super.onDestroy()
    }

    override fun toClosePage() {
        finish()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack()
            // Returning false without calling super skips the default back handling, so whether
            // the activity closes is left to onClickBack.
            return false
        }

        return super.onKeyDown(keyCode, event)
    }

    private fun onClickBack() {
        try {
            mWebView.evaluateJavascript("javascript:onClickBack()") {
                val result: String = it.trim()
                // The page returns "1" when it handled the back press; any other result closes the
                // activity.
                if ("1" == result) {
                    // 前端已处理
                } else {
                    // 前端不处理，原生处理
                    finish()
                }
            }
        } catch (e: Exception) {
            // If the script can't be run, the activity closes directly.
            finish()
        }
    }
}
