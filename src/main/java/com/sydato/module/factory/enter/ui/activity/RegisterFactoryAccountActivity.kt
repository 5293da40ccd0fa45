/*
 * Shows a factory account registration form, limits what can be typed, requests an SMS code for
 * the phone number and submits the filled form to the server. Clicks on the get-code and submit
 * buttons both go through onClick, which builds a StoreApi request and runs it on the shared
 * PPRequest; the callbacks then update the get-code button, show toasts or close the screen. The
 * get-code button is enabled only while the phone field holds exactly 11 characters, and after a
 * successful send a countdown drives its label until it is re-enabled. Leaving through the system
 * back button, the top bar back button or a successful submit returns RESULT_OK with a boolean
 * extra telling whether registration succeeded.
 */
package com.sydato.module.factory.enter.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belreren.dialog.ExProgressDialog
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.util.getColour
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.InputUtil
import com.sydato.app.lib.utils.KeyboardUtil
import com.sydato.app.lib.utils.PPTextWatcher
import com.sydato.module.factory.enter.model.FactoryRegister
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.PanicCounterUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sydato.app.biz.store.R as StoreR
import com.sydato.app.lib.R as LibR

/**
 *
 * 注册工厂账号界面
 */
class RegisterFactoryAccountActivity : PPBaseActivity(), View.OnClickListener {
    private lateinit var mContainer: View


    //获取验证码按钮
    private lateinit var mTvGetCode: PUIRoundTextView

    //是否注册成功
    private var mRegisterSuccess = false
    //注册成功布局
    private lateinit var mRegisterSuccessLayout: View

    //工厂名称
    private lateinit var mEtFactoryName: EditText

    //联系人
    private lateinit var mEtContact: EditText

    //职位
    private lateinit var mEtPosition: EditText

    //手机号码
    private lateinit var mEtPhoneNum: EditText

    //验证码
    private lateinit var mEtCode: EditText

    //提交按钮
    private lateinit var mSubmitTv: TextView
    //设置获取验证码是否可以点击
    private var mGetCodeEnabled: Boolean = false

    /**
     * Keeps the button's enabled state, border colour and mGetCodeEnabled in step: an orange
     * border when clickable, grey otherwise.
     */
    @SuppressLint("ResourceAsColor") // 设置发送验证码是否可点击
    private fun setMGetCodeEnabled(s: Boolean) {
        mTvGetCode.isEnabled = s
        mTvGetCode.setBorderColor(
            if (s)
                getColour(LibR.color.text_color_FF682F)
            else
                getColour(LibR.color.text_color_999999)
        )
        mGetCodeEnabled = s
    }

    //请求网络工具类
    private val mRequest: PPRequest by lazy { PPRequest() }
    //显示弹窗
    private val mDialog: ExProgressDialog by lazy { ExProgressDialog(this) }

    /**
     * System back reports the same result as the top bar back button, so the caller gets RESULT_OK
     * and reads success from KEY_REGISTER_FACTORY, which stays false until a submit succeeds.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(KEY_REGISTER_FACTORY, mRegisterSuccess)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun initView() {
        initImmersionBar()//设置沉浸式状态栏
        val titleBar: PUITopBar = findViewById(StoreR.id.topbar)
        mContainer = findViewById(LibR.id.container)

        //工厂名称
        mEtFactoryName = findViewById(R.id.et_factory_name)
        //联系人
        mEtContact = findViewById(R.id.et_contact)
        //职位
        mEtPosition = findViewById(R.id.et_position)
        //手机号码
        mEtPhoneNum = findViewById(R.id.et_phone_num)
        //验证码
        mEtCode = findViewById(R.id.et_code)


        //工厂名称限制输入特殊符号
        InputUtil.addFilter(mEtFactoryName, InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"))

        //职位限制输入特殊符号
        InputUtil.addFilter(mEtPosition, InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"))

        //联系人限制输入特殊符号
        InputUtil.addFilter(mEtContact, InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"))
        //获取验证码
        mTvGetCode = findViewById(R.id.tv_get_code)
        // The activity handles both button clicks itself, and onClick dispatches by view id.
        mTvGetCode.setOnClickListener(this)

        //提交
        mSubmitTv = findViewById(R.id.tv_submit)
        mSubmitTv.setOnClickListener(this)

        //注册成功布局
        mRegisterSuccessLayout = findViewById(R.id.ll_register_successful)
        //上一页
        titleBar.addLeftBackImageButton().setOnClickListener { view ->
            val intent = Intent()
            intent.putExtra(KEY_REGISTER_FACTORY, mRegisterSuccess)
            setResult(Activity.RESULT_OK, intent)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        //工厂名称
        mEtFactoryName?.addTextChangedListener(object : PPTextWatcher() {
            // Cuts text longer than 25 characters back to its first 25 and moves the cursor to the
            // end. setText fires this watcher again, but the shorter text no longer meets the
            // condition, so it stops after one extra pass. For example, pasting 30 characters
            // leaves 25.
            override fun afterTextChanged(s: Editable) {
                if (s.length > MAX_LENGTH_FACTORY_NAME) {
                    mEtFactoryName.setText(s.subSequence(0, MAX_LENGTH_FACTORY_NAME).toString())
                    mEtFactoryName.setSelection(mEtFactoryName.length())
                }
            }
        })

        // Same truncation for the contact name, at 10 characters.
        mEtContact?.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.length > MAX_LENGTH_CONTACTS) {
                    mEtContact.setText(s.subSequence(0, MAX_LENGTH_CONTACTS).toString())
                    mEtContact.setSelection(mEtContact.length())
                }
            }
        })
        // Starts disabled because the phone field is empty when the screen opens.
        setMGetCodeEnabled(false)
        //手机号输入监听，控制获取验证码按钮
        mEtPhoneNum.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Only a length of exactly 11 enables the button, so 10 or 12 characters disable
                // it. setPhoneLength records this so the countdown can restore the right state
                // when it ends.
                if (s.length == MAX_LENGTH_PHONE_NUM) {
                    setPhoneLength = true
                    setMGetCodeEnabled(true)
                } else {
                    setPhoneLength = false
                    setMGetCodeEnabled(false)
                }
            }
        })
    }

    /**
     * True while the phone field holds exactly 11 characters, and read by the countdown's
     * onFinish.
     */
    private var setPhoneLength = false

    @SuppressLint("ResourceAsColor", "NonConstantResourceId")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_get_code -> {
                // Disabling the button before the request blocks a second send while one is
                // pending, and the label shows a wait message until the callback answers.
                setMGetCodeEnabled(false)
                mTvGetCode.setTextColor(getColour(LibR.color.color_999999))
                mTvGetCode.text = "请稍后"
                //获取验证码
                val param = StoreApi.requestSendCode(mEtPhoneNum.text.toString())
                //发送网络请求
                mRequest.excute(PPParamSet(param)) { response: PPResponse ->
                    if (response.hasException()) {
                        //获取异常
                        toast(response.headExceptionMsg)
                        // On a request error the button gets back its idle label, colour and
                        // enabled state, so the user can retry at once.
                        mTvGetCode.text = "获取验证码"
                        mTvGetCode.setTextColor(getColour(LibR.color.color_FF682F))
                        setMGetCodeEnabled(true)
                    } else {
                        val data = response.getData<ResultData<Boolean>>(param.tag)
                        // A null body and a null or false result both count as failure and go to
                        // sendCodeStatus.
                        val result = data?.result == true
                        sendCodeStatus(result)
                    }
                }
            }
            //提交
            R.id.tv_submit -> {
                // Fields are read as they are, without trimming, so a field holding only spaces
                // passes the emptiness check in check.
                val factoryName = mEtFactoryName.text.toString()
                val contact = mEtContact.text.toString()
                val mobile = mEtPhoneNum.text.toString()
                val position = mEtPosition.text.toString()
                val smsCode = mEtCode.text.toString()
                // The arguments go in the order name, contact, position, mobile, code, and check
                // reads them back as factoryName, linkman, position, mobile, smsCode.
                val item = FactoryRegister(
                    factoryName,
                    contact,
                    position,
                    mobile,
                    smsCode
                )
                // The progress dialog is shown only after local validation passes, and the
                // callback dismisses it first, whether the request failed or not.
                if (check(item)) {
                    mDialog.setMessage("加载中...")
                    mDialog.show()
                    val param = StoreApi.requestFactorySave(item)
                    mRequest.excute(PPParamSet(param)) { response: PPResponse ->
                        mDialog.dismiss()
                        if (response.hasException()) {
                            toast(response.headExceptionMsg)
                        } else {
                            val data: ResultData<Boolean>? = response.getData(param.tag)
                            // Only a non-null body whose result is true counts as success. A false
                            // result leaves the form open with no message.
                            val success = data != null && data.result
                            if (success) {
                                mRegisterSuccess = true
                                // On success the explanation screen opens in its register-success
                                // mode, the result is set with true, and this screen closes.
                                startActivity(PerfectFactoryExplainActivity.getIntent(this, PerfectFactoryExplainActivity.ENTER_TYPE_REGISTER_SUCCESS))
                                setResult(Activity.RESULT_OK, Intent().putExtra(KEY_REGISTER_FACTORY, mRegisterSuccess))
                                finish()
                            }
                        }
                    }
                }
            }
        }
        // Tracking runs for every click, right after any request has been started, without waiting
        // for it to finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks the fields in form order and toasts only the first empty one. It returns true only
     * when all five are non-empty, and it does not check the length or format of the phone number.
     */
    private fun check(item: FactoryRegister): Boolean {
        if (item.factoryName.isEmpty()) {
            toast("请填写工厂名称")
        } else if (item.linkman.isEmpty()) {
            toast("请填写联系人")
        } else if (item.position.isEmpty()) {
            toast("请填写联系人职位")
        } else if (item.mobile.isEmpty()) {
            toast("请填写手机号")
        } else if (item.smsCode.isEmpty()) {
            toast("请填写验证码")
        } else {
            return true
        }
        return false
    }


    // 验证码发送结果
    private fun sendCodeStatus(isSuccess: Boolean) {
        // On success the countdown takes over the label and the keyboard opens on the code field.
        // The button stays disabled from onClick until the countdown ends.
        if (isSuccess) {
            toast("发送成功")
            //开始60秒倒计时
            setpanicCounter()
            //弹出输入法
            KeyboardUtil.showInput(mEtCode, this)
        } else {
            // On failure the label is reset and the button is enabled again, so the user can
            // request another code.
            mTvGetCode.text = "获取验证码"
            setMGetCodeEnabled(true)
        }
    }

    //倒计时首次出现00s时是否已改为显示60s
    private var format: Boolean = false

    //60秒倒计时
    @SuppressLint("SetTextI18n", "ResourceAsColor")
    private fun setpanicCounter() {
        // The counter is built with a total of 60 * 1000 = 60000 and a step of 1000, and it
        // replaces any earlier instance held in mPanicCounter.
        mPanicCounter =
            PanicCounterUtils(TIME * 1000L, 1000)
        mPanicCounter?.setCountDownTimerListeners(object : PanicCounterUtils.CountDownTimerListener {
            override fun onSuccess(str: PanicCounterUtils.TimeBean) {
                mTvGetCode.setTextColor(getColour(LibR.color.color_FF682F))
                mTvGetCode.setBorderColor((getColour(LibR.color.color_FF682F)))
                // Each tick shows the remaining seconds padded to two digits, so 5 becomes
                // "05s后重新获取".
                var time = String.format("%02ds后重新获取", str.sec)
                // The first tick that formats as 00 is shown as 60 instead. format is set once and
                // never cleared, so any later 00 tick in the same activity shows as 00.
                if (time == "00s后重新获取" && !format) {
                    format = true
                    time = "60s后重新获取"
                }
                mTvGetCode.text = time
            }

            // When the countdown ends, the button is enabled only if the phone field still holds
            // 11 characters, so any edit to the number during the countdown is taken into account.
            override fun onFinish() {
                mTvGetCode.text = "获取验证码"
                setMGetCodeEnabled(setPhoneLength)
            }
        })
    }

    /**
     * Stops the pending request and the countdown when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
        mPanicCounter?.cancel()
    }

    private var mPanicCounter: PanicCounterUtils? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_register_factory_account
    }

    companion object {
        /**
         * 联系人
         */
        private const val MAX_LENGTH_CONTACTS: Int = 10

        /**
         * 工厂名称
         */
        private const val MAX_LENGTH_FACTORY_NAME: Int = 25
        /**
         * 手机号码
         */
        private const val MAX_LENGTH_PHONE_NUM: Int = 11
        /**
         * 时间
         */
        private const val TIME: Int = 60
        /**
         * Public result key, under which callers read the boolean success flag from the result
         * intent.
         */
        const val KEY_REGISTER_FACTORY = "KEY_REGISTER_FACTORY"
    }


}
