/*
 * Shows a centered verification-code dialog for store authentication: init stores the phone data,
 * sizes the window, then binds the views and listeners. Tapping get-code sends a send-code request
 * through mRequest, and on success a 60-second CountDownTimer relabels the button and makes it
 * unclickable until it ends. Confirm is enabled once more than three characters are typed and
 * passes the code to mListener.onConfirm without dismissing. Cancel dismisses and calls onCancel,
 * and dismiss also cancels any running timer.
 */
package com.galvito.pilaipiwang.ui.dialog.storeAuthentication

import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.storeAuthentication.bean.AuthenticationStorePhoneData
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AuthenticationVerifyDialog(context: Context, authenticationStorePhoneData: AuthenticationStorePhoneData): BaseDialog(context, R.style.myDialogTheme2) {
    lateinit var  mTvPhone: TextView
    lateinit var mTvCancel: PUIRoundTextView
    lateinit var mTvConfirm: PUIRoundTextView
    lateinit var mTvGetCode: TextView
    lateinit var mEtCode: EditText
    /**
     * Set in init before initView reads its phone number.
     */
    var authenticationStorePhoneData: AuthenticationStorePhoneData? = null
    var mListener: OnViewClickListener? = null
    var mRequest = PPRequest()
    var mCountDownTimer: CountDownTimer? = null

    interface OnViewClickListener {
        fun onConfirm(code: String)
        fun onCancel()
    }

    /**
     * Setter for mListener. When it is null, confirm does nothing beyond tracking, and cancel only
     * dismisses.
     */
    fun OnViewClickListener(listener: OnViewClickListener?) {
        mListener = listener
    }

    override fun getContentView(viewType: Int): Int = R.layout.dialog_authentication_verify

    override fun isBottomShow(): Boolean = false

    /**
     * The data is assigned first because initView reads the phone number from it.
     */
    init {
        this.authenticationStorePhoneData = authenticationStorePhoneData
        initDialog(context)
        initView()
    }

    override fun show() {
        super.show()
    }

    /**
     * Cancelling the timer here stops onTick and onFinish from changing the get-code label after
     * the dialog has closed.
     */
    override fun dismiss() {
        super.dismiss()
        mCountDownTimer?.cancel()
    }

    private fun initDialog(context: Context) {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.CENTER)

            val params = window.attributes
            //设置弹窗显示区域
            val point = DeviceUtil.getDisplaySize(context)
            // Width is the display width minus DeviceUtil.dipToPx(context, 60f). For example, if
            // that call gives 180 on a 1080px-wide display, the dialog is 900px wide. Height wraps
            // the content.
            params.width = point.x - DeviceUtil.dipToPx(context,60f)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            window.attributes = params
        }
    }

    fun initView() {
        mTvPhone = findViewById<TextView>(R.id.tv_store_phone)
        mTvCancel = findViewById<PUIRoundTextView>(R.id.tv_cancel)
        mTvConfirm = findViewById<PUIRoundTextView>(R.id.tv_confirm)
        mTvGetCode = findViewById<TextView>(R.id.tv_get_code)
        mEtCode = findViewById<EditText>(R.id.et_store_code)
        mTvPhone.text = authenticationStorePhoneData?.phone
        mEtCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // Confirm is enabled and fully opaque only from four characters up. Shorter input,
                // including empty, disables it at half opacity.
                if (s.length > 3) {
                    mTvConfirm.isEnabled = true
                    mTvConfirm.alpha = 1f
                }else{
                    mTvConfirm.isEnabled = false
                    mTvConfirm.alpha = 0.5f
                }
            }
            override fun beforeTextChanged(
                arg0: CharSequence,
                arg1: Int,
                arg2: Int,
                arg3: Int
            ) {
            }

            override fun afterTextChanged(arg0: Editable) {}
        })
        mTvGetCode.setOnClickListener {
            // getCode runs only when ButtonClickUtils.isFastDoubleClick returns true, and the
            // click is tracked either way.
            if (ButtonClickUtils.isFastDoubleClick()){
                getCode()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mTvConfirm.setOnClickListener {
            // Empty input is not passed on. This handler never closes the dialog after onConfirm.
            if (mEtCode.text.toString().isNotEmpty()){
                mListener?.onConfirm(mEtCode.text.toString())
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mTvCancel.setOnClickListener {
            // Dismissing first cancels any countdown before the listener runs.
            dismiss()
            mListener?.onCancel()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
    private fun getCode() {
        val param = StoreServerApi.createParamAuthenticationSendCode()
        mRequest.excute(PPParamSet(param)
        ) { data ->
            if (data.hasException()) {
                PPToast.show(data.headExceptionMsg)
            } else {
                initCountTime()
                PPToast.show("发送成功")
            }
        }
    }

    fun initCountTime() {
        // Any earlier timer is cancelled first, so two countdowns never write to the same label.
        mCountDownTimer?.cancel()
        mCountDownTimer =
            object : CountDownTimer(60000, 1000) {
                override fun onTick(l: Long) {
                    mTvGetCode.text = String.format("重新发送(%s)", l / 1000)
                    mTvGetCode.setClickable(false)
                }

                override fun onFinish() {
                    mTvGetCode.text = "发送验证码"
                    mTvGetCode.setClickable(true)
                }
            }
        mCountDownTimer?.start()
    }

}
