/*
 * Collects the details for binding a bank card, validates them, and posts them to the member
 * endpoint. onCreate reads the intent extras, binds the views, presets the account type from a
 * PayBalanceBean if one was passed, and loads the card types and bank list in a single request. If
 * a bound card was passed and no PayBalanceBean was, the card's fields prefill the form. Selection
 * dialogs write type, bankId and regionId straight into mBindBank, while the three text fields are
 * copied into it only on submit. Leaving through the top-bar back button or the back key goes
 * through a confirmation dialog; a successful submit returns RESULT_OK.
 */
package com.galvito.pilaipiwang.ui.activity.seller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.db.RegionHelper
import com.galvito.pilaipiwang.model.incom.BankCardTypeModel
import com.galvito.pilaipiwang.model.incom.BankModel
import com.galvito.pilaipiwang.model.incom.UpBalckCard
import com.galvito.pilaipiwang.model.region.Region
import com.galvito.pilaipiwang.model.seller.PayBalanceBean
import com.galvito.pilaipiwang.net.IncomeServerApi
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.dialog.income.BankSelectTextDialog
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.InputUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import java.io.Serializable

class BindCardListActivity : BaseActivity(), View.OnClickListener {
    lateinit var mAccout: TextView
    lateinit var mBankCardCityTv: TextView
    lateinit var mBankNameTv: TextView
    lateinit var mBankNun: EditText
    lateinit var mAccountName: EditText
    lateinit var mSunBranchName: EditText
    lateinit var mCommit: PUIRoundTextView
    /**
     * Set to true only in initView when a PayBalanceBean was passed; it stops onCreate from
     * prefilling the form from mBindBank.
     */
    var mBankType = false
    var mOkGoRequest = OkGoRequestUtil()
    var mBankList: List<BankModel>? = ArrayList()
    var mBankCardTypes: List<String>? = ArrayList()
    /**
     * Starts as an empty object so the selection dialogs always have something to write into;
     * initIntent replaces it with the passed card, which is then edited in place.
     */
    var mBindBank: UpBalckCard? = UpBalckCard() //已经绑定的银行卡

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_card_list)
        immersionBar
        val intent = intent
        // The intent must be read before initView, because initView branches on mPayBalanceBean.
        // The views must be bound before bindBackData writes into them.
        initIntent(intent)
        initView()
        initBar()
        loadBankCardData()
        if (mBindBank != null && !mBankType) {
            bindBackData(mBindBank)
        }
    }

    var wechatMerchantId: String? = null
    var mPayBalanceBean: PayBalanceBean? = null
    /**
     * Each field is assigned only when its extra is present, so a missing extra keeps the field's
     * default.
     */
    fun initIntent(intent: Intent) {
        if (intent.getSerializableExtra(
                BANK_BEAN
            ) != null
        ) {
            mBindBank = intent.getSerializableExtra(BANK_BEAN) as UpBalckCard
        }
        if (intent.getSerializableExtra(
                PAYBALANCE_BEAN
            ) != null
        ) {
            mPayBalanceBean = intent.getSerializableExtra(PAYBALANCE_BEAN) as PayBalanceBean
        }
        if (intent.getStringExtra(WECHAT_MERCHANT_ID) != null) {
            wechatMerchantId = intent.getStringExtra(WECHAT_MERCHANT_ID)
        }
    }

    fun initView() {
        mAccout = findViewById(R.id.tv_account)
        mBankCardCityTv = findViewById(R.id.tv_region)
        mBankNameTv = findViewById(R.id.tv_card)
        mBankNun = findViewById(R.id.et_card_num)
        mAccountName = findViewById(R.id.et_account_name)
        mSunBranchName = findViewById(R.id.et_sub_branch_name)
        InputUtil.addChineseFilter(mSunBranchName)
        findViewById<View>(R.id.rl_select_account).setOnClickListener(this)
        findViewById<View>(R.id.rl_select_card).setOnClickListener(this)
        findViewById<View>(R.id.rl_select_region).setOnClickListener(this)
        mCommit = findViewById(R.id.pui_tv_commit)
        mCommit.setOnClickListener(this)
        if (mPayBalanceBean != null) {
            mBankType = true
            // storeType 5 selects type "1" and fills the name from legalPersonName. Removing the
            // key listener stops the keyboard from editing that name. Any other storeType selects
            // type "2" and fills merchantName, which stays editable.
            if (mPayBalanceBean!!.storeType == 5) {
                mAccout.text = "对私账号"
                mAccountName.keyListener = null
                mAccountName.setText(mPayBalanceBean?.legalPersonName)
                mBindBank?.type = "1"
            } else {
                mAccout.text = "对公账号"
                mAccountName.setText(mPayBalanceBean?.merchantName)
                mBindBank?.type = "2"
            }
        }
    }

    fun initBar() {
        val topBar = findViewById<PUITopBar>(R.id.top_bar)
        topBar.addLeftBackImageButton()
            .setOnClickListener(View.OnClickListener { setDefaultDialog() })
    }

    /**
     * The dialog is built on first use and reused after that. Confirming finishes the activity
     * without setting a result.
     */
    fun setDefaultDialog() {
        if (mConfirmDialog == null) {
            mConfirmDialog = DefaultDialog(this)
            mConfirmDialog?.setTitle("提示")
            mConfirmDialog?.setMessage("是否放弃绑定银行卡")
            mConfirmDialog?.setOkButton("是")
            { v: View? ->
                mConfirmDialog?.dismiss()
                finish()
            }
            mConfirmDialog?.setCancelButton("否") { v: View? -> mConfirmDialog?.dismiss() }
        }
        mConfirmDialog?.show()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default back handling never runs and the
        // user must confirm in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            setDefaultDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    var mConfirmDialog: DefaultDialog? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_select_account -> {
                // Until the load response arrives, mBankCardTypes is an empty list, so tapping
                // here does nothing.
                if (!ArrayUtil.isEmpty(mBankCardTypes)) {
                    showBankCardTypeDialog(mBankCardTypes!!)
                }
            }
            R.id.rl_select_card -> showBankSelectDialog(mBankList)
            R.id.rl_select_region -> showAddressSelectDialog()
            R.id.pui_tv_commit -> {
                // Checks run in form order; the first missing value shows its toast and stops the
                // submit. The text fields are copied into mBindBank only after every check passes.
                if (TextUtils.isEmpty(mBindBank?.type)) {
                    PPToast.show("请选择账户类型")
                    return
                }
                if (TextUtils.isEmpty(mBindBank?.bankId)) {
                    PPToast.show("请选择开户银行")
                    return
                }
                if (TextUtils.isEmpty(mAccountName.text.toString())) {
                    PPToast.show("请输入开户名称")
                    return
                }
                if (TextUtils.isEmpty(mBankNun.text.toString())) {
                    PPToast.show("请输入银行账号")
                    return
                }
                if (TextUtils.isEmpty(mBindBank?.regionId)) {
                    PPToast.show("请选择开户银行省市")
                    return
                }
                if (TextUtils.isEmpty(mSunBranchName.text.toString())) {
                    PPToast.show("请输入支行名称")
                    return
                }
                mBindBank?.accountName = mAccountName.text.toString()
                mBindBank?.cardNo = mBankNun.text.toString()
                mBindBank?.branchName = mSunBranchName.text.toString()
                submitBankCard(mBindBank!!)
            }
        }
    }

    private fun loadBankCardData() {
        val user = AccountManager.getInstance().user ?: return
        val serverValue = MapServerValue()
        // Two requests are bundled into one post, and the response is read back under the keys
        // "27011" and "6". A null user skips the load entirely, which leaves both lists empty.
        serverValue.addValue(IncomeServerApi.createServerValue27011(user, wechatMerchantId))
        serverValue.addValue(IncomeServerApi.createServerValue6())
        mOkGoRequest.postRequest(ApiURLConfig.memberUrl(), serverValue, object : PPApi {
            override fun onResponse(response: ResponseData) {
                if (response.hasError()) {
                    PPToast.show(response.errorMsg)
                } else {
                    // The card-type list comes from the "27011" payload and the bank list from the
                    // "6" payload. An error response leaves both lists unchanged and only shows
                    // the message.
                    val data = response.getData("27011") as BankCardTypeModel?
                    mBankCardTypes = data?.type
                    mBankList = response.getData("6") as List<BankModel>?
                }
            }
        })
    }

    var mBankTypeDialog: BankSelectTextDialog? = null
    /**
     * Only codes "1" and "2" get a label; any other code is dropped, and a repeated code yields a
     * repeated row. The dialog is built once from the first list passed and is never rebuilt.
     */
    private fun showBankCardTypeDialog(types: List<String>) {
        if (mBankTypeDialog == null) {
            val banks = ArrayList<String>()
            for (i in types.indices) {
                if (types[i] == "1") {
                    banks.add("对私账号")
                }
                if (types[i] == "2") {
                    banks.add("对公账号")
                }
            }
            mBankTypeDialog = BankSelectTextDialog(this, banks)
            mBankTypeDialog?.setOnSelectListener(object : BankSelectTextDialog.OnSelectListener {
                override fun onSelect(name: String, position: Int) {
                    mBankTypeDialog?.dismiss()
                    mAccout.text = name
                    // The chosen label overrides the type set by initView. With a PayBalanceBean
                    // present, the name field is refilled to match, for example merchantName after
                    // picking type "2". The name field's key listener is left as it was.
                    if (name == "对私账号") {
                        mBindBank?.type = "1"
                        if (mPayBalanceBean != null) {
                            mAccountName.setText(mPayBalanceBean?.legalPersonName)
                        }
                    } else if (name == "对公账号") {
                        mBindBank?.type = "2"
                        if (mPayBalanceBean != null) {
                            mAccountName.setText(mPayBalanceBean?.merchantName)
                        }
                    }
                }
            })
        }
        mBankTypeDialog?.show()
    }

    var mAddressSelectDialog: SelectAddressDialog? = null
    private fun showAddressSelectDialog() {
        if (mAddressSelectDialog == null) {
            mAddressSelectDialog = SelectAddressDialog(this)
            mAddressSelectDialog?.setFinishListener(object : SelectAddressDialog.OnAddressListener {
                override fun onAddress(cityString: String, region: Region) {
                    // regionID is stored as a String because the submit check tests regionId with
                    // TextUtils.isEmpty. The city text is shown only for display.
                    mBindBank?.regionId = region.regionID.toString()
                    mBankCardCityTv.text = cityString
                }
            })
        }
        mAddressSelectDialog?.show()
    }

    var mBankSelectDialog: BankSelectTextDialog? = null
    private fun showBankSelectDialog(bankList: List<BankModel>?) {
        if (bankList == null) {
            return
        }
        // The dialog rows are built once, in the same order as the list. That order is why the
        // position reported on selection can index mBankList directly.
        if (mBankSelectDialog == null) {
            val banks = ArrayList<String>()
            for (i in bankList.indices) {
                val bankName = bankList[i].bank_name
                banks.add(bankName)
            }
            mBankSelectDialog = BankSelectTextDialog(this, banks)
            mBankSelectDialog?.setOnSelectListener(object : BankSelectTextDialog.OnSelectListener {
                override fun onSelect(name: String, position: Int) {
                    mBankSelectDialog?.dismiss()
                    // Picking the third row gives position 2 and mBankList[2]. The bank name is
                    // shown, and bank_id becomes the value submitted.
                    val bankModel = mBankList!![position]
                    mBankNameTv.text = bankModel.bank_name
                    val bankId = bankModel.bank_id
                    mBindBank?.bankId = bankId
                }
            })
        }
        mBankSelectDialog?.show()
    }

    private fun submitBankCard(bean: UpBalckCard) {
        // Disabling the button blocks repeat taps while the request is in flight; only an error
        // response turns it back on.
        mCommit.isEnabled = false
        val user = AccountManager.getInstance().user ?: return
        var cardId = 0
        // cardId stays 0 when the bean has none, as with the empty default bean; a cardId of "12"
        // sends 12. bean.type is already checked as non-empty, and the only values written to it
        // are "1" or "2", so toInt receives a number.
        if (!TextUtils.isEmpty(bean.cardId)) {
            cardId = bean.cardId.toInt()
        }
        val serverValue = MapServerValue()
        serverValue.addValue(
            IncomeServerApi.createServerValue6801(
                user, cardId, bean.type.toInt(),
                bean.accountName, bean.bankId, bean.branchName,
                bean.regionId, bean.cardNo, wechatMerchantId
            )
        )
        mOkGoRequest.postRequest(ApiURLConfig.memberUrl(), serverValue, object : PPApi {
            override fun onResponse(response: ResponseData) {
                if (response.hasError()) {
                    PPToast.show(response.errorMsg)
                    mCommit.isEnabled = true
                } else {
                    // onBackPressed is called directly, not through a key event, so the
                    // confirmation in onKeyUp is bypassed. The activity closes with RESULT_OK and
                    // an empty intent.
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    onBackPressed()
                }
            }
        })
    }

    companion object {
        /**
         * These keys are shared between the two factory methods and initIntent, which reads the
         * extras under the same names.
         */
        var BANK_BEAN = "bank_bean"
        var PAYBALANCE_BEAN = "payBalance_Bean"
        var WECHAT_MERCHANT_ID = "wechat_merchant_id"

        @JvmStatic
        fun getBankBean(context: Context, bankBean: UpBalckCard?,wechatMerchantId:String?): Intent {
            val intent = Intent(context, BindCardListActivity::class.java)
            intent.putExtra(BANK_BEAN, bankBean as Serializable?)
            intent.putExtra(WECHAT_MERCHANT_ID, wechatMerchantId)
            return intent
        }

        @JvmStatic
        fun getPayBalanceBean(
            context: Context,
            payBalanceBean: PayBalanceBean?,
            wechatMerchantId: String
        ): Intent {
            val intent = Intent(context, BindCardListActivity::class.java)
            intent.putExtra(PAYBALANCE_BEAN, payBalanceBean as Serializable?)
            intent.putExtra(WECHAT_MERCHANT_ID, wechatMerchantId)
            return intent
        }
    }

    /**
     * Type "1" locks the name field, as initView does for storeType 5. Any type other than "1" or
     * "2" leaves the label unset. The city text is resolved from regionId through RegionHelper, so
     * the stored id is kept for submit while its full name is shown.
     */
    private fun bindBackData(bean: UpBalckCard?) {
        if (bean != null) {
            if (bean.type == "1") {
                mAccout.text = "对私账号"
                mAccountName.keyListener = null
            } else if (bean.type == "2") {
                mAccout.text = "对公账号"
            }
            mAccountName.setText(bean.accountName)
            mBankNameTv.text = bean.bankName
            mBankNun.setText(bean.cardNo)
            mSunBranchName.setText(bean.branchName)
            mBankCardCityTv.text = RegionHelper.getInstance().getFullRegionName(bean.regionId)
        }
    }
}
