/*
 * Shows a dialog that loads a customer's current chat, order and live ban flags from the store CRM
 * API, fills three checkboxes and a remark field from them, and sends the edited flags back.
 * Construction wires the buttons, renders the highlighted title and starts the load at once, so
 * the views fill in asynchronously. Both requests share one PPRequest, which dismiss cancels. On a
 * true result, the registered ConfirmCallback gets the live checkbox state.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.StoreForbidModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.net.StoreCrmApi

class AddUserBlacklistDialog(context: Context, var userId: String, var userName: String) :
    PPDialog(context, R.layout.dialog_add_user_blacklist_layout, false) {

    /**
     * Set directly or through setListener; when null, a successful update still shows the toast
     * and dismisses.
     */
    var confirmListener: ConfirmCallback? = null

    private val tvUserName: TextView = findViewById(R.id.tv_user_name)
    private val cbNoChat: CheckBox = findViewById(R.id.cb_no_chat)
    private val cbNoOrder: CheckBox = findViewById(R.id.cb_no_order)
    private val cbNoLive: CheckBox = findViewById(R.id.cb_no_live)
    private val etRemark: EditText = findViewById(R.id.et_remark)
    private val tvConfirm: PUIRoundTextView = findViewById(R.id.tv_confirm)
    /**
     * Shared by the load and update requests, so the single cancel call in dismiss covers both.
     */
    private val mPPRequest: PPRequest = PPRequest()

    init {
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        tvConfirm.setOnClickListener {
            confirmData()
        }

        // For userName "Ann" one character comes before the name, so the span below runs from 1 to
        // 4 and covers exactly the name.
        val temp = "将${userName}加入黑名单"
        val builder = SpannableStringBuilder(temp)
        // Highlight the user name, which starts right after the first character
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FF2727)),
            1,
            userName.length + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvUserName.text = builder
        loadUserForbidType()
    }

    fun setListener(listener: ConfirmCallback) {
        this.confirmListener = listener
    }

    private fun loadUserForbidType() {
        // On an exception only a toast appears, and the checkboxes keep their layout defaults.
        var request = StoreCrmApi.createStoreCustomerForbid(userId)
        mPPRequest.excute(PPParamSet(request)) {
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
            } else {
                val data = it.getData<StoreForbidModel>(request.tag)
                if (data != null) {
                    initForbidData(data)
                }
            }
        }
    }

    /**
     * A status of 1 checks a box, any other value unchecks it, and a null section leaves the box
     * untouched. Remarks are written in chat, order, live order, so the last non-empty one wins.
     */
    private fun initForbidData(data: StoreForbidModel) {
        if (data.forbid?.forbidIm != null) {
            cbNoChat.isChecked = data.forbid.forbidIm?.forbidStatus == 1
            if (!TextUtils.isEmpty(data.forbid.forbidIm?.forbidRemark)) {
                etRemark.setText(data.forbid.forbidIm?.forbidRemark)
            }
        }
        if (data.forbid?.forbidOrder != null) {
            cbNoOrder.isChecked = data.forbid.forbidOrder?.forbidStatus == 1
            if (!TextUtils.isEmpty(data.forbid.forbidOrder?.forbidRemark)) {
                etRemark.setText(data.forbid.forbidOrder?.forbidRemark)
            }
        }
        if (data.forbid?.forbidLive != null) {
            cbNoLive.isChecked = data.forbid.forbidLive?.forbidStatus == 1
            if (!TextUtils.isEmpty(data.forbid.forbidLive?.forbidRemark)) {
                etRemark.setText(data.forbid.forbidLive?.forbidRemark)
            }
        }
    }

    private fun confirmData() {
        // Each checkbox is sent as 1 or 0, along with the remark text as typed, which may be
        // empty.
        val request = StoreCrmApi.createUpdateStoreCustomerForbid(
            userId,
            if (cbNoChat.isChecked) 1 else 0,
            if (cbNoOrder.isChecked) 1 else 0,
            if (cbNoLive.isChecked) 1 else 0,
            etRemark.text.toString()
        )
        mPPRequest.excute(PPParamSet(request)){
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
            } else {
                val data = it.getData<ResultData<Boolean>>(request.tag)
                // A null or false result, like an exception, leaves the dialog open and fires no
                // callback.
                if (data?.result == true) {
                    PPToast.show("设置成功")
                    // The callback receives the live checkbox state, not the chat one.
                    confirmListener?.confirm(cbNoLive.isChecked)
                    dismiss()
                }
            }
        }
    }

    /**
     * Cancel runs after the dismiss, including when confirmData dismisses from inside its own
     * response handler.
     */
    override fun dismiss() {
        super.dismiss()
        mPPRequest.cancel()
    }
}
