/*
 * Shows a rules page whose content is chosen by a unique code from the intent. onCreate reads the
 * code, inflates the layout and binds the views, then fetches STORE_REGULATION with that code. The
 * response supplies the top-bar title and an HTML body, which is rendered in the com.tencent.smtt
 * WebView.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shop.ShopRulesBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.BaseActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.utils.GetWebContent
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import com.tencent.smtt.sdk.WebView

class DetailedRulesActivity : BaseActivity() {
    var uniqueCode = ""
    lateinit var mTopBar: PUITopBar
    lateinit var mTvHtmlText: WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar
        // Reads the code before loadData uses it. setContentView must come before initView because
        // findViewById needs the inflated layout.
        initIntent(intent)
        setContentView(R.layout.activity_detailed_rules)
        initView()
        loadData(uniqueCode)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only replaces uniqueCode; the page already shown is not reloaded here.
        initIntent(intent)
    }

    private fun initIntent(intent: Intent?) {
        // Keeps the previous value when the extra is missing, so a launch without it requests with
        // an empty code.
        if (intent?.getStringExtra(UNIQUE_CODE) != null) {
            uniqueCode = intent?.getStringExtra(UNIQUE_CODE) ?: ""
        }
    }

    fun initView() {
        mTvHtmlText = findViewById(R.id.tv_html_text)
        mTopBar = findViewById(R.id.pui_topbar)
    }

    fun loadData(uniqueCode: String) {
        PPRequest().apply {
            // With no logged-in user, this returns from loadData itself, because apply's lambda is
            // inline. No request is sent and the page stays blank.
            AccountManager.getInstance().user ?: return
            val param = PPParamSet.JavaParam(JavaUrl.STORE_REGULATION, ShopRulesBean::class.java)
            param.method(PPParamSet.Method.GET)
            param.put("uniqueCode", uniqueCode)
            excute(PPParamSet(param as PPParamSet.Param)) { response: PPResponse ->
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                    return@excute
                }
                // A null bean yields an empty title and empty HTML rather than a crash.
                val shopRulesBean =
                    response.getData(JavaUrl.STORE_REGULATION) as ShopRulesBean?
                mTopBar.title = shopRulesBean?.pageTitle ?: ""
                // Only the "alipaySignGuide" page renders at 30% text zoom; every other code uses
                // 100%.
                if (uniqueCode.equals("alipaySignGuide")) {
                    mTvHtmlText.settings.textZoom = 30
                } else {
                    mTvHtmlText.settings.textZoom = 100
                }
                var html = shopRulesBean?.content ?: ""
                html = GetWebContent.getHtmlData(html, 100)
                mTvHtmlText.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                // Passes the same HTML load to the Sensors Analytics hook.
                JSHookAop.loadDataWithBaseURL(mTvHtmlText, null, html, "text/html", "utf-8", null)
            }
        }
    }

    companion object {
        var UNIQUE_CODE = "unique_Code"

        /**
         * 获取开店规则
         */
        fun getCode(context: Context, uniqueCode: String): Intent {
            // The code is stored in the UNIQUE_CODE extra, which initIntent reads back.
            val intent = Intent(context, DetailedRulesActivity::class.java)
            intent.putExtra(UNIQUE_CODE, uniqueCode)
            return intent
        }
    }

}
