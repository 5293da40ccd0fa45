/*
 * Dialog that lets the user pick at most one of five chat labels and edit a remark of up to 50
 * characters, then reports both through OnConfirmListener. The caller should call setData first to
 * record the starting label and remark. changeConfirmState compares the current choice with those
 * values, so the confirm button is enabled only once something has changed. Label clicks, the text
 * watcher, setData and reset all route through changeLabelState or changeConfirmState, which keeps
 * chooseLabel, the checkbox selection and the button state in step.
 */
package com.sydato.app.biz.im.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.sydato.app.biz.im.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.KeyboardUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 用户聊天标签
 */
class UserIMLabelDialog(context: Context) : PPDialog(context, R.layout.biz_im_user_label, false),
    View.OnClickListener {

    /**
     * Holds the five label checkboxes in order, so array index 0..4 matches label value 1..5.
     */
    private var cbcbUserLabels: Array<CheckBox>

    private var etUserRemark: EditText = findViewById(R.id.et_remark)
    private var tvReset : TextView = findViewById(R.id.tv_reset)
    private var mTvInputLimit: TextView = findViewById(R.id.tv_input_limit)
    private var cbUserLabel1: CheckBox = findViewById(R.id.cb_user_label_1)
    private var cbUserLabel2: CheckBox = findViewById(R.id.cb_user_label_2)
    private var cbUserLabel3: CheckBox = findViewById(R.id.cb_user_label_3)
    private var cbUserLabel4: CheckBox = findViewById(R.id.cb_user_label_4)
    private var cbUserLabel5: CheckBox = findViewById(R.id.cb_user_label_5)

    private var tvCancelBtn: PUIRoundTextView = findViewById(R.id.tv_cancel_btn)
    private var tvConfirmBtn: PUIRoundTextView = findViewById(R.id.tv_confirm_btn)

    /**
     * Maximum remark length, used both for trimming input and for the counter text.
     */
    private var textLimit = 50

    private var initRemark: String? = null
    /**
     * Label and remark given to setData; the confirm button is enabled whenever the current values
     * differ from them.
     */
    private var initLabel = 0
    /**
     * 选择的标签（0 表示未选择）
     */
    private var chooseLabel = 0
    /**
     * 选择的标签监听
     */
    private var listener: OnConfirmListener? = null

    init {

        cbUserLabel1.setOnClickListener(this)
        cbUserLabel2.setOnClickListener(this)
        cbUserLabel3.setOnClickListener(this)
        cbUserLabel4.setOnClickListener(this)
        cbUserLabel5.setOnClickListener(this)
        tvCancelBtn.setOnClickListener(this)
        tvConfirmBtn.setOnClickListener(this)
        tvReset.setOnClickListener(this)

        cbcbUserLabels = arrayOf(cbUserLabel1, cbUserLabel2, cbUserLabel3, cbUserLabel4, cbUserLabel5)

        etUserRemark.addTextChangedListener(object : TextWatcher {

            private var temp: CharSequence? = null
            private var selectionStart = 0
            private var selectionEnd = 0
            override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                temp = s
            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                selectionStart = etUserRemark.selectionStart
                selectionEnd = etUserRemark.selectionEnd
                // When the length passes the limit, the character before the cursor (or the
                // selected range) is removed. For example, typing a 51st character at the end with
                // the cursor at 51 deletes 50..51. That delete runs the watcher again, which then
                // shows 50/50.
                if (temp!!.isEmpty()) {
                    mTvInputLimit.text = "0/$textLimit"
                } else {
                    if (temp!!.length > textLimit) {
                        s.delete(selectionStart - 1, selectionEnd)
                    } else {
                        mTvInputLimit.text = "${temp!!.length}/$textLimit"
                    }
                }
                changeConfirmState()
            }

        })
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    fun setData(remark: String?, label: Int) {
        // A blank or null remark is stored as an empty string, so it equals the cleared text field
        // in changeConfirmState.
        this.initRemark = if (remark.isNullOrBlank()) "" else remark
        this.initLabel = label
        if (!remark.isNullOrBlank()) {
            etUserRemark.setText(remark)
            mTvInputLimit.text = "${remark.length}/$textLimit"
        }
        // Labels are 1-based and positions 0-based: label 3 selects position 2, while label 0
        // gives -1, which clears every checkbox and sets chooseLabel to 0.
        changeLabelState(label - 1)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.cb_user_label_1 -> {
                changeLabelState(0)
            }
            R.id.cb_user_label_2 -> {
                changeLabelState(1)
            }
            R.id.cb_user_label_3 -> {
                changeLabelState(2)
            }
            R.id.cb_user_label_4 -> {
                changeLabelState(3)
            }
            R.id.cb_user_label_5 -> {
                changeLabelState(4)
            }
            R.id.tv_cancel_btn -> {
                dismiss()
            }
            R.id.tv_confirm_btn -> {
                listener?.onConfirm(chooseLabel, etUserRemark.text.toString())
                KeyboardUtil.hideKeyboard(context, etUserRemark)
                dismiss()
            }
            R.id.tv_reset -> {
                etUserRemark.setText("")
                mTvInputLimit.text = "0/$textLimit"
                changeLabelState(-1)
            }
        }
        // Every click is reported to Sensors Data analytics, including clicks that dismiss the
        // dialog.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    /**
     * Clicking an already selected position deselects it and sets chooseLabel to 0. Any other
     * position becomes the only selected one; for example, pos 1 sets chooseLabel to 2 and clears
     * the rest.
     */
    fun changeLabelState(pos: Int) {
        if (pos == -1)
            chooseLabel = 0
        for ((index, cb) in cbcbUserLabels.withIndex()) {
            if (index == pos) {
                if (cb.isSelected) {
                    cb.isSelected = false
                    chooseLabel = 0
                } else {
                    cb.isSelected = true
                    chooseLabel = pos + 1
                }
            } else {
                cb.isSelected = false
            }
        }
        changeConfirmState()
    }

    fun changeConfirmState() {
        tvConfirmBtn.isEnabled = (chooseLabel != initLabel || etUserRemark.text.toString() != initRemark)
    }

    interface OnConfirmListener {
        fun onConfirm(label: Int, remark: String?)
    }
}
