/*
 * Shows a single full-width image in a web view, choosing the title and image from an int extra
 * set through getIntent. The explain type gives the filling guide and the register-success type
 * gives the submission notice. Callers should build the intent with getIntent so the extra key
 * matches.
 */
package com.sydato.module.factory.enter.ui.activity

import android.content.Context
import android.content.Intent

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.X5WebView
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar

/***************************************
 * 功能描述：完善工厂信息/填写指南 / 申请入驻页面
 ***************************************/
class PerfectFactoryExplainActivity : PPBaseActivity() {
    /**
     * Keeps its initial value when the extra is missing or holds a type other than the two
     * constants.
     */
    private var mImageUrl = ""

    override fun initView() {
        intent?.let {
            if (it.hasExtra(KEY_ENTER_TYPE)) {
                // The default is never used because hasExtra was checked just above.
                when (intent.getIntExtra(KEY_ENTER_TYPE, ENTER_TYPE_EXPLAIN)) {
                    ENTER_TYPE_EXPLAIN -> {
                        findViewById<PUITopBar>(R.id.topbar).setTitle("填写指南")
                        mImageUrl = "https://download.appvendor.example/App_File/apply_factory_intro.jpg"
                    }
                    ENTER_TYPE_REGISTER_SUCCESS -> {
                        findViewById<PUITopBar>(R.id.topbar).setTitle("提交成功")
                        mImageUrl =
                            "https://download.appvendor.example/App_File/image_registed_success.jpg"

                    }
                }
            }
        }

        // Setting width to 100% with auto height scales the image to the view width while keeping
        // its aspect ratio.
        val html = "<img src=\"${mImageUrl}\" style=\"width:100%;height:auto\"/>"
        val webView = findViewById<X5WebView>(R.id.webView)
        webView.settings.setSupportZoom(false) //设置是否支持缩放
        webView.settings.setBuiltInZoomControls(false) //设置是否显示缩放容器
        webView.settings.setUseWideViewPort(false) //是否使用wide viewport
        webView.settings.setLoadWithOverviewMode(true) //设置WebView是否使用预览模式加载界面。
        webView.settings.setAppCacheEnabled(true)
        webView.settings.setDomStorageEnabled(true)
        webView.settings.setBlockNetworkImage(false) //设置webView加载的页面的图片是否阻塞加载。
        // With about:blank as the base URL the page has no origin of its own, so the image loads
        // from its absolute address.
        webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null)
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_perfect_factory_explain;
    }

    companion object {
        private const val KEY_ENTER_TYPE = "KEY_ENTER_TYPE"
        /**
         * Only these two values are handled in initView; any other value passed to getIntent
         * leaves both the title and the image unset by this class.
         */
        const val ENTER_TYPE_EXPLAIN = 1
        const val ENTER_TYPE_REGISTER_SUCCESS = 0

        /**
         * type [ENTER_TYPE_EXPLAIN] [ENTER_TYPE_REGISTER_SUCCESS]
         */
        @JvmStatic
        fun getIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, PerfectFactoryExplainActivity::class.java)
            intent.putExtra(KEY_ENTER_TYPE, type)
            return intent
        }
    }
}
