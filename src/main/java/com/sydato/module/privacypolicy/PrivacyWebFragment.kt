/*
 * Shows the privacy policy page in a WebView and sets the top bar title from the page title. A
 * loading dialog opens before the first load and closes when progress reaches 100. Every link the
 * page opens is loaded inside the same WebView. The top bar's back button is only added when the
 * host is PrivacyPolicyActivity. That button asks the activity to remove this fragment, so it
 * follows the same path as the Back key.
 */
package com.sydato.module.privacypolicy

import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import butterknife.BindView
import com.galvito.pilaipiwang.ui.view.PPWebView
import com.sydato.app.biz.store.R
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class PrivacyWebFragment : PPBaseFragment() {

    companion object {
        private const val URL_PRIVACY_POLICY = "https://wap.market.example/help/index/53"

        @JvmStatic
        fun newInstance(): Fragment {
            return PrivacyWebFragment()
        }
    }

    @BindView(R.id.topbar) lateinit var mTopBar: PUITopBar
    @BindView(com.sydato.app.biz.ad.R.id.webview) lateinit var mWebView: PPWebView

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.fragment_privacy_web_layout
    }

    override fun initView(rootView: View) {
        val activity = activity
        // This check is false when the fragment is not attached, so no back button is added in
        // that case either.
        if (activity?.let{it is PrivacyPolicyActivity}?: false) {
            mTopBar.addLeftBackImageButton().setOnClickListener {
                (activity as PrivacyPolicyActivity).finishPrivacyWebFragment()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW //安卓5.0,使Android Webview支持http与https混合模式加载
        }
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The title can be null, for example before the page has set one.
                mTopBar.setTitle(title)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // Progress may reach 100 once per page load. So the dismiss can run again for each
                // later link, after the dialog is already gone.
                if (newProgress == 100) {
                    this@PrivacyWebFragment.dismissLoadingDialog()
                }
                super.onProgressChanged(view, newProgress)
            }
        }

        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String?
            ): Boolean {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of passing it on to another app.
                mWebView.loadUrl(url)
                JSHookAop.loadUrl(mWebView, url)
                return true
            }
        }
        // The loading dialog is shown before the load starts, so the progress callback has
        // something to dismiss.
        showLoadingDialog()
        mWebView.loadUrl(URL_PRIVACY_POLICY)
        JSHookAop.loadUrl(mWebView, URL_PRIVACY_POLICY)
    }
}
