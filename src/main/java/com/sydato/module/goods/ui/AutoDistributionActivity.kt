/*
 * Shows a goods-specific web page inside a BridgeWebView and lets the page talk back to the app. A
 * caller builds the launch Intent with getIntent, initView reads the goods id from it, and
 * initWebView builds the page address from the logged-in user's id and token plus that goods id.
 * initWebView then applies the settings, installs the client, loads the page and registers two
 * JavaScript handlers. The page can close the screen through backToApp or pass a link to an
 * external browser through callAppBrowser, and the client also sends links under one fixed host
 * prefix to an external browser. onDestroy releases the WebView.
 */
package com.sydato.module.goods.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.WebSettings
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.google.gson.Gson
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.goods.model.AutoDistributionModel

class AutoDistributionActivity : PPBaseActivity() {

    private var mGoodsId: String? = null
    private val webView by lazy { findViewById<BridgeWebView>(R.id.webView) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_auto_distribution
    }

    override fun initView() {
        // If the extra is absent, mGoodsId stays null and the string template puts the text "null"
        // into the goodsId parameter.
        if(intent != null && intent.hasExtra(KEY_GOODS_ID)){
            mGoodsId = intent.getStringExtra(KEY_GOODS_ID)
        }
        initWebView()
    }

    private fun initWebView() {
        val user = AccountManager.getInstance().user
        val userId = user.userId
        val token = user.token
        val url = "https://dzph.superboss.cc/index.html?userId=$userId&token=$token&fromPlatform=PPW&goodsId=$mGoodsId"
        initWebViewSettings()
        // The client is installed before loadUrl, so the first navigation already goes through it.
        webView.webViewClient = MyClient(webView)
        webView.loadUrl(url)
        webView.registerHandler("backToApp"){
            data, _ ->
            finish()
        }
        webView.registerHandler("callAppBrowser"){
            data, _ ->
            val model = Gson().fromJson(data, AutoDistributionModel::class.java)
            if(model != null && !TextUtils.isEmpty(model.openUrl)){
                startActivity(DeviceUtil.openBrowser(model.openUrl))
            }
        }
    }

    class MyClient(webView: BridgeWebView) : BridgeWebViewClient(webView){
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links with this prefix open outside the app, and returning true stops the WebView
            // from loading them; all other links get the bridge client's default handling.
            if(url.startsWith("https://fuwu.jinritemai.com")){
                PPContext.context?.startActivity(DeviceUtil.openBrowser(url))
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    private fun initWebViewSettings() {
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = true
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    companion object{
        private const val KEY_GOODS_ID = "KEY_GOODS_ID"

        @JvmStatic
        fun getIntent(context: Context?, goodsId:String): Intent {
            val intent = Intent(context, AutoDistributionActivity::class.java)
            intent.putExtra(KEY_GOODS_ID, goodsId)
            return intent
        }
    }
}
