/*
 * Loads a fixed page into an embedded web view with JavaScript enabled, and offers a rules button.
 * Tapping the button stores a flag in PPCache under a fixed key, closes the screen and reports the
 * click to the analytics helper.
 */
package com.sydato.module.riskcontrol.courier.activity

import android.os.Build

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.X5WebView
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class FalsePunishmentWebActivity: PPBaseActivity() {

    lateinit var mWebView: X5WebView
    var mUrl: String = "https://wap.shop.example/help/index/201"

    override fun attachLayoutRes(): Int = R.layout.activity_web_false_punishment

    override fun initView()
    {
        initImmersionBar()

        mWebView = findViewById(R.id.web_view)

        val settings = mWebView.settings
        // mixedContentMode exists on WebSettings only from API 21, so the setter is called only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = 0
        }
        // 启用JavaScript
        settings.javaScriptEnabled = true

        mWebView.loadUrl(mUrl)
        JSHookAop.loadUrl(mWebView, mUrl)
        findViewById<PUIRoundTextView>(R.id.tv_rules).setOnClickListener {
             // The flag is written before finish() so it is already stored when the screen goes
             // away; the key must match whatever code reads it.
             PPCache.set("cache_key_saas_false_punishmen", "true")
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
