/*
 * Lets the user apply to change the WeChat or Alipay payout account of a real-name authentication
 * record. getIntent packs the type and two subject ids, and initView reads them back and shows
 * only the matching input block. The submit button runs checkData, then a confirmation dialog,
 * then one of two requests on the shared mPPRequest. For WeChat, the chosen bank card comes back
 * from BankCardListActivity through onActivityResult, which stores its id and its label. A true
 * server result sets RESULT_OK and closes the page.
 */
package com.sydato.module.storeAuthentication.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.incom.BankCardModel
import com.galvito.pilaipiwang.ui.activity.income.BankCardListActivity
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.R
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.net.StoreApi
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 实名认证更改收款账户页
 *
 */
class AuthenticationChangeAccountActivity : PPBaseActivity() {


    companion object {

        //类型
        private const val KEY_TYPE = "KEY_TYPE"

        //微信
        const val TYPE_WECHAT = 1
        //支付宝
        const val TYPE_ALIPAY = 2

        //认证信息id
        private const val KEY_SUBJECT_ID = "KEY_SUBJECT_ID"

        //初认证信息id
        private const val KEY_SUBJECT_INIT_ID = "KEY_SUBJECT_INIT_ID"

        @JvmStatic
        fun getIntent(context: Context?, type: Int, subjectId: String, subjectInitId: String): Intent {
            val intent = Intent(context, AuthenticationChangeAccountActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_SUBJECT_ID, subjectId)
            intent.putExtra(KEY_SUBJECT_INIT_ID, subjectInitId)
            return intent
        }
    }

    override fun attachLayoutRes(): Int = com.galvito.pilaipiwang.R.layout.activity_authentication_change_account

    //类型
    private var mType: Int = TYPE_WECHAT
    //认证信息id
    private var mSubjectId: String = ""
    //初认证信息id
    private var mSubjectInitId: String = ""

    //银行卡选择页面
    var BANKCARD_DATE = 0x0001

    //选择的银行卡id
    private var mCardId : String = ""


    private val mPPRequest = PPRequest()
    private val llWechat by lazy { findViewById<LinearLayout>(R.id.llWechat) }
    private val llAlipay by lazy { findViewById<LinearLayout>(R.id.llAlipay) }
    private val tvBankCard by lazy { findViewById<TextView>(R.id.tvBankCard) }
    private val tvSubmit by lazy { findViewById<TextView>(R.id.tvSubmit) }
    private val etWechatAccount by lazy { findViewById<EditText>(R.id.etWechatAccount) }
    private val etAlipayAccount by lazy { findViewById<EditText>(R.id.etAlipayAccount) }

    override fun initView() {

        // A missing type falls back to WeChat, and missing ids become empty strings, so later
        // calls never receive null.
        mType = intent.getIntExtra(KEY_TYPE, TYPE_WECHAT)
        mSubjectId = intent.getStringExtra(KEY_SUBJECT_ID) ?: ""
        mSubjectInitId = intent.getStringExtra(KEY_SUBJECT_INIT_ID) ?: ""

        initImmersionBar(R.color.color_FFFFFF)
        when (mType) {
            TYPE_WECHAT -> {
                llWechat.visibility = View.VISIBLE
                llAlipay.visibility = View.GONE
            }
            TYPE_ALIPAY -> {
                llWechat.visibility = View.GONE
                llAlipay.visibility = View.VISIBLE
            }
        }

        tvBankCard.setOnClickListener {
            startActivityForResult(BankCardListActivity.getCertificationSelectIntent(this),BANKCARD_DATE)
        }

        tvSubmit.setOnClickListener {
            if (checkData()){
                onShowHintDialog()
            }
        }

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the card list is handled; a cancelled pick keeps the
        // previous card id and label.
        if (resultCode == RESULT_OK && requestCode == BANKCARD_DATE) {
            if (data == null) return

            val cardData = data.getSerializableExtra("key_result_data")
            if (cardData != null) {
                var bankCardModel: BankCardModel? = cardData as BankCardModel
                mCardId = bankCardModel!!.card_id
                tvBankCard.text = getBankInfo(bankCardModel?.bank_name, bankCardModel?.card_no)
            }
        }
    }


    /**
     * Builds the card label as the bank name plus the last four digits in brackets, e.g. bank "B"
     * with number 6222001234 gives "B(1234)", while a number of four characters or fewer is shown
     * whole, such as "B(123)". A missing name or number yields an empty label, which checkData
     * then treats as no card chosen.
     */
    private fun getBankInfo(bankName: String?, cardNo: String?): String {
        if (bankName.isNullOrEmpty() || cardNo.isNullOrEmpty()) {
            return ""
        }
        if (cardNo.length > 4) {
            val card_no_last_4 = cardNo.substring(cardNo.length - 4, cardNo.length)
            return bankName + "(" + card_no_last_4 + ")"
        }
        return "$bankName($cardNo)"
    }

    /**
     * 检验数据
     */
    private fun checkData(): Boolean {
        // Shows a toast for the first missing field and returns false. WeChat needs both an
        // account and a bank card, Alipay needs only an account, and any other type fails without
        // a message.
        when (mType) {
            TYPE_WECHAT -> {
                //账户不能为空
                if (etWechatAccount.text.toString().isBlank()) {
                    PPToast.show("请填写微信绑定手机号")
                    return false
                }
                //银行卡
                val bankText = tvBankCard!!.text
                if (bankText.isBlank()){
                    PPToast.show("请选择银行卡")
                    return false
                }
            }
            TYPE_ALIPAY -> {
                //账户不能为空
                if (etAlipayAccount.text.toString().isBlank()) {
                    PPToast.show("请填写支付宝账号")
                    return false
                }
            }
            else -> {
                return false
            }
        }

        return true
    }

    /**
     * 展示提示弹框
     */
    private fun onShowHintDialog() {

        var message = ""

        // Both texts warn that the old account keeps receiving payments until the new one passes
        // review; only the named payment platform differs.
        message = if (mType == TYPE_WECHAT) {
            "你提交了新的微信收款账户申请后，旧的收款账户依然会继续收款。当新的收款账户审核通过后，成交的金额将会打到新的收款账户。"
        } else {
            "你提交了新的支付宝收款账户申请后，旧的收款账户依然会继续收款。当新的收款账户审核通过后，成交的金额将会打到新的收款账户。"
        }

        PPDialog.MessageBuilder(this).setTitle("提示").setMessage(message).setLeftBtn("取消").setRightBtn("继续提交",
                object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        // checkData has already rejected any type other than the two known ones,
                        // so the else branch runs only for Alipay.
                        if (mType == TYPE_WECHAT) {
                            onChangeWechatAccount()
                        } else {
                            onChangeAlipayAccount()
                        }

                    }

                }).show()
    }

    /**
     * 更改微信账号
     */
    private fun onChangeWechatAccount() {
        showLoadingDialog()
        // The param carries its own tag, which is used below to pull this request's result out of
        // the response.
        val param = StoreApi.createApplyChangeWechatParam(mSubjectId, mSubjectInitId,mCardId,etWechatAccount.text.toString())
        mPPRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                // The page closes only when the server result is true; a null result leaves it
                // open with no message, so the user can submit again.
                var data = response.getData(param.tag) as ResultData<Boolean>?

                if (data != null && data.getResult()!!){
                    PPToast.show("提交成功")

                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
        }
    }

    /**
     * 更改支付宝账号
     */
    private fun onChangeAlipayAccount() {
        showLoadingDialog()
        // Unlike the WeChat request, no bank card id is sent.
        val param = StoreApi.createApplyChangeAlipayParam(mSubjectId, mSubjectInitId,etAlipayAccount.text.toString())
        mPPRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                var data = response.getData(param.tag) as ResultData<Boolean>?

                if (data != null && data.getResult()!!){
                    PPToast.show("提交成功")

                    setResult(RESULT_OK, Intent())
                    finish()
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Both change requests run on this one PPRequest, so this single cancel call applies to
        // whichever submission is still pending.
        mPPRequest.cancel()
    }
}
