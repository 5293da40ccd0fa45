/*
 * Shows a bottom dialog for sending an inquiry. The user either keeps the preset phone number,
 * displayed through StringUtil.getHintPhoneNum, or switches to typing a new one, requests an SMS
 * code, and enters that code together with free-text demand details. Text watchers on the three
 * inputs cap their lengths and decide when the send-code and submit buttons respond. After a
 * successful SMS request, a 60-second CountDownTimer relabels the send-code button. Every click is
 * handled in onClick; submitting passes the phone, code and demand text to the listener set
 * through OnViewClickListener(), and dismiss cancels any running countdown.
 */
package com.sydato.module.factory.home.dialog

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.StringUtil
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 询价弹框弹窗
 */
internal class FactoryInquiryDialog(context: Context, phoneMob: String?) : BaseDialog(context, R.style.myDialogTheme2), View.OnClickListener {
    private var mClPhone: ConstraintLayout? = null
    private val mPPRequest: PPRequest = PPRequest()
    private var mClChangePhone: ConstraintLayout? = null
    private var mTvPhone: TextView? = null
    private var mEditChangePhone: EditText? = null
    private var mTvSendCode: TextView? = null
    private var mEditCode: EditText? = null
    private var mEditDemand: EditText? = null
    private var mTvSubmit: PUIRoundTextView? = null
    private var mTvCleanDemand: TextView? = null
    private var mTvDemandCount: TextView? = null
    /**
     * Becomes true only after the change-phone link is tapped, and nothing sets it back, so from
     * then on submit reads the typed number instead of mPhoneMob.
     */
    private var isChangePhone: Boolean = false
    var mCountDownTimer: CountDownTimer? = null
    var mPhoneMob: String? = null
    var mListener: OnViewClickListener? = null

    /**
     * The views are looked up before the listeners and watchers are attached, because those
     * listeners and watchers use these fields.
     */
    init {
        mPhoneMob = phoneMob
        mClPhone = findViewById(R.id.cl_phone)
        mClChangePhone = findViewById(R.id.cl_change_phone)
        mTvPhone = findViewById(R.id.tv_phone)
        mEditChangePhone = findViewById(R.id.et_change_phone)
        mTvSendCode = findViewById(R.id.tv_send_code)
        mEditCode = findViewById(R.id.et_code)
        mEditDemand = findViewById(R.id.et_demand)
        mTvSubmit = findViewById(R.id.tv_submit)
        mTvCleanDemand = findViewById(R.id.tv_clean_demand)
        mTvDemandCount = findViewById(R.id.tv_demand_count)
        mClPhone?.visibility = View.VISIBLE
        mClChangePhone?.visibility = View.GONE
        findViewById<View>(com.sydato.app.biz.live.R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_change_phone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_clean_demand).setOnClickListener(this)
        initEditTextListener()
        initData(phoneMob)
    }

    /**
     * Stores the callback that receives the submit values, replacing any earlier one; passing null
     * makes submit do nothing.
     */
    fun OnViewClickListener(listener: OnViewClickListener?) {
        mListener = listener
    }

    /**
     * The send-code button starts inactive and grey, and the phone field's watcher is the only
     * place that turns it on.
     */
    private fun initData(phoneMob: String?) {
        mTvSendCode?.isClickable = false
        mTvSendCode?.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
        mTvPhone?.text = StringUtil.getHintPhoneNum(phoneMob)
    }

    private fun initEditTextListener() {
        mEditChangePhone?.addTextChangedListener(object : TextWatcher {
            private var temp: CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0
            private val maxLength = 11
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // When the text grows past 11 characters, for example when a 12th digit is typed with
            // the cursor at position 12, delete(11, 12) removes the character just entered. The
            // length check then enables the send-code button and turns it gold once exactly 11
            // characters are present.
            override fun afterTextChanged(s: Editable) {
                selectionStart = mEditChangePhone!!.selectionStart
                selectionEnd = mEditChangePhone!!.selectionEnd
                if (temp!!.length > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd)
                }
                if (temp!!.length < maxLength) {
                    mTvSendCode?.isClickable = false
                    mTvSendCode?.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
                } else {
                    mTvSendCode?.isClickable = true
                    mTvSendCode?.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_DA9C1C))
                }
            }
        })
        // Uses the same trimming pattern as the phone field, with a 4-character limit; submit
        // stays disabled and half transparent until the code reaches 4 characters.
        mEditCode?.addTextChangedListener(object : TextWatcher {
            private var temp: CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0
            private val maxLength = 4
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                selectionStart = mEditCode!!.selectionStart
                selectionEnd = mEditCode!!.selectionEnd
                if (temp!!.length > maxLength) {
                    s.delete(selectionStart - 1, selectionEnd)
                }
                if (temp!!.length < maxLength) {
                    mTvSubmit?.isEnabled = false
                    mTvSubmit?.alpha = 0.5f
                } else {
                    mTvSubmit?.isEnabled = true
                    mTvSubmit?.alpha = 1.0f
                }
            }
        })
        // Keeps the demand text at 500 characters or fewer, shows the clear button whenever text
        // is present, and updates the counter; emptying the field hides the clear button and
        // resets the counter to 0/500.
        mEditDemand?.addTextChangedListener(object : TextWatcher {
            private var temp: CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0
            private val maxLength = 500
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                temp = s
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                selectionStart = mEditDemand!!.selectionStart
                selectionEnd = mEditDemand!!.selectionEnd
                if (temp!!.isEmpty()) {
                    mTvCleanDemand?.visibility = View.GONE
                    mTvDemandCount?.text = "0/500"
                } else {
                    // On overflow, only the extra character is removed and the counter is left
                    // unchanged; the delete is wrapped in try because the cursor position used for
                    // the range may not match the overflow.
                    if (temp!!.length > maxLength) {
                        try {
                            s.delete(selectionStart - 1, selectionEnd)
                        } catch (e: Exception) {
                        }
                    } else {
                        mTvCleanDemand?.visibility = View.VISIBLE
                        mTvDemandCount?.text = String.format("%s/500 | ", temp!!.length)
                    }
                }
            }
        })
    }

    /**
     * Sends the SMS-code request for the given number. A request error shows its message and
     * stops; the countdown starts only when the response data carries a true result, so a false or
     * missing result changes nothing on screen.
     */
    private fun getCode(phoneMod: String) {
        val param = StoreApi.factorySendSmsCode(phoneMod)
        mPPRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            val resultData = response.getData<ResultData<Boolean>>(param.tag)
            if (resultData != null) {
                if (resultData.result) {
                    initCountTime()
                    PPToast.show("发送成功")
                }
            }
        }
    }

    /**
     * Cancels any previous timer before creating a new one, so repeated sends never leave two
     * timers writing to the same label.
     */
    fun initCountTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(l: Long) {
                // The timer passes the remaining milliseconds, so about 59000 ms shows as 59;
                // integer division drops the fractional second.
                mTvSendCode?.text = String.format("重新发送(%s)", l / 1000)
                mTvSendCode?.isClickable = false
            }

            // After 60 seconds the original label returns and the button can be tapped again.
            override fun onFinish() {
                mTvSendCode?.text = "发送验证码"
                mTvSendCode?.isClickable = true
            }
        }
        mCountDownTimer!!.start()
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.sydato.app.biz.live.R.id.iv_close -> PPSafeDialogUtils.dismissDialogSafely(this)
            // Swaps the read-only phone row for the editable one and makes submit use the typed
            // number.
            R.id.tv_change_phone -> {
                mClPhone?.visibility = View.GONE
                mClChangePhone?.visibility = View.VISIBLE
                isChangePhone = true
            }
            // Sends whatever is in the change-phone field; the phone watcher only makes this
            // button clickable once that field holds 11 characters.
            R.id.tv_send_code -> getCode(mEditChangePhone?.text.toString())
            R.id.tv_clean_demand -> {
                mEditDemand?.setText("")
                mTvCleanDemand?.visibility = View.GONE
                mTvDemandCount?.text = "0/500"
            }
            // Uses the preset number unless the user switched to typing one. A null preset number
            // with no switch skips the callback, and nothing here checks the code or demand text
            // beyond what the watchers already enforced.
            R.id.tv_submit -> {
                var phoneNum: String? = mPhoneMob
                if (isChangePhone) {
                    phoneNum = mEditChangePhone?.text.toString()
                }
                val smsCode = mEditCode?.text.toString()
                val content = mEditDemand?.text.toString()
                if (phoneNum != null) {
                    mListener?.onSubmit(phoneNum, smsCode, content)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Stops the countdown when the dialog closes so its ticks no longer update the hidden label.
     */
    override fun dismiss() {
        super.dismiss()
        mCountDownTimer?.cancel()
    }

    override fun isBottomShow(): Boolean {
        return true
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_factory_inquiry
    }

    /**
     * Implemented by the caller to run the actual submission with the collected phone number, SMS
     * code and demand text.
     */
    interface OnViewClickListener {
        fun onSubmit(phoneMod: String, smsCode: String, content: String)
    }
}
