/*
 * Hosts a handwritten-signature web page in a WebView and connects it to native code. initView
 * reads the sign ID from the intent, and initWeb then loads the signature URL that carries that
 * ID. When the first page finishes loading, the user ID, token and store ID are pushed into the
 * page through its initData function. When the page calls toFinishOprate through the "pilaipiwang"
 * bridge, the activity opens the results screen with the contract URL and the same sign ID, then
 * finishes.
 */
package com.galvito.pilaipiwang.ui.activity.seller.sign

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.web.WebInitData
import com.galvito.pilaipiwang.ui.activity.shop.SignDetailActivity
import com.galvito.pilaipiwang.ui.activity.shop.SigningResultsActivity
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import java.lang.ref.WeakReference

class NewWebSignActivity: PPBaseActivity() {

    /* 签名ID*/
    var signId = ""

    /* web通信data*/
    private var hasInitData = false

    /**
     * Assigned in initView. Every other method here uses it, so calling any of them before
     * initView throws UninitializedPropertyAccessException.
     */
    lateinit var mWebView: WebView

    lateinit var mTopBar: PUITopBar


    companion object{

        var SIGN_ID = "sign_id"

        /**
         * 获取手写签名详情
         *
         */
        @JvmStatic
        fun getSingId(context: Context, signId: String?):Intent{
            // A null signId is stored as a null extra, which initIntent ignores, so signId stays
            // empty.
            var intent = Intent(context,NewWebSignActivity::class.java)
            intent.putExtra(SIGN_ID,signId)
            return intent
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_web_sign
    }

    override fun initView() {
        mWebView= findViewById(R.id.web_view)
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar)
        mTopBar.title = "手写签名"
        // Must run before initWeb, because initWeb builds the page URL from signId.
        initIntent(intent)
        initWeb()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only updates signId. The loaded page is not reloaded, so the new value reaches
        // startResultsActivity but not the URL already in use.
        initIntent(intent)
    }

    fun initIntent(intent: Intent?) {
        // Overwrites signId only when the extra is present, so an intent without it keeps the
        // previous value. This key comes from SignDetailActivity, not this class's SIGN_ID.
        if (intent?.getStringExtra(SignDetailActivity.SIGN_ID)!=null){
            signId = intent?.getStringExtra(SignDetailActivity.SIGN_ID) ?: ""
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on every WebView in the process, while onResume affects only this one.
        mWebView.resumeTimers()
        mWebView.onResume()
    }

    fun initWeb(){
        val webSetting = mWebView.settings
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        // mixedContentMode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Exposes the bridge as the JavaScript global "pilaipiwang", so the page calls
        // pilaipiwang.toFinishOprate(url).
        mWebView.addJavascriptInterface(SignJavascriptInterface(this),"pilaipiwang")
        mWebView.webViewClient = mWebViewClient
        // Example: signId "42" gives <base>/signature?id=42. An empty signId leaves "id=" with no
        // value.
        val url = ApiURLConfig.getSignStoreUrl() +"/signature?id=$signId"
        mWebView.loadUrl(url)
        JSHookAop.loadUrl(mWebView, url)
    }

    /**
     * web监听
     */
    private val mWebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showLoadingDialog("加载中...", true, true)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            dismissLoadingDialog()
            // hasInitData limits the initData push to the first page finish of this activity
            // instance. Later page loads skip it.
            if (hasInitData == false) {
                //WEB初始化数据
                hasInitData = true
                initWebData(true)
            }

        }
    }

    /**
     * 初始化Web数据
     * @param isFirstInit boolean
     */
    private fun initWebData(isFirstInit: Boolean) {
        // When the user or store is absent, its fields stay as empty strings, so the page still
        // receives every field.
        var webInitData = WebInitData()
        val user = AccountManager.getInstance().user
        val store = AccountManager.getInstance().store
        var userId = ""
        var token = ""
        var storeId = ""
        if (user != null) {
            userId = user!!.userId
            token = user!!.token
        }
        if (store!=null){
            storeId = store!!.storeId
        }
        if (store != null) {
            storeId = store!!.storeId
        }

        webInitData.setCustomInfo(if (isFirstInit) 1 else 0, userId, token, storeId)
        webInitData.setSensorsInfo(ModuleSourceHelper.getInstance().moduleSource)
        val webInitDataStr = Gson().toJson(webInitData)
        // The JSON is wrapped in single quotes as a JavaScript string literal, e.g.
        // javascript:initData('{"a":1}'), so the page receives it as text.
        val loadUrl = String.format("javascript:initData('%s')", webInitDataStr)
        mWebView!!.loadUrl(loadUrl)
        JSHookAop.loadUrl(mWebView, loadUrl)
    }

    /**
     * Holds the activity weakly so the bridge object kept by the WebView does not keep the
     * activity alive. If the activity has been collected, calls are dropped.
     */
    class SignJavascriptInterface(activity: NewWebSignActivity) {

        private val mActivity: WeakReference<NewWebSignActivity>

        init {
            mActivity = WeakReference(activity)
        }

        /**
         * 更新H5结束事件
         *
         * @param contractFileUrl 合同路径
         */
        @JavascriptInterface
        fun toFinishOprate(contractFileUrl: String?) {
            val activity = mActivity.get()
            activity?.startResultsActivity(contractFileUrl)
        }
    }

    /**
     * 签名结果展示页面
     *
     */
    fun startResultsActivity(contractFileUrl: String?) {
        // toFinishOprate runs on the WebView's JavaScript bridge thread, so starting and finishing
        // activities is moved to the main thread.
        runOnUiThread {
            var intent = Intent(SigningResultsActivity.getSingImage(this,contractFileUrl,signId))
            startActivity(intent)
            // Finishing removes the signing page, so Back from the results screen does not return
            // to it.
            finish()
        }
    }
}
