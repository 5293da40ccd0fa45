/*
 * Shows a store owner's authentication details: the legal person, the optional merchant licence,
 * the WeChat and Alipay payout accounts, and a store status row. On start it shows a loading state
 * and asks the presenter, which it builds around itself, to load the subject list. Results come
 * back through the contract's view callbacks, which switch the multi-state layout to content,
 * empty or network-error. The presenter's mAuthenticationListData and mAuthenticationId are shared
 * with this screen: they drive the subject-switch dialog and the reload after an account change.
 */
package com.sydato.module.storeAuthentication.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.ui.activity.shop.AuthenticationManager
import com.galvito.pilaipiwang.ui.activity.user.OpenStoreProtocolActivity
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.R
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.storeAuthentication.bean.StoreSubjectDetailModel
import com.sydato.module.storeAuthentication.contract.AuthenticationInfoContract
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar

class AuthenticationInfoActivity : PPBaseMvpActivity<AuthenticationInfoContract.Presenter>(),
    AuthenticationInfoContract.IView {
    /**
     * Every view field is resolved lazily on first access, so none may be read before the content
     * view from attachLayoutRes is in place.
     */
    private val statesLayout by lazy { findViewById<PUIMultiStatesLayout>(R.id.statesLayout) }
    private val topBar by lazy { findViewById<PUITopBar>(R.id.topBar) }
    private val tvIdentityCardName by lazy { findViewById<TextView>(R.id.tvIdentityCardName) }
    private val tvIdentityCardNum by lazy { findViewById<TextView>(R.id.tvIdentityCardNum) }
    private val tvIdentityCardType by lazy { findViewById<TextView>(R.id.tvIdentityCardType) }
    private val tvStoreType by lazy { findViewById<TextView>(R.id.tvStoreType) }
    private val tvMerchantName by lazy { findViewById<TextView>(R.id.tvMerchantName) }
    private val tvSocialCreditCode by lazy { findViewById<TextView>(R.id.tvSocialCreditCode) }
    private val tvBusinessLicenseType by lazy { findViewById<TextView>(R.id.tvBusinessLicenseType) }
    private val tvBusinessLicenseStartTime by lazy { findViewById<TextView>(R.id.tvBusinessLicenseStartTime) }
    private val tvBusinessLicenseValidTime by lazy { findViewById<TextView>(R.id.tvBusinessLicenseValidTime) }
    private val tvWeChatAccount by lazy { findViewById<TextView>(R.id.tvWeChatAccount) }
    private val tvBankCard by lazy { findViewById<TextView>(R.id.tvBankCard) }
    private val tvWechatStatusTxt by lazy { findViewById<TextView>(R.id.tvWechatStatusTxt) }
    private val tvWechatContent by lazy { findViewById<TextView>(R.id.tvWechatContent) }
    private val tvWechatChange by lazy { findViewById<TextView>(R.id.tvWechatChange) }
    private val tvAlipayAccount by lazy { findViewById<TextView>(R.id.tvAlipayAccount) }
    private val tvAlipayStatusTxt by lazy { findViewById<TextView>(R.id.tvAlipayStatusTxt) }
    private val tvAlipayChange by lazy { findViewById<TextView>(R.id.tvAlipayChange) }
    private val tvAlipayContent by lazy { findViewById<TextView>(R.id.tvAlipayContent) }
    private val tvStoreStatus by lazy { findViewById<TextView>(R.id.tvStoreStatus) }
    private val llMerchant by lazy { findViewById<LinearLayout>(R.id.llMerchant) }
    private val llWechat by lazy { findViewById<LinearLayout>(R.id.llWechat) }
    private val llBankCard by lazy { findViewById<LinearLayout>(R.id.llBankCard) }
    private val llWechatContent by lazy { findViewById<LinearLayout>(R.id.llWechatContent) }
    private val llAlipay by lazy { findViewById<LinearLayout>(R.id.llAlipay) }
    private val llAlipayContent by lazy { findViewById<LinearLayout>(R.id.llAlipayContent) }
    private val llStoreStatus by lazy { findViewById<LinearLayout>(R.id.llStoreStatus) }

    /**
     * The loading layout goes up before the request, so the screen stays covered until a callback
     * swaps in content, empty or error.
     */
    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        statesLayout.showLoadingLayout()
        mPresenter.loadAuthenticationList()
    }

    override fun onShowNetError() {
        statesLayout.showNetOffLayout()
    }

    override fun onShowNotData() {
        statesLayout.showEmptyLayout()
    }

    /**
     * The switch action is added only when the presenter holds more than one subject; a null list
     * or a single entry leaves the top bar unchanged.
     */
    override fun onShowTopViewStatus() {
        mPresenter.mAuthenticationListData?.let {
            if (it.size > 1) {
                topBar.addRightTextView("切换主体").setOnClickListener {
                    onShowAccountDialog()
                }
            }
        }
    }

    /**
     * Rebuilds the dialog entries from the presenter's current list each time it opens, so it
     * reflects the latest load; an empty list opens nothing.
     */
    private fun onShowAccountDialog() {
        mPresenter.mAuthenticationListData?.let { list ->
            if (list.isNotEmpty()) {
                val dataList = ArrayList<DialogListBean>()
                // Each label joins name and validString in full-width parentheses, e.g. name "A"
                // and validString "B" give "A（B）", and the entry carries the subject id for the
                // click handler.
                for (i in 0 until list.size) {
                    dataList.add(
                        DialogListBean(
                            "%s（%s）".format(list[i].name, list[i].validString),
                            list[i].id
                        )
                    )
                }
                val dialog = BaseListDialog(this)
                dialog.setTitle("选择账户")
                dialog.onLoadBean(dataList)
                dialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
                    // Picking a subject covers the screen with the loading layout and requests
                    // that subject's details by the id stored in the dialog entry.
                    override fun onClick(position: Int, item: DialogListBean) {
                        statesLayout.showLoadingLayout()
                        val id = item.id
                        mPresenter.loadAuthenticationInfo(id)
                    }
                })
                dialog.show()
            }
        }
    }

    /**
     * Each optional section is set to VISIBLE or GONE on every call, so a reload for another
     * subject hides sections the new data lacks instead of leaving stale ones on screen.
     */
    override fun onShowData(data: StoreSubjectDetailModel) {
        statesLayout.showContentLayout()
        tvIdentityCardName.text = data.legalPersonName
        tvIdentityCardNum.text = data.legalPersonCard
        tvIdentityCardType.text = data.legalPersonCardTypeTxt
        // The merchant block depends only on a non-null merchant; its individual text fields may
        // still be null and then show as empty.
        if (data.merchant != null) {
            llMerchant.visibility = View.VISIBLE
            tvStoreType.text = "商户证件（${data.storeTypeTxt}）"
            tvMerchantName.text = data.merchant?.merchantName
            tvSocialCreditCode.text = data.merchant?.socialCreditCode
            tvBusinessLicenseType.text = data.merchant?.businessLicenseTypeTxt
            tvBusinessLicenseStartTime.text = data.merchant?.businessLicenseStartTime
            tvBusinessLicenseValidTime.text = data.merchant?.businessLicenseValidTime
        } else {
            llMerchant.visibility = View.GONE
        }
        if (data.wechat != null) {
            llWechat.visibility = View.VISIBLE
            tvWeChatAccount.text = data.wechat?.wechatAccount
            // The bank card row shows only when the card string is neither null nor empty.
            if (!data.wechat?.bankCard.isNullOrEmpty()) {
                llBankCard.visibility = View.VISIBLE
                tvBankCard.text = data.wechat?.bankCard
            } else {
                llBankCard.visibility = View.GONE
            }
            tvWechatStatusTxt.text = data.wechat?.subjectStatusTxt
            // The status text color is picked from the numeric subjectStatus through
            // onStatusTxtColor and then resolved from the color resource.
            tvWechatStatusTxt.setTextColor(
                ContextCompat.getColor(
                    this, onStatusTxtColor(data.wechat?.subjectStatus)
                )
            )
            if (!data.wechat?.content.isNullOrEmpty()) {
                llWechatContent.visibility = View.VISIBLE
                tvWechatContent.text = data.wechat?.content
            } else {
                llWechatContent.visibility = View.GONE
            }
            // Comparing with true treats a null canChange the same as false, which hides the
            // change button.
            if (data.wechat?.canChange == true) {
                tvWechatChange.visibility = View.VISIBLE
                tvWechatChange.setOnClickListener {
                    // The WeChat button passes 1 as the second argument and request code 1; null
                    // subject ids are sent as empty strings rather than aborting the launch.
                    startActivityForResult(
                        AuthenticationChangeAccountActivity.getIntent(
                            this, 1,
                            data.id ?: "",
                            data.subjectInitId ?: ""
                        ), 1
                    )
                }
            } else tvWechatChange.visibility = View.GONE
        } else {
            llWechat.visibility = View.GONE
        }
        if (data.alipay != null) {
            llAlipay.visibility = View.VISIBLE
            tvAlipayAccount.text = data.alipay?.alipayAccount
            tvAlipayStatusTxt.text = data.alipay?.subjectStatusTxt
            tvAlipayStatusTxt.setTextColor(
                ContextCompat.getColor(
                    this, onStatusTxtColor(data.alipay?.subjectStatus)
                )
            )
            if (data.alipay?.canChange == true) {
                tvAlipayChange.visibility = View.VISIBLE
                tvAlipayChange.setOnClickListener {
                    // The Alipay button passes 2 as the second argument but shares request code 1,
                    // so onActivityResult handles both the same way.
                    startActivityForResult(
                        AuthenticationChangeAccountActivity.getIntent(
                            this, 2,
                            data.id ?: "",
                            data.subjectInitId ?: ""
                        ), 1
                    )
                }
            } else tvAlipayChange.visibility = View.GONE
            if (!data.alipay?.content.isNullOrEmpty()) {
                llAlipayContent.visibility = View.VISIBLE
                tvAlipayContent.text = data.alipay?.content
            } else {
                llAlipayContent.visibility = View.GONE
            }
        } else {
            llAlipay.visibility = View.GONE
        }
    }

    /**
     * Maps a status to a color resource: 1 gives color_FFA02C, 3 gives color_FF2727 and 4 gives
     * color_19B360, while any other value, including 2 or null, falls back to color_333333.
     */
    private fun onStatusTxtColor(status: Int?): Int {
        var color = R.color.color_333333
        when (status) {
            1 -> color = R.color.color_FFA02C
            3 -> color = R.color.color_FF2727
            4 -> color = R.color.color_19B360
        }
        return color
    }

    /**
     * Reveals the store status row and makes it, and the multi-state layout's action, open the
     * screen chosen by toActivityCode.
     */
    override fun onShowStoreStatusData(data: StoreStatusBean) {
        llStoreStatus.visibility = View.VISIBLE
        tvStoreStatus.text = data.statusStr
        if (!data.statusStrColor.isNullOrEmpty()) {
            try {
                // The color string is prefixed with "#", so "FF2727" becomes "#FF2727"; if
                // parseColor throws on a malformed value, the text keeps its current color.
                tvStoreStatus.setTextColor((Color.parseColor("#%s".format(data.statusStrColor))))
            } catch (e: Exception) {

            }
        }
        // With this listener, a tap on the multi-state layout's action leads to the same
        // destination as a tap on the status text.
        statesLayout.setOnMultiStatesActionListener(object :
            PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                toActivityCode(data)
            }
        })
        tvStoreStatus.setOnClickListener { toActivityCode(data) }
    }

    private fun toActivityCode(data: StoreStatusBean) {
        // Only activityCode "1040" is handled here; every other code, null included, is passed
        // unchanged to AuthenticationManager.startAvtivity.
        if ("1040" == data.activityCode) {
            // A nonzero changeStoreType takes precedence, e.g. changeStoreType 0 with storeType 5
            // gives 5 and opens the protocol with true, while changeStoreType 3 gives 3 and opens
            // it with false.
            val storeType = if (data.changeStoreType == 0) data.storeType else data.changeStoreType
            if (storeType == 5) startActivity(OpenStoreProtocolActivity.getSignId(this, true))
            else startActivity(OpenStoreProtocolActivity.getSignId(this, false))
        } else AuthenticationManager.startAvtivity(data.activityCode)
    }

    override fun attachPresenter(): AuthenticationInfoContract.Presenter {
        return AuthenticationInfoContract.Presenter(this)
    }

    /**
     * The layout comes from the com.galvito.pilaipiwang R class, while the view ids above are read
     * from com.sydato.app.lib.R, so both must resolve to the same ids.
     */
    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_authentication_info
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, AuthenticationInfoActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request code is reloaded on RESULT_OK, using the presenter's mAuthenticationId; a
        // cancelled change leaves the current content as it is.
        if (Activity.RESULT_OK == resultCode) {
            statesLayout.showLoadingLayout()
            mPresenter.loadAuthenticationInfo(mPresenter.mAuthenticationId)
        }
    }
}
