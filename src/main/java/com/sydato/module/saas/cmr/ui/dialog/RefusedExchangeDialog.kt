/*
 * A dialog that collects a free-text reason, capped at 400 characters with a live counter, and
 * passes it to a registered callback when the commit button is tapped. The constructor finds the
 * views and wires their listeners through initView. A caller then registers the callback with
 * OnGetReasonTextListener, which must happen before any non-empty commit because the callback
 * field is lateinit.
 */
package com.sydato.module.saas.cmr.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.InputUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class RefusedExchangeDialog (context: Context) : BaseDialog(context, R.style.myDialogTheme2) {
    lateinit var mEditText: EditText
    lateinit var mButton: PUIRoundTextView
    lateinit var mTextNum: TextView
    lateinit var mClear: TextView
    lateinit var mLister: OnGetReasonTextListener
    init {
        initView()
    }

    /**
     * Registers the callback. Because mLister is lateinit, committing non-empty text before this
     * call throws when the field is read.
     */
    fun OnGetReasonTextListener(lister: OnGetReasonTextListener) {
        mLister=lister
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_refused_exchange_layout
    }

    private fun initView() {
        mEditText = findViewById(R.id.et_introduce)
        mButton = findViewById(R.id.pui_tv_commit)
        mTextNum=findViewById(R.id.tv_text_num)
        mClear=findViewById(R.id.tv_clear)
        // Restricts typed text to the character ranges in this pattern plus newline, through the
        // shared InputUtil filter.
        InputUtil.addFilter(mEditText, InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef\\n]*"))
        mClear.setOnClickListener {
            // The text watcher below also reacts to this change, so the counter reset on the next
            // line matches the value the watcher would set.
            mEditText.setText("")
            mTextNum.setText("0")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mButton.setOnClickListener {
            // Empty text only shows a toast, and non-empty text goes to the callback. The dialog
            // is dismissed in either case.
            if(TextUtils.isEmpty(mEditText.text.toString())){
                PPToast.show("请填写理由")
            }else{
                if(mLister!=null){
                    mLister.getReasonText(mEditText.text.toString())
                }
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val editContent = charSequence.toString()
                // Example: pasting until the field holds 405 characters keeps the first 400.
                // setText then runs this watcher again with 400 characters, and the cursor is
                // moved to the end.
                if (editContent.length > 400) {
                    val s: String = editContent.substring(0, 400)
                    mEditText.setText(s)
                    mEditText.requestFocus()
                    //调用此方法设置edittext 光标位置
                    mEditText.setSelection(mEditText.text.length)
                }
                // The counter never shows more than 400, even during the pass that still sees the
                // over-long text.
                if (editContent.length >= 400) {
                    mTextNum.setText(400.toString())
                } else {
                    mTextNum.setText(editContent.length.toString())
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }
    public interface OnGetReasonTextListener{
        public fun getReasonText(string: String)
    }


}
