/*
 * Drives the screen for changing a shop's certification subject. initView shows a loading state
 * and asks the presenter for the allowed subject types and for two regulation texts keyed
 * "authPerson" and "authCompany". The presenter reports back through the IView callbacks: the
 * three state callbacks switch the multi-state layout, and onShowRegulation fills in the matching
 * row text. The rows shown depend on the subject-type flags, and tapping a row opens
 * RequiredInformationActivity with different arguments.
 */
package com.sydato.module.storeAuthentication.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.activity.shop.RequiredInformationActivity
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.storeAuthentication.bean.AuthenticationSubjectTypeData
import com.sydato.module.storeAuthentication.contract.ShopCertificationChangeContract

import kotlin.jvm.JvmStatic

class ShopCertificationChangeActivity : PPBaseMvpActivity<ShopCertificationChangeContract.Presenter>(),
    ShopCertificationChangeContract.IView {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, ShopCertificationChangeActivity::class.java)
        }
    }

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout
    @BindView(R.id.rl_user)
    lateinit var mRlPerson: RelativeLayout
    @BindView(R.id.rl_enterprise)
    lateinit var mRlEnterPrise: RelativeLayout
    @BindView(R.id.tv_person)
    lateinit var mTvPerson: TextView
    @BindView(R.id.tv_enterprise)
    lateinit var mTvEnterPrise: TextView

    /**
     * Hands the base class a presenter that reports back to this activity through the IView
     * callbacks.
     */
    override fun attachPresenter(): ShopCertificationChangeContract.Presenter {
        return ShopCertificationChangeContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_shop_certification_change

    override fun initView() {
        initImmersionBar()
        // The loading layout stays until the presenter calls onShowContent, onShowNetError or
        // onShowNotData, since only those change the layout state.
        mStatesLayout.showLoadingLayout()
        mPresenter.loadSubjectTypeData()
        // These keys must match the strings tested in onShowRegulation; if one side changes and
        // the other does not, that row's text is never set.
        mPresenter.loadRegulation("authPerson")
        mPresenter.loadRegulation("authCompany")
    }

    override fun onShowNetError() {
        mStatesLayout.showNetOffLayout()
    }

    override fun onShowNotData() {
        mStatesLayout.showEmptyLayout()
    }

    override fun onShowContent(authenticationSubjectTypeData: AuthenticationSubjectTypeData) {
        mStatesLayout.showContentLayout()
        // Comparing with true treats null as false, so a flag missing from the response hides its
        // row; for example, {"personalType":true} with no enterpriseType shows only the person
        // row.
        if (authenticationSubjectTypeData.personalType == true) {
            mRlPerson.visibility = View.VISIBLE
        } else {
            mRlPerson.visibility = View.GONE
        }
        if (authenticationSubjectTypeData.enterpriseType == true) {
            mRlEnterPrise.visibility = View.VISIBLE
        } else {
            mRlEnterPrise.visibility = View.GONE
        }
    }

    override fun onShowRegulation(uniqueCode: String, content: String) {
        if (uniqueCode.equals("authPerson")) {
            // fromHtml parses the markup and toString drops its styling, while trim removes the
            // newlines that block tags leave behind, so "<p>Rule</p>" becomes "Rule"; any other
            // key is ignored.
            mTvPerson.text = Html.fromHtml(content).toString().trim()
        } else if (uniqueCode.equals("authCompany")) {
            mTvEnterPrise.text = Html.fromHtml(content).toString().trim()
        }
    }

    @OnClick(R.id.rl_user, R.id.rl_enterprise)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.rl_user -> {
                // The person row passes 6 and the enterprise row passes 7, both with 2; this
                // activity is not finished, so Back returns here.
                startActivity(RequiredInformationActivity.getSelectShopType(this@ShopCertificationChangeActivity, 6, 2))
            }
            R.id.rl_enterprise -> {
                startActivity(RequiredInformationActivity.getSelectShopType(this@ShopCertificationChangeActivity, 7, 2))
            }
        }
    }
}
