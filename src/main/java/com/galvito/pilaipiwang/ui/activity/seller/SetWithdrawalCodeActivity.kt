/*
 * Screen that shows the signed-in user's phone number, sends a verification code to it, and checks
 * the code the user types before opening SetWithdrawalPassActivity. A tap on the get-code button
 * sets up a countdown, posts request 5060 and disables the button; the countdown's ticks relabel
 * the button and its finish enables it again. A tap on submit posts request 5061 with the typed
 * code, and a true result replaces this screen with the next one. Two watchers on the code field
 * restyle it and enable submit, and onDestroy cancels the countdown.
 */
package com.galvito.pilaipiwang.ui.activity.seller

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.ui.BaseActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.sydato.ppbase.utils.PanicCounterUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import android.content.Intent

/**
 *  修改提现密码获取验证码
 */
class SetWithdrawalCodeActivity : BaseActivity(), View.OnClickListener {

    lateinit var bar: PUITopBar
    lateinit var etPhone: TextView
    lateinit var etCode: EditText
    lateinit var btnGetcode: TextView
    lateinit var btnLogin: PUIRoundTextView

    var code: String? = null
        private set
    var moduleSource: String? = null
        private set

    /**
     * Replaced on each get-code tap; only the latest instance is cancelled in onDestroy.
     */
    var panicCounterUtils: PanicCounterUtils? = null
    /**
     * In seconds; setPanicCounter turns it into 60 * 1000L = 60000 ms with 1000 ms ticks.
     */
    val maxTime = 60

    val okGoRequestUtil = OkGoRequestUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_withdrawal_pass)
        getImmersionBar()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its listener no longer writes to btnGetcode after the screen is
        // gone.
        panicCounterUtils?.cancel()
    }

    fun initView() {
        etPhone = findViewById(R.id.et_user_newbindphone_phone)
        etCode = findViewById(R.id.et_user_newbindphone_code)
        btnGetcode = findViewById(R.id.btn_user_newbindphone_getcode)
        btnLogin = findViewById(R.id.btn_user_newbindphone_login)
        btnGetcode.isEnabled = true
        btnGetcode.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        // Both this watcher and the one added below run on every change, in the order they were
        // added.
        etCode.addTextChangedListener(setCodeWatcher)

        // With no signed-in user the phone field keeps its layout text.
        AccountManager.getInstance().user?.apply {
            etPhone.text = phone
        }

        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Typing "1" gives size 18 and bold; clearing the field gives size 16 and normal
                // style.
                if (charSequence!!.isNotEmpty()) {
                    etCode.setTextSize(18f)
                    etCode.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                } else {
                    etCode.setTextSize(16f)
                    etCode.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

    }

    override fun onClick(v: View?) {
        // The button stays disabled until the countdown's onFinish enables it, which blocks
        // repeated requests.
        if (v?.id == R.id.btn_user_newbindphone_getcode) {//获取验证码
            setPanicCounter()
            loadCode()
            btnGetcode.isEnabled = false
        } else if (v?.id == R.id.btn_user_newbindphone_login) {//提交验证码
            // Only an empty field is rejected here; any other length is submitted as typed.
            if (!TextUtils.isEmpty(etCode.text.toString())) {
                commitCode(etCode.text.toString())
            } else {
                PPToast.show("请输入验证码")
            }
        }
        // Runs for every click, whichever button it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private val setCodeWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val textLength = s.toString().length
            if (textLength > 0) {
                etCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            } else {
                etCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            // Submit is enabled from four characters up: "123" leaves it disabled, "1234" enables
            // it.
            btnLogin.isEnabled = (s.toString().length > 3)
        }

        override fun afterTextChanged(s: Editable) {}
    }


    /**
     * 发送验证码
     */
    fun loadCode() {
        // Without a user this returns with no message, though onClick has already set up the
        // countdown and disabled the button.
        var user: User? = AccountManager.getInstance().user
        if (user == null) {
            return
        }
        val mapServerValue = MapServerValue()
        val okGoRequestUtil: OkGoRequestUtil = OkGoRequestUtil()
        mapServerValue.addValue(UserServerApi.createServerValue5060(user))
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, object : PPApi {

            override fun onResponse(responseData: ResponseData?) {
                // Server errors show errorMsg; otherwise success is shown only when the value
                // under "5060" is true, and false or null stays silent.
                if (responseData!!.hasError()) {
                    PPToast.show(responseData.errorMsg)
                } else {
                    val b: Boolean? = responseData.getData("5060")
                    if (b == true) {
                        PPToast.show("发送成功")
                    }
                }
            }
        })
    }

    fun commitCode(code: String) {
        var user: User? = AccountManager.getInstance().user
        if (user == null) {
            return
        }
        val mapServerValue = MapServerValue()
        val okGoRequestUtil: OkGoRequestUtil = OkGoRequestUtil()
        mapServerValue.addValue(UserServerApi.createServerValue5061(user, code))
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, object : PPApi {

            override fun onResponse(responseData: ResponseData?) {
                if (responseData!!.hasError()) {
                    PPToast.show(responseData.errorMsg)
                } else {
                    // Only a true value under "5061" moves on; finish() takes this screen off the
                    // back stack.
                    val b: Boolean? = responseData.getData("5061")
                    if (b == true) {
                        startActivity(Intent(this@SetWithdrawalCodeActivity,SetWithdrawalPassActivity::class.java))
                        finish()
                    }
                }
            }
        })
    }

    private fun setPanicCounter() {
        // Total length and tick interval are both in milliseconds.
        panicCounterUtils = PanicCounterUtils(maxTime * 1000L, 1000L)
        panicCounterUtils?.setCountDownTimerListeners(object : PanicCounterUtils.CountDownTimerListener {
            override fun onSuccess(str: PanicCounterUtils.TimeBean) {
                str.apply {
                    // The seconds are zero-padded to two digits, so 5 shows as "05s后重新获取".
                    btnGetcode.text = String.format("%02ds后重新获取", sec)
                }
            }

            override fun onFinish() {
                // Restores the original label and makes the button usable again.
                btnGetcode.text = "获取验证码"
                btnGetcode.isEnabled = true
            }
        })
    }
}
