/*
 * Dialog that collects a free-text remark and shows a live character count against 500. On submit
 * it passes the text to the registered listener, clears the field and dismisses itself; the view
 * references are bound once in init.
 */
package com.sydato.app.biz.supplier.dialog

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.sydato.app.biz.supplier.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils

class PPRemarkInputSheet(context: Context) : PPDialog(context, R.layout.dialog_remark_input_layout) {

    private var mOnInputListener: OnRemarkInputListener? = null
    private lateinit var mContentEt: EditText
    private lateinit var mWordsNumberTv: TextView


    init {
        mContentEt = findViewById(R.id.et_content)
        mWordsNumberTv = findViewById(R.id.tv_words_number)
        val submitTv = findViewById<View>(R.id.tv_submit)


        mContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The count is taken from the field rather than from s, so typing "abc" shows
                // "3/500".
                val number = mContentEt.length()
                mWordsNumberTv.text = String.format("%d/500", number)
            }
        })

        submitTv.setOnClickListener {
            val remarkStr = mContentEt.text.toString()
            // If no listener is set, the text is still discarded and the dialog still closes.
            val listener = mOnInputListener
            listener?.onSubmit(this, remarkStr)
            // Clearing after the listener runs fires afterTextChanged, which resets the counter to
            // "0/500" for the next time the dialog is shown.
            mContentEt.setText("")
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

    interface OnRemarkInputListener {
        fun onSubmit(dialog: Dialog, content: String)
    }

    /**
     * Passing null removes the current listener.
     */
    fun setOnInputListener(l: OnRemarkInputListener?) {
        mOnInputListener = l
    }
}
