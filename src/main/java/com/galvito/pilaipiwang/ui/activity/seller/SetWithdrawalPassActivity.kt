/*
 * Lets a seller set a new six-digit withdrawal password by typing it twice and submitting it to
 * the server. Text watchers on both fields restyle the text, show each clear icon and enable the
 * submit button only once both fields hold more than five characters. On submit, check() confirms
 * the first entry is exactly six characters and matches the second. The password is then hashed
 * and posted with the current user, and the screen closes when the server returns true.
 */
package com.galvito.pilaipiwang.ui.activity.seller

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.view.Topbar
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.StringUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SetWithdrawalPassActivity: BaseActivity(), View.OnClickListener {

    /**
     * initView() runs before the top bar is created, so every lateinit view is bound before any
     * listener can fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_new_withdrawal_pass)
        initView()
        Topbar.createTopbar(this@SetWithdrawalPassActivity,"设置新提现密码")
    }

    lateinit var mPassEdit : EditText
    lateinit var reInput : EditText
    lateinit var submit : PUIRoundTextView
    lateinit var ivClearpass : ImageView
    lateinit var ivClearNewpass : ImageView
    lateinit var cbPassword : CheckBox
    lateinit var cbNewPassword : CheckBox
    /**
     * Each field gets two watchers: the class-level one and an anonymous one. Both resize the text
     * in onTextChanged, so their effects on size must stay in step.
     */
    fun initView() {
        mPassEdit = findViewById(R.id.user_input_pass)
        reInput = findViewById(R.id.user_input_reinput)
        submit = findViewById(R.id.user_submit)

        submit.setOnClickListener(this@SetWithdrawalPassActivity)
        ivClearpass = findViewById(R.id.iv_user_update_clearpass)
        ivClearNewpass = findViewById(R.id.iv_user_update_clearnewpass)
        ivClearpass.setOnClickListener(this@SetWithdrawalPassActivity)
        ivClearNewpass.setOnClickListener(this@SetWithdrawalPassActivity)
        mPassEdit.addTextChangedListener(passWatcher)
        reInput.addTextChangedListener(passNewWatcher)
        cbPassword = findViewById(R.id.cb_update_password)
        cbNewPassword = findViewById(R.id.cb_update_newpassword)
        cbPassword.setOnClickListener(this@SetWithdrawalPassActivity)
        cbNewPassword.setOnClickListener(this@SetWithdrawalPassActivity)
        // This watcher only restyles the text: larger and bold while there is input, smaller and
        // normal when empty. It runs after passWatcher, which was added first.
        mPassEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    // The one-argument setTextSize uses sp units, so this gives the same size
                    // passWatcher sets with COMPLEX_UNIT_SP.
                    mPassEdit.setTextSize(18f)
                    mPassEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                } else {
                    mPassEdit.setTextSize(16f)
                    mPassEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
            }
        })

        // Mirrors the styling watcher above for the confirmation field.
        reInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    reInput.setTextSize(18f)
                    reInput.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                } else {
                    reInput.setTextSize(16f)
                    reInput.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                }
            }
        })
    }

    /**
     * Drives the first field's clear icon and passState. The icon shows and the flag turns true
     * only above five characters: with "12345" both stay off, and with "123456" both turn on.
     */
    private val passWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        // setBtnState is re-run with the other field's stored flag, so the button reflects both
        // fields after every edit.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString().length > 0) {
                mPassEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            } else {
                mPassEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            if (s.toString().length > 5) {
                ivClearpass.setVisibility(View.VISIBLE)
                passState = true
            } else {
                ivClearpass.setVisibility(View.GONE)
                passState = false
            }
            setBtnState(passState, passNewState)
        }
    }

    /**
     * Same rules as passWatcher, but for the confirmation field, its clear icon and passNewState.
     */
    private val passNewWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString().length > 0) {
                reInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            } else {
                reInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
            if (s.toString().length > 5) {
                ivClearNewpass.setVisibility(View.VISIBLE)
                passNewState = true
            } else {
                ivClearNewpass.setVisibility(View.GONE)
                passNewState = false
            }
            setBtnState(passState, passNewState)
        }
    }
    /**
     * Both flags start false, so submit stays disabled until both fields pass the length test in
     * the watchers.
     */
    var passState = false
    var passNewState = false

    /**
     * Clicks on both clear icons, both visibility checkboxes and the submit button all arrive
     * here, and each is reported to the tracking helper after it is handled.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Setting empty text fires the watchers, which hide the icon, reset the flag and
            // disable submit.
            R.id.iv_user_update_clearpass -> mPassEdit.setText("")
            R.id.iv_user_update_clearnewpass -> reInput.setText("")
            R.id.cb_update_password -> setPassChenBox()
            R.id.cb_update_newpassword -> setNewPassChenBox()
            R.id.user_submit -> {
                val password = mPassEdit.getText().toString()
                val newPassword = reInput.getText().toString()
                // Only the MD5 digest from StringUtil.md5Lcase is sent, and only after check()
                // passes. The plain text never leaves this method.
                if (check(password, newPassword)) {
                    val pass = StringUtil.md5Lcase(password)
                    updatePassWord(pass)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A checked box shows the password as plain text, and an unchecked box masks it again.
     */
    private fun setPassChenBox() {
        if (cbPassword.isChecked) {
            mPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
        } else {
            mPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance())
        }
    }

    private fun setNewPassChenBox() {
        if (cbNewPassword.isChecked) {
            reInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
        } else {
            reInput.setTransformationMethod(PasswordTransformationMethod.getInstance())
        }
    }

    /**
     * Both flags must be true, so one short field keeps submit disabled.
     */
    private fun setBtnState(pass: Boolean, newpass: Boolean) {
        submit.isEnabled = pass && newpass
    }

    /**
     * Only the first entry's length is tested, and the second must equal it exactly. "12345" fails
     * the length test. "123456" against "123457" fails with the mismatch toast. "123456" twice
     * returns true.
     */
    private fun check(pass1: String, pass2: String): Boolean {
        if (pass1.length == 6) {
            if (pass1 != pass2) {
                showToast("两次输入密码不一致")
                return false
            }
        } else {
            showToast("请输入6位的密码")
            return false
        }
        return true
    }

    /**
     * 修改密码
     */

    fun updatePassWord(pass1: String) {

        // With no logged-in user, the method returns before any request is built and shows no
        // message.
        val user: User = AccountManager.getInstance().user
                ?: return
        val serverValue : MapServerValue = MapServerValue()

        val util : OkGoRequestUtil = OkGoRequestUtil()
        // The request payload comes from UserServerApi.createServerValue5062 with the user and the
        // hashed password. It is posted to ApiURLConfig.goodsUrl().
        serverValue.addValue(UserServerApi.createServerValue5062(user, pass1))
        util.postRequest(ApiURLConfig.goodsUrl(),serverValue,object : PPApi{
            override fun onResponse(response: ResponseData?) {
                // When the response has an error, the server's message is shown and the screen
                // stays open.
                if (response!!.hasError()){
                    PPToast.show(response.getErrorMsg())
                }else{
                    // The result is read from the "5062" key as a Boolean. Only true closes the
                    // activity, so on false the user stays on the form with no message.
                    val data = response.getData<Boolean>("5062")
                    
                    if (data!!){
                        this@SetWithdrawalPassActivity.finish()
                    }
                }
            }
        })
    }
}
