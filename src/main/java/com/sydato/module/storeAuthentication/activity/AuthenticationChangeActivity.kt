/*
 * Shows the store's payment-account authentication status and runs the flow for changing the
 * authenticated subject. Each onResume shows the loading layout and asks the presenter to load the
 * account list. The presenter then answers through onShowContent, onShowNetError or onShowNotData.
 * onShowContent picks the panels from the status bean's activityCode and hands the WeChat and
 * Alipay rows to bindThirdParty. The submit button either opens the next step directly through
 * AuthenticationManager, or, when the next code is "3020", first passes through a confirmation
 * dialog, a phone-code dialog and onVerifyCodeSuccess. The account list, the chosen account and
 * its info all live in the presenter and are read back here; saveType tracks whether the current
 * WeChat QR code has already been saved.
 */
package com.sydato.module.storeAuthentication.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.OnClick

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.shop.AuthenticationManager
import com.galvito.pilaipiwang.ui.activity.shop.DetailedRulesActivity
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.dialog.storeAuthentication.AuthenticationVerifyDialog
import com.galvito.pilaipiwang.util.ShareUtil
import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.scan.PPScan
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.StringUtil
import com.sydato.module.storeAuthentication.bean.AuthenticationChangeVerification
import com.sydato.module.storeAuthentication.bean.AuthenticationListData
import com.sydato.module.storeAuthentication.bean.AuthenticationStorePhoneData
import com.sydato.module.storeAuthentication.contract.AuthenticationChangeContract

import kotlin.jvm.JvmStatic

/**
 * Implements the contract's view callbacks for the presenter made by attachPresenter. It reads
 * mAuthenticationListData, mChooseAuthenticationData and mChooseAuthenticationInfoData back from
 * that presenter instead of keeping its own copies.
 */
class AuthenticationChangeActivity :
    PPBaseMvpActivity<AuthenticationChangeContract.Presenter>(),
    AuthenticationChangeContract.IView {
    /**
     * Views are bound by ButterKnife from R.layout.activity_authentication_change. They are
     * lateinit, so reading one before binding throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.top_bar)
    lateinit var mTopBar: PUITopBar

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    //状态图片
    @BindView(R.id.iv_status_photo)
    lateinit var mStatusPhoto: PUIRoundImageView

    //状态文字
    @BindView(R.id.tv_status_text)
    lateinit var mStatusText: TextView

    //审核中的文字提示第一块区域文字
    @BindView(R.id.tv_why)
    lateinit var mStatusWhy: TextView

    //提交修改
    @BindView(R.id.tv_submit)
    lateinit var mModify: PUIRoundTextView

    //微信签约的图标
    @BindView(R.id.iv_weixin_audit_status)
    lateinit var mWxAuditStausImage: ImageView

    //微信签约的文字
    @BindView(R.id.tv_weixin_audit_status)
    lateinit var mWxAuditStausText: TextView

    //微信签约的区域
    @BindView(R.id.tv_weixin_why)
    lateinit var mWxAuditWhy: TextView

    //支付宝签约的图标
    @BindView(R.id.iv_alipay_audit_status)
    lateinit var mAliPayAuditStausImage: ImageView

    //支付宝签约的文字
    @BindView(R.id.tv_alipay_audit_status)
    lateinit var mAliPayAuditStausText: TextView

    //支付宝签约的区域
    @BindView(R.id.tv_alipay_why)
    lateinit var mAliPayAuditWhy: TextView

    //签约区域
    @BindView(R.id.ll_weixin_signing)
    lateinit var mWxSigning: LinearLayout

    //审核中
    @BindView(R.id.ll_audit_pending)
    lateinit var mAuditPending: LinearLayout

    //第一次区域
    @BindView(R.id.ll_first_pending)
    lateinit var mFirstPending: LinearLayout

    //支付宝提示引导区域
    @BindView(R.id.tv_alipay_guide)
    lateinit var mAliPayGuide: TextView

    //微信二维码
    @BindView(R.id.iv_wechat_image)
    lateinit var mWxImage: ImageView

    //保存二维码
    @BindView(R.id.tv_save_code)
    lateinit var mWxSaveCode: TextView

    //提示语
    @BindView(R.id.tv_authentication_prompt)
    lateinit var mAuthenticationPrompt: TextView


    /**
     * Divider lines under the WeChat and Alipay rows. bindThirdParty hides both at its start and
     * shows one only when that row's subjectStatus is 4.
     */
    @BindView(R.id.view_weixin_line)
    lateinit var mViewWeixinLine: View

    @BindView(R.id.view_alipay_line)
    lateinit var mViewAlipayLine: View

    /**
     * Tip panel about switching subject. onShowTopViewStatus shows it only while more than one
     * account exists and the PPCache flag is still empty.
     */
    @BindView(R.id.cl_change_merchant)
    lateinit var mClChangeMerchantView: ConstraintLayout

    @BindView(R.id.iv_cancel_change_merchant)
    lateinit var mIvCancelChangeMerchant: ImageView
    /**
     * Guards the top bar's right-hand text, so repeated onShowContent calls (one per resume or per
     * account switch) add the switch button only once. It is reset to false when the right views
     * are removed.
     */
    var mHasAddChangeText: Boolean = false

    /**
     * Set true after a successful save to the album and back to false whenever a new QR bitmap is
     * set. While it is true, saveImage refuses a second save of the same code.
     */
    var saveType = false
    /**
     * Kept as fields so the confirmation dialog can be replaced on each result, and so
     * onVerifyCodeSuccess can dismiss the verify dialog.
     */
    var mConfirmDialog: DefaultDialog? = null
    var mVerifyDialog: AuthenticationVerifyDialog? = null

    companion object {
        @JvmStatic
        fun getIntent(context: Context?): Intent? {
            return Intent(context, AuthenticationChangeActivity::class.java)
        }
    }

    override fun attachPresenter(): AuthenticationChangeContract.Presenter {
        return AuthenticationChangeContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_authentication_change
    }

    override fun initView() {
        initImmersionBar()
        initTopBar()
    }

    /**
     * Reloads on every resume, so returning from a step started by AuthenticationManager shows the
     * fresh status. The loading layout stays until one of the presenter's callbacks switches the
     * state.
     */
    override fun onResume() {
        super.onResume()
        mStatesLayout.showLoadingLayout()
        mPresenter.loadAuthenticationList()
    }

    private fun initTopBar() {
        // Back opens MainActivity with type 4 and FLAG_ACTIVITY_CLEAR_TOP, which clears the
        // activities above an existing MainActivity in the task, then finishes this one.
        mTopBar.addLeftBackImageButton().setOnClickListener {
            val intent = MainActivity.getIntentByType(this, 4, false)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }

    }

    /**
     * Builds one list row per loaded account, labelled "name（validString）" and keyed by id; for
     * example, name "X" with validString "生效中" gives "X（生效中）". Picking a row shows loading and
     * asks the presenter for that account's detail, which returns through onShowContent. Nothing
     * happens when the list is null or empty.
     */
    private fun onShowAccountDialog() {
        val mDatas = mPresenter.mAuthenticationListData
        if (!mDatas.isNullOrEmpty()) {
            val dialogList: ArrayList<DialogListBean> = ArrayList()
            for (index in 0 until mDatas.size) {
                dialogList.add(
                    DialogListBean(
                        String.format(
                            "%s（%s）",
                            mDatas[index].name,
                            mDatas[index].validString
                        ), mDatas[index].id
                    )
                )
            }
            val baseListDialog = BaseListDialog(this)
            baseListDialog.setTitle("选择账户")
            baseListDialog.onLoadBean(dialogList)
            baseListDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
                override fun onClick(position: Int, item: DialogListBean) {
                    mStatesLayout.showLoadingLayout()
                    mPresenter.loadAuthenticationDetail(item.id)
                }
            })
            baseListDialog.show()
        }
    }

    override fun onShowNetError() {
        mStatesLayout.showNetOffLayout()
    }

    override fun onShowNotData() {
        mStatesLayout.showEmptyLayout()
    }


    /**
     * The switch button and tip appear only when the presenter holds more than one account. With a
     * null list, zero or one account, control falls through to removing all right-hand views and
     * clearing mHasAddChangeText. The cache key is written as "1" on the first show, so later
     * calls find it non-empty and keep the tip hidden.
     */
    fun onShowTopViewStatus() {
        if (mPresenter.mAuthenticationListData != null) {
            if (mPresenter.mAuthenticationListData!!.size > 1) {
                if (!mHasAddChangeText) {
                    mTopBar.addRightTextView("切换主体").setOnClickListener {
                        onShowAccountDialog()
                    }
                    mHasAddChangeText = true
                }
                if (TextUtils.isEmpty(PPCache.getString("KEY_STORE_AUTHENTICATION_CHANGE_IS_FIRST"))) {
                    PPCache.set("KEY_STORE_AUTHENTICATION_CHANGE_IS_FIRST", "1")
                    mClChangeMerchantView.visibility = View.VISIBLE
                    mIvCancelChangeMerchant.setOnClickListener {
                        mClChangeMerchantView.visibility = View.GONE
                    }
                } else {
                    mClChangeMerchantView.visibility = View.GONE
                }

                return
            }
        }
        mTopBar.removeAllRightViews()
        mHasAddChangeText = false
    }

    /**
     * Renders the status bean by activityCode. The reason line set first is later overwritten for
     * 3040 and 3051. A code not listed leaves the panels as they were, and a null bean matches no
     * branch because data?.activityCode is then null. The prompt at the end is handled in every
     * case.
     */
    override fun onShowContent(data: StoreStatusBean?) {
        mStatesLayout.showContentLayout()
        onShowTopViewStatus()
        mStatusWhy.text = String.format("原因:%s", data?.failedContent)
        when (data?.activityCode) {
            "3011", "3012" -> {
                mFirstPending.visibility = View.GONE
                mAuditPending.visibility = View.VISIBLE
                bindThirdParty(data!!)
                if (mPresenter.mChooseAuthenticationData?.validString == "生效中") {
                    if (!data.nextActivityCode.isNullOrEmpty()) {
                        mModify.visibility = View.VISIBLE
                        mModify.text = "变更主体认证"
                    } else {
                        mModify.visibility = View.GONE
                    }

                } else {
                    mModify.visibility = View.GONE
                }
            }
            "3040" -> {  //资料待审核
                mStatusPhoto.setBackgroundResource(R.drawable.icon_shop_review)
                mStatusText.text = "资料已提交，平台审核中"
                mModify.visibility = View.GONE
                mFirstPending.visibility = View.VISIBLE
                mAuditPending.visibility = View.GONE
                mStatusWhy.text = String.format(
                    "%s", "预计1~2个工作日内完成审核"
                )
            }
            "3041" -> {  //资料审核不通过
                mStatusPhoto.setBackgroundResource(R.drawable.icon_shop_not_approved)
                mModify.visibility = View.VISIBLE
                mModify.text = "点击修改"
                mFirstPending.visibility = View.VISIBLE
                mAuditPending.visibility = View.GONE
                mStatusText.text = "资料已提交，平台审核不通过"
            }
            "3050" -> {
                mFirstPending.visibility = View.GONE
                mAuditPending.visibility = View.VISIBLE
                mModify.visibility = View.GONE
                bindThirdParty(data!!)
            }
            "3051" -> {
                mModify.visibility = View.VISIBLE
                mModify.text = "点击修改"
                mStatusWhy.text = String.format("失败原因:%s", data?.failedContent)
                mFirstPending.visibility = View.GONE
                mAuditPending.visibility = View.VISIBLE
                if (data!!.wechat != null && data.alipay != null) {
                    if (data.wechat.subjectStatus == 1 || data.wechat.subjectStatus == 2) {
                        mModify.visibility = View.GONE
                    } else if (data.alipay.subjectStatus == 1 || data.alipay.subjectStatus == 2) {
                        mModify.visibility = View.GONE
                    }
                }
                bindThirdParty(data)
            }
            "3052" -> {
                mFirstPending.visibility = View.GONE
                mAuditPending.visibility = View.VISIBLE
                bindThirdParty(data!!)
            }
        }
        // The prompt line does not depend on activityCode: it shows infoPrompt when that is
        // non-empty and hides for null or empty.
        if (TextUtils.isEmpty(data?.infoPrompt)) {
            mAuthenticationPrompt.visibility = View.GONE
        } else {
            mAuthenticationPrompt.visibility = View.VISIBLE
            mAuthenticationPrompt.text = data?.infoPrompt
        }
    }

    /**
     * Fills each row from subjectStatus 1 to 4. Any other value, or a null wechat or alipay,
     * leaves that row's views as an earlier call set them, since only the two divider lines are
     * reset here.
     */
    private fun bindThirdParty(bean: StoreStatusBean) {
        mViewWeixinLine.visibility = View.GONE
        mViewAlipayLine.visibility = View.GONE
        if (bean.wechat != null) {
            when (bean.wechat.subjectStatus) {
                1 -> { //待资料
                    mWxAuditWhy.visibility = View.VISIBLE
                    mWxSigning.visibility = View.GONE
                    mWxAuditWhy.text = String.format(
                        "%s", "预计1~2个工作日内完成审核"
                    )
                    mWxAuditStausImage.setImageResource(R.drawable.icon_authentication_shen)
                    mWxAuditStausText.text = "资料已提交，微信认证中"
                }
                // Status 2 hides the status icon and shows the signing area, with a QR code built
                // from wechat.content.
                2 -> { //待签约
                    mWxAuditWhy.visibility = View.VISIBLE
                    mWxSigning.visibility = View.VISIBLE
                    mWxAuditStausImage.visibility = View.GONE
                    mWxAuditWhy.text = "请用店铺法人微信，扫描下方二维码，完成签约"
                    mWxAuditStausText.text = "微信已通过审核，待签约"
                    try {
                        // The wechat content is encoded as a 97dp by 97dp QR code. If encoding
                        // throws, the image is cleared and the save button is disabled.
                        val bitmap = PPScan.createQRCode(
                            bean.wechat.content,
                            DeviceUtil.dipToPx(this, 97F),
                            DeviceUtil.dipToPx(this, 97F)
                        )
                        mWxImage.setImageBitmap(bitmap)
                        // A new QR may be saved again.
                        saveType = false
                        mWxSaveCode.isEnabled = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mWxImage.setImageDrawable(null)
                        mWxSaveCode.isEnabled = false
                    }
                }
                3 -> {  //被拒绝
                    mWxAuditWhy.visibility = View.VISIBLE
                    mWxSigning.visibility = View.GONE
                    mWxAuditWhy.text = String.format("失败原因:%s", bean.wechat.content)
                    mWxAuditStausImage.setImageResource(R.drawable.icon_shop_audit_failure)
                    mWxAuditStausText.text = "微信认证失败"
                }
                4 -> {  //成功
                    mWxSigning.visibility = View.GONE
                    mWxAuditWhy.visibility = View.VISIBLE
                    mViewWeixinLine.visibility = View.VISIBLE
                    val data = mPresenter.mChooseAuthenticationData
                    val type = mPresenter.mChooseAuthenticationInfoData?.storeType
                    // storeType 6 and 7 each pick a prefix; any other type, or a null one, gives
                    // an empty prefix. For example, type 7 with name "X" and validString "生效中"
                    // gives "企业店铺账户：X（生效中）".
                    val string = when (type) {
                        6 -> {
                            "个人店铺账户："
                        }
                        7 -> {
                            "企业店铺账户："
                        }
                        else -> {
                            ""
                        }
                    }
                    mWxAuditWhy.text = String.format("%s%s（%s）", string, data?.name, data?.validString)
                    mWxAuditStausImage.setImageResource(R.drawable.icon_shop_audit_successful)
                    mWxAuditStausText.text = "微信已完成认证"
                }
            }
        }

        // The Alipay row follows the WeChat row, except that status 2 shows a colored guide link
        // instead of a QR code. Tapping that link opens DetailedRulesActivity with code
        // "alipaySignGuide".
        bean.alipay?.let {
            when (it.subjectStatus) {

                1 -> {  //支付宝审核中
                    mAliPayAuditWhy.visibility = View.VISIBLE
                    mAliPayGuide.visibility = View.GONE
                    mAliPayAuditStausImage.setImageResource(R.drawable.icon_authentication_shen)
                    mAliPayAuditStausText.text = "资料已提交，支付宝认证中"
                    mAliPayAuditWhy.text = String.format(
                        "%s", "预计1~2个工作日内完成审核"
                    )
                }
                2 -> {  //待签约
                    mAliPayAuditWhy.visibility = View.GONE
                    mAliPayGuide.visibility = View.VISIBLE
                    // Passes the marked-up guide text and one color from the library palette to
                    // StringUtil.formatColor, which returns the styled text.
                    mAliPayGuide.text = StringUtil.formatColor(
                        "[请前往支付宝完成签约，可查看]《支付宝签约指引》",
                        color = intArrayOf(
                            resources.getColor(
                                com.sydato.app.lib.R.color.text_color_999999

                            )
                        )
                    )
                    mAliPayAuditStausImage.visibility = View.GONE
                    mAliPayAuditStausText.text = "支付宝已通过审核，待签约"
                }
                3 -> {  //被拒绝
                    mAliPayAuditWhy.visibility = View.VISIBLE
                    mAliPayGuide.visibility = View.GONE
                    mAliPayAuditStausImage.setImageResource(R.drawable.icon_shop_audit_failure)
                    mAliPayAuditWhy.text = String.format("失败原因:%s", it.content)
                    mAliPayAuditStausText.text = "支付宝认证失败"
                }
                4 -> {  //成功
                    mAliPayAuditWhy.visibility = View.VISIBLE
                    mViewAlipayLine.visibility = View.VISIBLE
                    val data = mPresenter.mChooseAuthenticationData
                    val type = mPresenter.mChooseAuthenticationInfoData?.storeType
                    // Same prefix choice as the WeChat success branch, reading the same presenter
                    // fields.
                    val string = when (type) {
                        6 -> {
                            "个人店铺账户："
                        }
                        7 -> {
                            "企业店铺账户："
                        }
                        else -> {
                            ""
                        }
                    }
                    mAliPayAuditWhy.text =
                        String.format("%s%s（%s）", string, data?.name, data?.validString)
                    mAliPayGuide.visibility = View.GONE
                    mAliPayAuditStausImage.setImageResource(R.drawable.icon_shop_audit_successful)
                    mAliPayAuditStausText.text = "支付宝已完成认证"
                }
            }
        }
    }

    /**
     * Shows the presenter's pre-change check result. OK dismisses the dialog, and only
     * activityCode 3020 goes on to ask the presenter for the store phone, which arrives in
     * onShowPhoneCodeDialog.
     */
    override fun onShowVerificationDialog(authenticationChangeVerification: AuthenticationChangeVerification) {
        mConfirmDialog?.dismiss()
        mConfirmDialog = null
        if (mConfirmDialog == null) {
            // A new dialog is built for each result, so its message and code match that result.
            mConfirmDialog = DefaultDialog(this)
            mConfirmDialog?.setTitle("提示")
            mConfirmDialog?.setMessage(authenticationChangeVerification.message)
            mConfirmDialog?.setOkButton("确定") {
                mConfirmDialog?.dismiss()
                if (authenticationChangeVerification.activityCode == 3020) {
                    mPresenter.getStorePhone()
                }
            }
        }
        mConfirmDialog?.show()
    }

    /**
     * Each call builds a new verify dialog for the phone data. Confirm passes the entered code to
     * the presenter's verifyCode, whose success calls onVerifyCodeSuccess; cancel does nothing
     * here.
     */
    override fun onShowPhoneCodeDialog(authenticationStorePhoneData: AuthenticationStorePhoneData) {
        mVerifyDialog = AuthenticationVerifyDialog(this, authenticationStorePhoneData)
        mVerifyDialog?.OnViewClickListener(object : AuthenticationVerifyDialog.OnViewClickListener {
            override fun onConfirm(code: String) {
                mPresenter.verifyCode(code)
            }

            override fun onCancel() {

            }

        })
        mVerifyDialog?.show()

    }

    /**
     * Closes the verify dialog and starts the step for the returned code as a string through
     * AuthenticationManager; for example, 3020 becomes "3020".
     */
    override fun onVerifyCodeSuccess(activityCode: Int) {
        mVerifyDialog?.dismiss()
        AuthenticationManager.startAvtivity(activityCode.toString())
    }

    /**
     * One handler serves the three bound views, chosen by view id.
     */
    @OnClick(R.id.tv_save_code, R.id.tv_submit, R.id.tv_alipay_guide)
    fun onViewClicked(v: View) {
        when (v.id) {
            R.id.tv_submit -> {
                // A nextActivityCode of "3020" must pass the verification chain first. Any other
                // nextActivityCode is handed straight to AuthenticationManager, and when the info
                // data is null nothing happens.
                if (mPresenter.mChooseAuthenticationInfoData
                        ?.nextActivityCode == "3020"
                ) {
                    mPresenter.verificationBeforeChange()
                } else {
                    mPresenter.mChooseAuthenticationInfoData
                        ?.let {
                            AuthenticationManager.startAvtivity(
                                it.nextActivityCode
                            )
                        }
                }
            }
            R.id.tv_save_code -> {
                // saveImage runs only if the request reports every permission granted; otherwise a
                // toast is shown.
                PPPermission.with(this)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request { permissions, allGranted ->
                        if (allGranted) {
                            saveImage()
                        } else {
                            showToast("您没有授权读写权限")
                        }
                    }
            }
            R.id.tv_alipay_guide -> {
                startActivity(
                    Intent(
                        DetailedRulesActivity.getCode(
                            this,
                            "alipaySignGuide"
                        )
                    )
                )
            }
        }
    }

    /**
     * Renders the QR ImageView itself to a bitmap with ShareUtil.convertViewToBitmap, rather than
     * reusing the generated bitmap. It stops with a toast if the current QR was already saved.
     */
    fun saveImage() {
        if (saveType) {
            PPToast.show("您已经保存过图片了，请前往相册查看")
            return
        }
        val bmp = ShareUtil.convertViewToBitmap(mWxImage)
        saveImageToGallery(bmp)
    }

    /**
     * saveType is set only on success, so a failed save can be tried again.
     */
    fun saveImageToGallery(bmp: Bitmap) {
        val result =
            PPFileManager.saveBitmapToAlbum(this, bmp);
        if (result) {
            PPToast.show("保存成功")
            saveType = true
        } else {
            PPToast.show("保存失败，请重试")
        }
    }

}
