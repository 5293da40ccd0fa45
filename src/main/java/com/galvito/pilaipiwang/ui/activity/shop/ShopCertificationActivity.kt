/*
 * Lets a store owner pick a subject type (5, 6 or 7) to certify under, and shows a rules text for
 * each type. On every resume, getCertification asks STORE_GETSUBJECTTYPE which rows and whether
 * the commit button apply, and shows or hides each view. Tapping a row runs selectSubject, which
 * checks the choice against STORE_CHECKSUBJECT. Only on success does it open
 * RequiredInformationActivity with that type and the entry state received by this screen. The
 * three loadData calls fill each row's description from STORE_REGULATION, and the commit button
 * leaves for ApplyOpenShopActivity.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shop.CertificationBean
import com.galvito.pilaipiwang.model.shop.ShopRulesBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class ShopCertificationActivity : PPBaseActivity() {
    lateinit var mRlXiaoWei: RelativeLayout

    lateinit var mRlUser: RelativeLayout
    lateinit var mRlEnterprise: RelativeLayout
    lateinit var mDetateRules: TextView
    lateinit var mCommit: PUIRoundTextView
    /**
     * Entry state from the AUTHENTICATION_STATE extra (default 1). It is forwarded unchanged to
     * RequiredInformationActivity, where it selects the certification code.
     */
    var mAuthenticationState: Int = 1

    /**
     * Status is fetched again on every resume, so visibility is refreshed after returning from a
     * later screen. getCertification uses the views that initView assigns.
     */
    override fun onResume() {
        super.onResume()
        val user = AccountManager.getInstance().user
        // Sub-accounts and missing users skip the fetch, leaving every row and the button as the
        // layout defines them.
        if (null == user || user.isSubAccount) return
        getCertification(user)
    }

    override fun initView() {
        mAuthenticationState = intent.getIntExtra("AUTHENTICATION_STATE", 1);
        mRlXiaoWei = findViewById(R.id.rl_xiaowei)
        mRlUser = findViewById(R.id.rl_user)
        mRlEnterprise = findViewById(R.id.rl_enterprise)
        mDetateRules = findViewById(R.id.tv_detate_rules)
        mCommit = findViewById(R.id.pui_tv_commit)
        // Row-to-type mapping 5, 6, 7 matches the values RequiredInformationActivity switches on.
        mRlXiaoWei.setOnClickListener {
            selectSubject(5)
        }
        mRlUser.setOnClickListener {
            selectSubject(6)
        }
        mRlEnterprise.setOnClickListener {
            selectSubject(7)
        }
        // finish() removes this screen, so going back from ApplyOpenShopActivity does not return
        // here.
        mCommit.setOnClickListener {
            val intent = Intent(this, ApplyOpenShopActivity::class.java)
            startActivity(intent)
            finish()
        }
        mDetateRules.setOnClickListener {
            // Uses the fixed key "subjectRuleMicro" whatever row is visible.
            startActivity(Intent(DetailedRulesActivity.getCode(this, "subjectRuleMicro")))
        }
        val mTvXiaoWei: TextView = findViewById(R.id.tv_xiaowei)
        val mTvUser: TextView = findViewById(R.id.tv_person)
        val mTvEnterprise: TextView = findViewById(R.id.tv_enterprise)

        // Three independent requests each write only to their own TextView, so it does not matter
        // in what order the responses arrive.
        loadData("authMicro", mTvXiaoWei)
        loadData("authPerson", mTvUser)
        loadData("authCompany", mTvEnterprise)
    }

    override fun attachLayoutRes(): Int =R.layout.activity_shop_certification
    private fun selectSubject(type: Int) {
        val request = PPRequest()
        val user = AccountManager.getInstance().user ?: return
        // The response body is mapped to Any and never read; only whether the request failed
        // matters.
        val param: PPParamSet.JavaParam = PPParamSet.JavaParam(JavaUrl.STORE_CHECKSUBJECT, Any::class.java)
        param.put("storeId", user.storeId)
        param.put("type", type.toString())
        param.method(PPParamSet.Method.GET)
        // A failed check toasts the server message and stays on this screen; only success
        // navigates.
        request.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }

            //跳转提交资料界面
            val intent1 = RequiredInformationActivity.getSelectShopType(
                this,
                type,
                mAuthenticationState
            )
            startActivity(intent1)
        }
    }

    /**
     * 获取当前店铺的提交状态和需要提交的资质
     */
    private fun getCertification(user: User) {
        val request = PPRequest()
        // Response flags drive the visibility of the commit button and each subject row.
        val param: PPParamSet.JavaParam = PPParamSet.JavaParam(JavaUrl.STORE_GETSUBJECTTYPE, CertificationBean::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("storeId", user.storeId)
        request.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            val certificationBean =
                response.getData(JavaUrl.STORE_GETSUBJECTTYPE) as CertificationBean? ?: return@excute
            //处理显示申请主体不显示
            if (certificationBean!!.storeType) {
                mCommit.setVisibility(View.VISIBLE)
            } else
            {
                mCommit.setVisibility(View.GONE)
            }
            if (certificationBean!!.microType) {
                mRlXiaoWei.setVisibility(View.VISIBLE)
            } else{
                mRlXiaoWei.setVisibility(View.GONE)

            }
            if (certificationBean!!.personalType) {
                mRlUser.setVisibility(View.VISIBLE)
            } else {
                mRlUser.setVisibility(View.GONE)
            }
            if (certificationBean!!.enterpriseType) {
                mRlEnterprise.setVisibility(View.VISIBLE)
            } else {
                mRlEnterprise.setVisibility(View.GONE)
            }
        }
    }

    /**
     * 获取入驻资质介绍
     */
    fun loadData(uniqueCode: String, textView: TextView) {
        val request = PPRequest()
        val param: PPParamSet.JavaParam = PPParamSet.JavaParam(JavaUrl.STORE_REGULATION, ShopRulesBean::class.java)
        param.put("uniqueCode", uniqueCode)
        param.method(PPParamSet.Method.GET)
        request.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            // If no object comes back, the TextView keeps its layout text. Otherwise the content
            // string is parsed as HTML into styled text.
            val `object` = response.getData(JavaUrl.STORE_REGULATION) as ShopRulesBean?
            if (`object` != null) {
                textView.setText(Html.fromHtml(`object`!!.content))

            }
        }
    }
}
