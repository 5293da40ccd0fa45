/*
 * Shows a dialog where the user asks for an SMS verification code and then submits it. Tapping the
 * get-code label sends the request and starts a 60-second countdown that keeps the label disabled.
 * The submit button is enabled only when exactly six characters are typed. On submit, the code
 * goes to the registered OnBaseGetCodeClickler and the dialog closes. mAccountType and mSingId are
 * read when the request is built, so they pick the enterprise or micro endpoint for the current
 * sign id.
 */
package com.galvito.pilaipiwang.ui.dialog.shop

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.ppbase.utils.PanicCounterUtils

class SignCodeDialog(context: Context, singId: String) : BaseDialog(context, R.style.myDialogTheme2) {
    /**
     * Receives the entered code on submit. If it is null, submitting just dismisses the dialog.
     */
    var mOnCodeClickler: OnBaseGetCodeClickler? = null

    fun OnBaseGetCodeClickler(onCodeClickler: OnBaseGetCodeClickler?) {
        mOnCodeClickler = onCodeClickler
    }

    interface OnBaseGetCodeClickler {
        fun commitCode(code: String)
    }

    var panicCounterUtils: PanicCounterUtils? = null
    /**
     * The countdown length in seconds. setPanicCounter turns it into milliseconds: 60 * 1000 =
     * 60000.
     */
    val maxTime = 60
    lateinit var mTvTitle: TextView
    lateinit var mTvContent: TextView
    lateinit var mEtCode: EditText
    lateinit var mTvGetCode: TextView
    lateinit var mCommit: PUIRoundTextView
    var mPhone: String? = ""
    /**
     * When true, getCode uses the enterprise endpoint and SIGN_COMPANYSMS response key. When
     * false, it uses the micro endpoint and SIGN_PERSONSMS. Set it before the user taps get-code.
     */
    var mAccountType = false
    fun getAccountType(type: Boolean) {
        mAccountType = type
    }

    fun initView() {
        val user = AccountManager.getInstance().user
        mTvTitle = findViewById(R.id.tv_title)
        mTvContent = findViewById(R.id.tv_content)
        mEtCode = findViewById(R.id.et_code)
        mTvGetCode = findViewById(R.id.tv_getcode)
        mCommit = findViewById(R.id.pui_tv_commit)
        mEtCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Commit is only possible once a full 6-character code has been entered
                if (s.length == 6) {
                    mCommit.isEnabled = true
                } else {
                    mCommit.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The user is read once, at construction. With no logged-in user, neither click listener
        // is attached, so both buttons stay inert.
        if (user != null) {
            mTvGetCode.setOnClickListener {
                setPanicCounter(user)
                // Disabling the label stops repeat requests until the countdown's onFinish turns
                // it back on.
                mTvGetCode.isEnabled = false
            }
            mCommit.setOnClickListener {
                val code = mEtCode.text.toString()
                if (TextUtils.isEmpty(code)) {
                    PPToast.show("请输入验证码")
                } else {
                    // Cancelling stops the countdown, so its callbacks no longer update the label
                    // after the dialog is dismissed.
                    panicCounterUtils?.let { it.cancel() }
                    mOnCodeClickler?.commitCode(code)
                    dismiss()
                }

            }
        }
    }

    fun setTitle(title: String) {
        mTvTitle.text = title
    }

    fun setContent(content: String) {
        mTvContent.text = content
    }

    fun setHint(etHint: String) {
        mEtCode.hint = etHint
    }

    private fun setPanicCounter(user: User) {
        getCode(user)
        // A 60000 ms counter with 1000 ms ticks. Each tick reports the remaining seconds to
        // onSuccess.
        panicCounterUtils = PanicCounterUtils(maxTime * 1000.toLong(), 1000)
        panicCounterUtils!!.setCountDownTimerListeners(object : PanicCounterUtils.CountDownTimerListener {
            override fun onSuccess(timeBean: PanicCounterUtils.TimeBean) {
                // Pads seconds to two digits, so 5 seconds shows as "05s" followed by the retry
                // text.
                val sec: String = String.format("%02ds后重新获取", timeBean.sec)
                mTvGetCode.text = sec
            }

            override fun onFinish() {
                mTvGetCode.text = "获取验证码"
                mTvGetCode.isEnabled = true
            }
        })
    }

    /**
     * Starts empty, and the init block at the end of the class overwrites it with the
     * constructor's singId.
     */
    var mSingId = ""
    fun getCode(user: User) {
        val ppRequest = PPRequest()
        ppRequest.excute(PPParamSet(
                if(mAccountType) StoreServerApi.signEnterpriseGetCode(user.storeId,mSingId) else StoreServerApi.signMicroGetCode(user.storeId,mSingId)
                )
        ) { resp: PPResponse ->
            if (resp.hasException()) {
                PPToast.show(resp.headExceptionMsg)
            } else {
                // The key must match the endpoint chosen above. A success toast appears only when
                // the result is present and true. Otherwise nothing is shown.
                val resultData = resp.getData(if(mAccountType) JavaUrl.SIGN_COMPANYSMS else JavaUrl.SIGN_PERSONSMS) as ResultData<Boolean>?
                if (resultData != null && resultData.result) {
                    PPToast.show("发送成功")
                }
            }
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_base_code
    }

    override fun isBottomShow(): Boolean {
        return false
    }

    /**
     * This block runs after every property initializer above. If it were moved earlier, mSingId's
     * "" initializer would overwrite the constructor value.
     */
    init {
        mSingId = singId
        initView()
    }
}
