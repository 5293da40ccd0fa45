/*
 * Shows the required-documents page for one chosen subject type and, on submit, passes a code
 * chosen from the subject type and entry state to AuthenticationManager.startAvtivity. The caller
 * builds the launch intent with getSelectShopType. initView reads the two extras back through
 * initIntent, and the subject type picks which content key loadData sends to STORE_REGULATION. The
 * HTML that comes back is rendered in the WebView, and the same two values later decide the code
 * used by the submit button.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.content.Context
import android.content.Intent
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shop.ShopRulesBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.tencent.smtt.sdk.WebView

class RequiredInformationActivity : PPBaseActivity() {
    lateinit var mTvCommit: PUIRoundTextView
    lateinit var mTopBar: PUITopBar//标题栏
    lateinit var mTvHtmlText: WebView
    /**
     * Subject type read from the intent: 5, 6 or 7, and 0 when the extra is absent. With 0, no
     * content key is chosen and the submit button starts nothing.
     */
    var shopSelectType = 0
    /**
     * Entry state read from the AUTHENTICATION_STATE extra; it is 1 when the extra is absent.
     */
    var enterType =1


    companion object {
        /**
         * getSelectShopType writes the extra under this key and initIntent reads it back. The
         * setter changes the key for both, so changing it between writing and reading an intent
         * makes initIntent fall back to 0.
         */
        private var SHOP_SELECT_TYPE = "shopSelectType"
        fun getSHOP_SELECT_TYPE(): String {
            return SHOP_SELECT_TYPE
        }

        fun setSHOP_SELECT_TYPE(SHOP_SELECT_TYPE: String) {
            RequiredInformationActivity.SHOP_SELECT_TYPE = SHOP_SELECT_TYPE
        }
        /**
         * @param shopSelectType 主体类型：5-小微，6-个人，7-企业
         * @param enterType 作为 AUTHENTICATION_STATE 传入，决定提交时打开的认证界面
         */
        @JvmStatic
        fun getSelectShopType(context: Context, shopSelectType: Int, enterType: Int): Intent {
            val intent = Intent(context, RequiredInformationActivity::class.java)
            intent.putExtra(SHOP_SELECT_TYPE, shopSelectType)
            intent.putExtra("AUTHENTICATION_STATE", enterType)
            return intent
        }

    }

    fun initIntent(intent: Intent) {
        intent.getIntExtra(SHOP_SELECT_TYPE, 0)
        // Same key and defaults as getSelectShopType uses, so an intent built there round-trips
        // both values unchanged.
        shopSelectType = intent.getIntExtra(SHOP_SELECT_TYPE, 0);
        enterType =  intent.getIntExtra("AUTHENTICATION_STATE", 1);
    }

    override fun initView() {
        //状态栏
        initImmersionBar()
        val intent = intent
        initIntent(intent)
        mTvCommit = findViewById(R.id.tv_submit)
        mTvHtmlText = findViewById(R.id.tv_html_text)
        // Types other than 5, 6 or 7 leave this empty, and it is still passed to loadData.
        var uniqueCode : String = "";
        when (shopSelectType) {
            5 -> uniqueCode = "subjectDataMicro"
            6 -> uniqueCode = "subjectDataPerson"
            7 -> uniqueCode = "subjectDataCompany"
        }
        loadData(uniqueCode)
        // The code depends on the (subject type, entry state) pair; for example, type 6 with state
        // 2 passes "3032". Type 5 has no branch for state 2, and any pair without a branch does
        // nothing on click.
        mTvCommit.setOnClickListener {
            when (shopSelectType) {
                5 -> if(enterType==1){
                    AuthenticationManager.startAvtivity("1021")
                }else if(enterType==3){
                    AuthenticationManager.startAvtivity("4031")
                }
                6 -> if(enterType==1){
                    AuthenticationManager.startAvtivity("1022")
                }else if(enterType==2){
                    AuthenticationManager.startAvtivity("3032")
                }else if(enterType==3){
                    AuthenticationManager.startAvtivity("4032")
                }
                7 -> if(enterType==1){
                    AuthenticationManager.startAvtivity("1023")
                }else if(enterType==2){
                    AuthenticationManager.startAvtivity("3033")
                }else if(enterType==3){
                    AuthenticationManager.startAvtivity("4033")
                }

            }
        }



    }

    /**
     * 获取资料要求页面
     */
    fun loadData(uniqueCode: String) {
        val request = PPRequest()
        // With no logged-in user the request is never sent and the WebView stays empty.
        val user = AccountManager.getInstance().user ?: return
        val param: PPParamSet.JavaParam = PPParamSet.JavaParam(JavaUrl.STORE_REGULATION, ShopRulesBean::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("uniqueCode", uniqueCode)
        // On failure the server message is toasted and the WebView is left as it was.
        request.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            val `object` = response.getData(JavaUrl.STORE_REGULATION) as ShopRulesBean?
            val settings = mTvHtmlText.settings
            // Renders the page text at 80 percent of the default size.
            settings.textZoom = 80
            val dataStr = `object`?.content
            // The content is loaded as inline HTML in UTF-8 with no base URL.
            mTvHtmlText.loadDataWithBaseURL(null,dataStr,"text/html","utf-8",null)
        }
    }



    override fun attachLayoutRes(): Int = R.layout.activity_required_information
}
