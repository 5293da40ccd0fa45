/*
 * Shows a seller's funds screen: available and pending balances, pending settlement for each
 * payment channel, and entry points to withdrawal, withdrawal records, fund flow and bank cards.
 * Each resume fetches the store's merchant accounts. It keeps the previously chosen merchant when
 * it is still listed, or takes the first one. It then sends one batched request whose four results
 * fill the balances, the guarantee banner, the withdrawal password status and the per-channel
 * amounts. The chosen merchant, its WeChat merchant id and the password status stay in fields that
 * the click handlers read later, so withdrawal and bank-card actions use whatever the last
 * loadData call selected.
 */
package com.galvito.pilaipiwang.ui.activity.seller

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.belreren.net.ApiResponse
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.model.incom.IntegrityAssure
import com.galvito.pilaipiwang.model.seller.IncomeModel
import com.galvito.pilaipiwang.model.seller.PayBalanceBean
import com.galvito.pilaipiwang.net.IncomeServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.activity.income.BankCardListActivity
import com.galvito.pilaipiwang.ui.activity.income.FundActivity
import com.galvito.pilaipiwang.ui.activity.income.FundsNewActivity
import com.galvito.pilaipiwang.ui.activity.income.IntegrityAssureActivity
import com.galvito.pilaipiwang.ui.activity.income.WithdrawNewActivity
import com.galvito.pilaipiwang.ui.activity.income.WithdrawRecordActivity
import com.galvito.pilaipiwang.ui.activity.user.BindPhoneActivity
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.flutter.PPFlutterEngineManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.StringUtil
import com.sydato.module.storeAuthentication.bean.AuthenticationMerchantListData
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

//资金管理页
class MoneyManagementActivity : BaseActivity(), View.OnClickListener {
    //可用余额
    lateinit var mBalancePrice: TextView

    //待结算余额
    lateinit var mSettlement: TextView
    /**
     * The view fields are bound in initView, which onCreate runs before any request is sent, so
     * the request callbacks can reach them. This one and mAlipayMerchant both get the same
     * merchant label from loadData.
     */
    lateinit var mWxMerchant: TextView
    /**
     * This view and mAlipayAcountV are shown only when the selected merchant has a non-empty
     * merchant id for that channel.
     */
    lateinit var mWxAcountV: View
    lateinit var mAlipayAcountV: View
    lateinit var mLLPpAccount: LinearLayout
    /**
     * Shows loading from initView and after an account is picked, net-off when either mRequest
     * call fails, empty when the merchant list is empty, and content after the batched request
     * succeeds.
     */
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    lateinit var mAlipayMerchant: TextView
    lateinit var mAliPrice: TextView
    lateinit var mWeixinPrice: TextView
    lateinit var mWeixinSettlement: TextView
    lateinit var mVChangeMerchant: View
    /**
     * Visible only when the selected merchant's valid field equals 3, the case loadData treats as
     * disabled.
     */
    lateinit var mTvDisabledHint: TextView
    lateinit var mTopBar: PUITopBar
    /**
     * The guarantee banner. The close icon hides it, and the next loadData sets it again whenever
     * the 6523 result is present.
     */
    lateinit var mLlAddClick: LinearLayout
    lateinit var mWxWithdrawalRecord: PUIRoundTextView
    lateinit var mWxWithdraSubsidiary: PUIRoundTextView


    var mHasAddChangeText = false

    /**
     * Withdrawal password status copied from the 5005 result. It stays empty until the first
     * batched response arrives, and setWithdrawal and bankcarManager branch on it.
     */
    var mPasswordStatus = ""


    /**
     * Used for the fund-flow switch query (21197) and the bank-card query (6800), which do not go
     * through mRequest.
     */
    var okGoRequestUtil: OkGoRequestUtil = OkGoRequestUtil()
    /**
     * Shared by the merchant-list request and the batched balance request.
     */
    var mRequest = PPRequest()


    /**
     * Replaced on every successful merchant-list response. It is null until then, and also when
     * the response holds no list.
     */
    var authenticationMerchantList: ArrayList<AuthenticationMerchantListData>? = null
    /**
     * WeChat merchant id of the selected merchant, or empty when it has none. It is sent with the
     * 6523, 42001 and 6800 requests and passed to the withdrawal and bank-card screens.
     */
    var chooseMerchantId: String = ""
    /**
     * Set by loadData and kept across resumes. loadMerchantId uses it to reselect the same
     * merchant in a freshly loaded list.
     */
    private var mChooseMerchant: AuthenticationMerchantListData? = null
    /**
     * Holds an empty bean until a 42001 result arrives. The bind-card dialog passes it on as it
     * was last set.
     */
    var mPayBalanceBean: PayBalanceBean = PayBalanceBean()
    var mPayBalanceType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immersionBar
        // The layout must be set before initView, because every findViewById there looks up this
        // layout.
        setContentView(R.layout.activity_money_management)
        initView()
    }

    override fun onResume() {
        super.onResume()
        //预热获取引擎
        PPFlutterEngineManager.getInstance().cacheEngine("/flutter/bill/manage")
        // Runs on every resume, so coming back from another screen reloads the list and keeps
        // the merchant chosen in the account dialog when it is still in the list.
        loadMerchantId()
    }

    /**
     * Binds views and registers this activity as the click listener for all action views. No data
     * is loaded here; loading starts from onResume.
     */
    fun initView() {
        mTopBar = findViewById(R.id.top_bar)
        mLlAddClick = findViewById(R.id.ll_add_click)
        mBalancePrice = findViewById(R.id.tv_balance_price)
        mSettlement = findViewById(R.id.tv_settlement)
        mWeixinSettlement = findViewById(R.id.tv_wx_settlement)
        mAliPrice = findViewById(R.id.tv_alipay_parice)
        mLLPpAccount = findViewById(R.id.ll_pp_accont)
        // Stays hidden until a 6600 result arrives with isShow true.
        mLLPpAccount.visibility = View.GONE
        mWxMerchant = findViewById(R.id.tv_weixin_merchant)
        mAlipayMerchant = findViewById(R.id.tv_alipay_merchant)
        mVChangeMerchant = findViewById(R.id.rl_change_merchant)
        mMultiStatusLayout = findViewById(R.id.multistatus_layout)
        // Shows loading until loadMerchantId gets a response.
        mMultiStatusLayout.showLoadingLayout()
        mTvDisabledHint = findViewById(R.id.tv_disabled_hint)
        mWxAcountV = findViewById(R.id.cl_wx_account)
        mAlipayAcountV = findViewById(R.id.cl_alipay_account)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.tv_add_ensure).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.tv_withdrawal).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.tv_withdrawal_record).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.tv_capital_subsidiary).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.tv_alipay_dialog).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.tv_weixin_dialog).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_credit_guarantee).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_bank_card_management).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_wx_prompt).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_alipay_prompt).setOnClickListener(this)
        //设置字体
        val typeface: Typeface = Typeface.createFromAsset(assets, "fonts/Akrobat-Black.ttf")
        // The font from assets is applied only to the four amount views.
        mBalancePrice.typeface = typeface
        mSettlement.typeface = typeface
        mAliPrice.typeface = typeface
        mWeixinSettlement.typeface = typeface

        // The bill entry opens the same route whose engine onResume warms.
        mTopBar.addRightTextView("账单").setOnClickListener { view ->
            PRouter.build("/flutter/bill/manage").navigation()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**获取微信、支付宝账户id*/
    fun loadMerchantId() {
        val user = AccountManager.getInstance().user
        // Merchant accounts are listed per store, using the logged-in user's storeId.
        val paramSet = PPParamSet(IncomeServerApi.createParamGetMerchantList(user.storeId))
        mRequest.excute(paramSet) {
            // On failure the screen switches to net-off and loadData is never reached, so the
            // balances keep their previous values.
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
                mMultiStatusLayout.showNetOffLayout()
            } else {
                // The result is read under the JavaUrl constant key and cast to the merchant list
                // type. Anything else in that slot fails the cast.
                authenticationMerchantList =
                    it.getData(JavaUrl.STORE_GET_MERCHANT_LIST) as ArrayList<AuthenticationMerchantListData>?
                if (!authenticationMerchantList.isNullOrEmpty()) {
                    onShowMerchantViewStatus()
                    // The previously chosen merchant is kept; otherwise the first one is selected.
                    val merchant = mChooseMerchant?.let { chosen ->
                        authenticationMerchantList!!.firstOrNull { m ->
                            m.wechatMerchantId == chosen.wechatMerchantId &&
                                    m.alipayMerchantId == chosen.alipayMerchantId
                        }
                    } ?: authenticationMerchantList!![0]
                    // Account visibility is updated before loadData, so the channel blocks match
                    // the merchant whose amounts are about to load.
                    initPayAccountView(merchant)
                    loadData(merchant)
                } else {
                    // With no merchants, no balance request is sent at all.
                    mMultiStatusLayout.showEmptyLayout()
                }
            }
        }

    }

    /**显示是否选择账号*/
    fun onShowMerchantViewStatus() {
        if (authenticationMerchantList != null) {
            // The switch-account row and its dialog are offered only when there are at least two
            // merchants.
            if (authenticationMerchantList!!.size > 1) {
                mVChangeMerchant.visibility = View.VISIBLE
                mVChangeMerchant.setOnClickListener { view ->
                    onShowAccountDialog()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
        }
    }

    /**显示是否有微信和支付宝账户*/
    fun initPayAccountView(merchantData: AuthenticationMerchantListData?) {
        // A null merchant counts as empty, so both channel blocks are hidden.
        if (merchantData?.wechatMerchantId.isNullOrEmpty()) {
            mWxAcountV.visibility = View.GONE
        } else {
            mWxAcountV.visibility = View.VISIBLE
        }

        if (merchantData?.alipayMerchantId.isNullOrEmpty()) {
            mAlipayAcountV.visibility = View.GONE
        } else {
            mAlipayAcountV.visibility = View.VISIBLE
        }
    }

    /**
     * Sends one batched request: 5005 for the password status, 6600 for the balance, 6523 for the
     * guarantee bond and 42001 for the per-channel pending amounts. Each result is then read by
     * its command code. Returns without any request when there is no logged-in user.
     */
    fun loadData(merchantData: AuthenticationMerchantListData?) {
        val set = PPParamSet()
        val user = AccountManager.getInstance().user ?: return
        // This is stored before the request is sent, so a later resume reselects this merchant
        // even if the request fails.
        mChooseMerchant = merchantData
        // A null, empty or blank WeChat id becomes an empty string. The Alipay id below is
        // normalised the same way.
        chooseMerchantId = if (merchantData?.wechatMerchantId.isNullOrBlank()) {
            ""
        } else {
            merchantData?.wechatMerchantId.toString()
        }
        set.addParam(IncomeServerApi.createParamCmd5005(user))
        set.addParam(IncomeServerApi.createParamCmd6600(user))
        set.addParam(IncomeServerApi.createParamCmd6523(user, chooseMerchantId))
        set.addParam(
            IncomeServerApi.createParamCmd42001(
                user,
                chooseMerchantId,
                if (merchantData?.alipayMerchantId.isNullOrBlank()) {
                    ""
                } else {
                    merchantData?.alipayMerchantId.toString()
                },
            )
        )
        mRequest.excute(set) {
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
                mMultiStatusLayout.showNetOffLayout()
            } else {
                mMultiStatusLayout.showContentLayout()
                // The field becomes the text of withdraw_pwd_status, for example "0", "2" or "3",
                // which the later withdrawal checks compare against.
                val passwordStatus: PasswordStatus? = it.getData("5005") as PasswordStatus?
                mPasswordStatus = passwordStatus?.withdraw_pwd_status.toString()

                val //判断诚信保障金额度大于2000就隐藏
                        integrityAssure: IntegrityAssure? = it.getData("6523") as IntegrityAssure?
                if (integrityAssure != null) {
                    // The banner hides only at a bond of 2000 or more; for example 1999.5 shows
                    // it. When there is no 6523 result, the banner keeps its current visibility.
                    if (integrityAssure.honestyBond >= 2000f) {
                        mLlAddClick.visibility = View.GONE
                    } else {
                        mLlAddClick.visibility = View.VISIBLE
                    }
                }

                val incomeModel: IncomeModel? = it.getData("6600") as IncomeModel?
                if (incomeModel != null) {
                    // isShow controls the platform-account section. Without a 6600 result the
                    // section is hidden and both amounts show 0.00.
                    if (incomeModel.isShow) {
                        mLLPpAccount.visibility = View.VISIBLE
                    } else {
                        mLLPpAccount.visibility = View.GONE
                    }
                    mBalancePrice.text = incomeModel.activeMoney
                    mSettlement.text = incomeModel.pendingMoney
                } else {
                    mBalancePrice.text = "0.00"
                    mSettlement.text = "0.00"
                    mLLPpAccount.visibility = View.GONE
                }

                val payBalance: PayBalanceBean? = it.getData("42001") as PayBalanceBean?
                val valid = merchantData?.valid == 3//是否禁用
                if (payBalance != null) {
                    mPayBalanceBean = payBalance
                    mPayBalanceType = payBalance.storeType
                    mWeixinSettlement.text = payBalance.weixin.pendingAmount
                    mAliPrice.text = payBalance.alipay.pendingAmount
                    // storeType 6 is labelled as a personal store and 7 as an enterprise store,
                    // each with a different prefix when disabled. Other types get no prefix. For
                    // example, type 7, not disabled, name A and validString X gives the enterprise
                    // prefix followed by "A（X）".
                    val storeTypeName = when (payBalance.storeType) {
                        6 -> {
                            if (valid) {
                                "旧个人店铺账户："
                            } else {
                                "个人店铺账户："
                            }
                        }
                        7 -> {
                            if (valid) {
                                "旧企业店铺账户："
                            } else {
                                "企业店铺账户："
                            }
                        }
                        else -> {
                            ""
                        }
                    }
                    // Both channel rows show the same merchant label, because a merchant entry
                    // carries one name for both channels.
                    mWxMerchant.text = String.format(
                        "%s%s（%s）",
                        storeTypeName,
                        merchantData?.name,
                        merchantData?.validString
                    )

                    mAlipayMerchant.text = String.format(
                        "%s%s（%s）",
                        storeTypeName,
                        merchantData?.name,
                        merchantData?.validString
                    )
                } else {
                    mAliPrice.text = "0.00"
                    mWeixinSettlement.text = "0.00"
                    // Without a 42001 result the label drops the store-type prefix and both
                    // pending amounts reset to 0.00.
                    mWxMerchant.text = String.format("%s（%s）", merchantData?.name, merchantData?.validString)
                    mAlipayMerchant.text = mWxMerchant.text
                }
                if (valid) {
                    mTvDisabledHint.visibility = View.VISIBLE
                } else {
                    mTvDisabledHint.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        val user = AccountManager.getInstance().user
        // Any click without a logged-in user opens login instead, whichever view was tapped.
        if (user == null) {
            startActivity(Intent(LoginPresenter.getLoginIntent(this, false)))
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            // Hiding the banner only lasts until the next loadData recomputes it from the 6523
            // result.
            R.id.iv_close -> {
                mLlAddClick.visibility = View.GONE
            }
            R.id.tv_add_ensure, R.id.rl_credit_guarantee -> {
                //信用保障金
                startActivity(Intent(this, IntegrityAssureActivity::class.java))
            }
            //提现
            R.id.tv_withdrawal -> {
                // Withdrawal first checks for a bound bank card. loadCardData then either
                // continues to setWithdrawal or offers card binding.
                loadCardData(user, false)
            }
            //微信提现
            R.id.tv_weixin_dialog -> {
                // Bound mobile and account text come from the merchant currently selected. A null
                // value becomes empty, so the brackets in the message stay empty.
                val wechatBindMobile: String =
                    mChooseMerchant?.wechatBindMobile ?: ""
                val message =
                    "请确认您当前登录的微信账号与手机号码（$wechatBindMobile）一致。此后，系统将会自动跳转至微信的【商家助手】小程序，您可以在该小程序中进行提现操作。"
                val mPpSpannableString = SpannableStringBuilder(message)
                // The colour starts at index 19, the length of the fixed text before the mobile
                // number. Rewording that prefix means changing the offset too. An empty mobile
                // gives a span from 19 to 19.
                mPpSpannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_4057EC)),
                    19, 19 + wechatBindMobile.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // payType 1 makes showPayDialog open the WeChat mini program; any other value
                // opens Alipay.
                showPayDialog(mPpSpannableString, 1)
            }
            //提现支付宝
            R.id.tv_alipay_dialog -> {
                val alipayBindAccount: String =
                    mChooseMerchant?.alipayBindAccount ?: ""
                val message =
                    "为确保您能顺利提现，请确认当前登录的支付宝账号为：$alipayBindAccount。点击确认将跳转至支付宝应用中。在支付宝应用的“我的”页面，您可以查看余额以及进行提现操作。"
                val mPpSpannableString = SpannableStringBuilder(message)
                // Index 25 is the length of the fixed text before the Alipay account. It has to
                // change together with that text.
                mPpSpannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_4057EC)),
                    25, 25 + alipayBindAccount.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                showPayDialog(mPpSpannableString, 2)
            }
            //提现记录
            R.id.tv_withdrawal_record -> {
                startActivity(WithdrawRecordActivity.getIntent(this))
            }
            //资金流水
            R.id.tv_capital_subsidiary -> {
                //加载数据
                requestIsJumpNewFundsActivity()
            }
            R.id.rl_bank_card_management -> {
                //银行卡管理
                bankcarManager()
            }
            // Both hint icons show the same toast.
            R.id.iv_wx_prompt,
            R.id.iv_alipay_prompt,
            -> {
                PPToast.show("订单待结算金额，以实际到账为准")
            }

        }
        // Tracking runs after every handled branch. The login branch tracks on its own before
        // returning.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Lists the merchants by name and validString, using the WeChat merchant id as each item's id.
     */
    private fun onShowAccountDialog() {
        if (!authenticationMerchantList.isNullOrEmpty()) {
            val dialogListBeans = ArrayList<DialogListBean>()
            for (i in authenticationMerchantList!!.indices) {
                val name = String.format(
                    "%s（%s）",
                    authenticationMerchantList!![i].name,
                    authenticationMerchantList!![i].validString
                )
                val id = authenticationMerchantList!![i].wechatMerchantId
                dialogListBeans.add(DialogListBean(name, id))
            }
            val baseListDialog = BaseListDialog(this)
            baseListDialog.setTitle("选择账户")
            baseListDialog.onLoadBean(dialogListBeans)
            baseListDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
                // The local chooseMerchantId holds a merchant object, not the id field of the same
                // name. The pick is matched back by WeChat merchant id, so if merchants share an
                // id (both empty, for example), the first such merchant is loaded.
                override fun onClick(position: Int, item: DialogListBean) {
                    mMultiStatusLayout.showLoadingLayout()
                    var chooseMerchantId: AuthenticationMerchantListData? = null
                    for (merchant in authenticationMerchantList!!) {
                        if (item.id == merchant.wechatMerchantId) {
                            chooseMerchantId = merchant
                            break
                        }
                    }
                    // The same two steps as loadMerchantId: set channel visibility, then reload
                    // amounts for the picked merchant.
                    initPayAccountView(chooseMerchantId)
                    loadData(chooseMerchantId)
                }
            })
            baseListDialog.show()
        }
    }

    /**提现提示弹窗*/
    private fun showPayDialog(string: SpannableStringBuilder, payType: Int) {

        // Confirming hands off to the WeChat mini program or the Alipay app; cancelling does
        // nothing.
        PPDialog.MessageBuilder(this)
            .setTitle("提示")
            .setThemeStyle(PPDialog.ThemeStyle.SELLER)
            .setMessage(string)
            .setLeftBtn("取消")
            .setRightBtn("确定") { dialog, which ->
                if (payType == 1) {//微信
                    PPWxShareUtils.shareStoreHelperMiniApp(this@MoneyManagementActivity)
                } else {//支付宝
                    PPWxShareUtils.skip2Alipay(this@MoneyManagementActivity)
                }
            }
            .show()
    }

    fun setWithdrawal(user: User, payType: Boolean) {
        // A missing phone number blocks withdrawal first and offers the bind-phone screen.
        if (StringUtil.isEmpty(user.phone)) {
            val header = DefaultDialog(this)
            header.hideTitle()
            header.setMessage("您需要先绑定手机号")
            header.setOkButton("去绑定") { view ->
                header.dismiss()
                startActivity(Intent(this, BindPhoneActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            header.setCancelButton("取消") { view ->
                header.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            header.show()
            return
        }

        // Status "0" or "2" asks the user to set a withdrawal password, and "3" means a request is
        // under review. An empty status skips both checks.
        if (!StringUtil.isEmpty(mPasswordStatus)) {
            if (mPasswordStatus == "0" || mPasswordStatus == "2") {
                val header = DefaultDialog(this)
                header.setTitle("提示")
                header.setMessage("您还未设置提现密码，请先设置")
                header.setOkButton("设置") { view ->
                    header.dismiss()
                    startActivity(Intent(this, SetWithdrawalCodeActivity::class.java))
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                header.setCancelButton("取消") { view ->
                    header.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                header.show()
                return
            } else if (mPasswordStatus == "3") {
                PPToast.show("提现密码申请正在提交审核中，请审核通过后再操作")
                return
            }
        }
        //微信
        if (!payType) {
            // Only payType false starts a withdrawal, on the WeChat-linked screen with the current
            // chooseMerchantId. With true, nothing happens after the checks.
            startActivity(
                Intent(
                    WithdrawNewActivity.getWxPrice(
                        this,
                        false,
                        false,
                        chooseMerchantId
                    )
                )
            )
        }
    }

    /**是否跳转新资金流水*/
    private fun requestIsJumpNewFundsActivity() {
        // The loading dialog stays up until the 21197 response returns, and the callback dismisses
        // it before choosing a screen.
        showLoadingDialog("加载中...", true, true)
        val mapValue = MapServerValue()
        mapValue.addValue(IncomeServerApi.createCmd21197())
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapValue,
            PPApi { response ->
                dismissLoadingDialog()
                // Only an error-free response whose 21197 value is exactly true opens the new
                // fund-flow screen. Errors, false or a missing value open the old one.
                var whiteList: Boolean =
                    if (response.hasError()) {
                        false
                    } else {
                        response.getData("21197") as Boolean? == true
                    }
                if (whiteList) {//开关开启
                    startActivity(Intent(this, FundsNewActivity::class.java))
                } else {
                    startActivity(FundActivity.getIntent(this, 0, false))
                }
            }
        )
    }

    //银行卡管理
    private fun bankcarManager() {
        if (AccountManager.getInstance().user == null) {
            startActivity(Intent(LoginPresenter.getLoginIntent(this, false)))
            return
        }
        // Unlike setWithdrawal, an empty password status stops here with a toast. That happens,
        // for example, when the page is opened and tapped before the batched response arrives.
        if (!StringUtil.isEmpty(mPasswordStatus)) {
            if (mPasswordStatus == "0" || mPasswordStatus == "2") {
                val header = DefaultDialog(this)
                header.setTitle("提示")
                header.setMessage("您还未设置提现密码，请先设置")
                header.setOkButton("设置") { view ->
                    header.dismiss()
                    if (mPasswordStatus == "0" || mPasswordStatus == "2") {
                        startActivity(Intent(this, SetWithdrawalCodeActivity::class.java))
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                header.setCancelButton("取消") { view ->
                    header.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                header.show()
                return
            } else if (mPasswordStatus == "3") {
                PPToast.show("提现密码申请正在提交审核中，请审核通过后再操作")
                return
            }
        } else {
            PPToast.show("支付密码异常。请关闭此页面重新进入")
            return
        }
        // Opens the card list for the currently selected WeChat merchant id.
        startActivity(BankCardListActivity.getListIntent(this, chooseMerchantId))
    }

    //查询绑定的用户是否有银行卡
    private fun loadCardData(user: User, payType: Boolean) {
        val mapValue = MapServerValue()
        // Asks for the bank cards bound under the selected merchant id.
        mapValue.addValue(IncomeServerApi.createServerValue6800(user, chooseMerchantId))
        okGoRequestUtil.get(
            ApiURLConfig.memberUrl(), mapValue
        ) { response: ApiResponse<HashMap<String, Any>> ->
            if (response.hasError()) {
                PPToast.show(response.errorMessage)
            } else {
                // When the response has no 6800 entry, neither branch runs and the tap has no
                // visible effect.
                val task = response.get() as HashMap<*, *>?
                if (task != null && task.containsKey("6800")) {
                    val list = task["6800"] as ArrayList<*>?
                    if (list?.isNotEmpty() == true) {//绑定跳转提现
                        // A non-empty card list continues to the phone and password checks. An
                        // empty or null list offers binding instead.
                        setWithdrawal(user, payType)
                    } else {
                        setbalckCardListDialog()
                    }
                }
            }
        }
    }

    /**绑定银行卡弹窗*/
    private fun setbalckCardListDialog() {
        // Binding carries the last pay-balance bean and merchant id, so it reflects the most
        // recent loadData result.
        val header = DefaultDialog(this)
        header.setTitle("提示")
        header.setMessage("您还未绑定提现银行卡，绑定后可提现")
        header.setOkButton("绑定") { view ->
            header.dismiss()
            startActivity(
                BindCardListActivity.getPayBalanceBean(
                    this,
                    mPayBalanceBean, chooseMerchantId
                )
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        header.setCancelButton("取消") { view ->
            header.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        header.show()
    }

    /**
     * The 5005 result is cast to this type. A response missing the field keeps the empty default.
     */
    class PasswordStatus {
        /**
         * 提现密码状态："0"、"2" 需先设置，"3" 审核中
         */
        var withdraw_pwd_status: String = ""
    }
}
