/*
 * Collects settings for a text-input dialog through chained setters, and show() then builds,
 * configures and displays a PPDialog in one call. Settings are read only inside show(), so they
 * must be set before it, and later changes do not reach a dialog already shown. The input type
 * picks a single-line or multi-line layout. Only the multi-line dialog enforces textLimit with a
 * live counter and dismisses itself after confirm when auto-dismiss is on. Both hand the EditText
 * text to OnConfirmListener.
 */
package com.sydato.app.lib.uikit.widget.dialog.builder

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog

/**
 * 构建输入框类型的 Dialog
 *
 * 注: 参数请在 show() 方法调用前调用
 */
open class InputDialogBuilder(context: Context?) {
    /**
     * show() force-unwraps this, so building with a null context throws NullPointerException when
     * the dialog is created.
     */
    private var mContext: Context? = context

    private var title: String? = null
    private var desc: String? = null
    private var hintText: String? = null
    /**
     * Any value other than MULTI, including unknown ints such as 3, produces the single-line
     * dialog.
     */
    private var inputType: Int = SINGLE
    /**
     * Only the multi-line dialog reads this, as the cap in its watcher and the denominator in the
     * "n/limit" counter.
     */
    internal var textLimit = 100
    private var listener: OnConfirmListener? = null

    private var mCancelable: Boolean = true
    private var mCanceledOnTouchOutside: Boolean = true
    /**
     * Only the multi-line confirm handler reads this. The single-line dialog never dismisses
     * itself on confirm.
     */
    private var mAutoDismiss: Boolean = true

    companion object {
        const val SINGLE = 1
        const val MULTI = 2
    }

    // -------------------------------------------------------
    //   Setter
    // -------------------------------------------------------

    /**
     * Choose the dialog layout
     *
     * @param inputType int constant, SINGLE or MULTI
     * @return builder
     */
    fun setInputType(inputType: Int): InputDialogBuilder {
        this.inputType = inputType
        return this
    }

    /**
     * Set title
     *
     * @param title show text
     * @return builder
     */
    fun setTitle(title: String): InputDialogBuilder {
        this.title = title
        return this
    }

    /**
     * Set desc
     *
     * @param desc show text
     * @return builder
     */
    fun setDesc(desc: String): InputDialogBuilder {
        this.desc = desc
        return this
    }

    /**
     * Set input hint
     *
     * @param hintText show text
     * @return builder
     */
    fun setHintText(hintText: String): InputDialogBuilder {
        this.hintText = hintText
        return this
    }

    /**
     * Set text limit
     *
     * @param textLimit int text length limit
     * @return builder
     */
    fun setTextLimit(textLimit: Int): InputDialogBuilder {
        this.textLimit = textLimit
        return this
    }

    /**
     * Event when confirm content
     *
     * @param listener = (dialog, content) -> { Any }, return input text
     * @return builder
     */
    fun setOnConfirmListener(listener: OnConfirmListener): InputDialogBuilder {
        this.listener = listener
        return this
    }

    /** 设置 Dialog 是否可以取消, 按返回键 */
    fun setCancelable(cancelable: Boolean): InputDialogBuilder {
        this.mCancelable = cancelable
        return this
    }

    /** 设置 Dialog 范围外是否可取消 */
    fun setCanceledOnTouchOutside(cancelable: Boolean): InputDialogBuilder {
        this.mCanceledOnTouchOutside = cancelable
        return this
    }

    fun setAutoDismiss(isAutoDismiss: Boolean): InputDialogBuilder {
        this.mAutoDismiss = isAutoDismiss
        return this
    }

    fun show(): PPDialog {
        // For example, setInputType(MULTI) gives the multi-line layout, while setInputType(1) or
        // setInputType(5) both give the single-line layout.
        return if (inputType == MULTI) {
            initMultiLineDialog()
        } else {
            initSingleLineDialog()
        }
    }

    // -------------------------------------------------------
    //   Dialog Factory
    // -------------------------------------------------------

    private fun initSingleLineDialog(): PPDialog {
        val dialog = PPDialog(mContext!!, R.layout.lib_uikit_dialog_singleline_input, true)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvDesc = dialog.findViewById<TextView>(R.id.tv_desc)
        val etContent = dialog.findViewById<EditText>(R.id.et_content)

        // A null title leaves whatever text the layout defines.
        title?.let { tvTitle.text = title }

        // Both "" and "   " count as blank, and GONE removes the description row from the layout
        // so it takes no space.
        if (desc.isNullOrBlank()) {
            tvDesc.visibility = View.GONE
        } else {
            tvDesc.visibility = View.VISIBLE
            tvDesc.text = desc
        }

        hintText?.let { etContent.hint = hintText }

        // There is no dismiss here, so the listener must close the dialog itself through the
        // PPDialog it receives.
        tvConfirm.setOnClickListener {
            listener?.onConfirm(dialog, etContent.text.toString())
        }

        // These flags are applied before show(), so they hold from the first frame.
        dialog.setCancelable(mCancelable)
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        dialog.show()
        return dialog
    }

    private fun initMultiLineDialog(): PPDialog {
        val dialog = PPDialog(mContext!!, R.layout.lib_uikit_dialog_multiline_input, true)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvInputLimit = dialog.findViewById<TextView>(R.id.tv_input_limit)

        val etContent = dialog.findViewById<EditText>(R.id.et_content)
        // The watcher keeps the text at or under textLimit and updates the counter. With textLimit
        // 100, text that exceeds 100 loses the character just before the caret. Editing the
        // Editable inside afterTextChanged runs the watcher again, and that pass sets the counter.
        etContent.addTextChangedListener(object : TextWatcher {
            var temp: CharSequence? = null
            var selectionStart = 0
            var selectionEnd = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { temp = s }
            override fun afterTextChanged(s: Editable) {
                selectionStart = etContent.selectionStart
                selectionEnd = etContent.selectionEnd

                // Emptied text resets the counter to "0/limit" rather than showing a length.
                if (temp!!.isEmpty()) {
                    tvInputLimit.text = "0/$textLimit"
                } else if (temp!!.length > textLimit) {
                    s.delete(selectionStart - 1, selectionEnd)
                } else {
                    tvInputLimit.text = "${temp!!.length}/$textLimit"
                }
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        title?.let { tvTitle.text = title }
        hintText?.let { etContent.hint = hintText }
        // This sets the counter before any typing, because the watcher only runs on later changes.
        tvInputLimit.text = "0/$textLimit"

        tvConfirm.setOnClickListener {
            listener?.onConfirm(dialog, etContent.text.toString())
            // The dismiss comes after the listener runs, so the listener still sees an open
            // dialog.
            if (mAutoDismiss) dialog.dismiss()
        }

        dialog.setCancelable(mCancelable)
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        dialog.show()
        return dialog
    }

    // -------------------------------------------------------
    //   Interface
    // -------------------------------------------------------

    interface OnConfirmListener {
        /**
         * The dialog is passed in so the caller can dismiss it, which the single-line variant
         * requires.
         */
        fun onConfirm(dialog: PPDialog, content: String)
    }
}
