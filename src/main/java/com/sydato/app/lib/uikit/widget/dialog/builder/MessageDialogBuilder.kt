/*
 * Gathers a title, a plain or styled message, two optional buttons with listeners, cancel flags, a
 * theme and a priority through chained setters. show() then inflates a message PPDialog, fills it,
 * recolours it for the theme and displays it through PUISafeDialogUtils. A button is shown only
 * when its text is non-blank. A tap goes to that button's own listener if one is set, otherwise to
 * the shared listener, and then dismisses the dialog when auto-dismiss is on. Priority and the
 * title and message getters are never read by show(); they only expose the settings to outside
 * code.
 */
package com.sydato.app.lib.uikit.widget.dialog.builder

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.utils.PUISafeDialogUtils
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

/**
 * 构建文本类型的 Dialog
 */
open class MessageDialogBuilder(context: Context?) {
    /**
     * show() force-unwraps this, so a null context throws NullPointerException there.
     */
    private var mContext: Context? = context

    private var title: String? = null
    private var message: String? = null

    private var confirmText: CharSequence? = null
    private var cancelText: CharSequence? = null
    /**
     * This is kept apart from message, and both may be set. show() writes the spanned text last,
     * so it wins on screen, while getMessage() prefers the plain one.
     */
    private var spannedMessage: Spanned? = null

    /**
     * This is the fallback for either button when that button has no listener of its own.
     */
    private var listener: OnClickListener? = null

    private var cancelTextClickListener: OnClickListener? = null
    private var confirmTextClickListener: OnClickListener? = null

    private var mCancelable = true
    private var mCanceledOnTouchOutside = true
    private var mAutoDismiss = true

    private var mThemeStyle = PPDialog.ThemeStyle.BUYER
    /**
     * This value is only stored and returned and has no effect on how the dialog looks or behaves.
     */
    private var mPriority: Int = 0

    // -------------------------------------------------------
    //   Setter
    // -------------------------------------------------------

    fun setTitle(title: String?): MessageDialogBuilder {
        this.title = title
        return this
    }

    fun setMessage(message: String?): MessageDialogBuilder {
        this.message = message
        return this
    }

    fun setMessage(message: Spanned?): MessageDialogBuilder {
        this.spannedMessage = message
        return this
    }

    fun setLeftBtn(text: CharSequence): MessageDialogBuilder {
        this.cancelText = text
        return this
    }

    fun setLeftBtn(text: CharSequence, onClickListener: OnClickListener): MessageDialogBuilder {
        this.cancelText = text
        this.cancelTextClickListener = onClickListener
        return this
    }

    fun setRightBtn(text: CharSequence): MessageDialogBuilder {
        this.confirmText = text
        return this
    }

    fun setRightBtn(text: CharSequence, onClickListener: OnClickListener): MessageDialogBuilder {
        this.confirmText = text
        this.confirmTextClickListener = onClickListener
        return this
    }

    fun setOnClickListener(listener: OnClickListener): MessageDialogBuilder {
        this.listener = listener
        return this
    }

    /** 设置 Dialog 是否可以取消, 按返回键 */
    fun setCancelable(cancelable: Boolean): MessageDialogBuilder {
        this.mCancelable = cancelable
        return this
    }

    /** 设置 Dialog 范围外是否可取消 */
    fun setCanceledOnTouchOutside(cancelable: Boolean): MessageDialogBuilder {
        this.mCanceledOnTouchOutside = cancelable
        return this
    }

    fun setAutoDismiss(isAutoDismiss: Boolean): MessageDialogBuilder {
        this.mAutoDismiss = isAutoDismiss
        return this
    }

    fun setPriority(priority: Int): MessageDialogBuilder {
        this.mPriority = priority
        return this
    }

    fun getPriority(): Int {
        return this.mPriority
    }

    fun getTitle(): String {
        // When no title was set, Kotlin's nullable toString() returns the four-letter text "null",
        // not an empty string.
        return this.title.toString()
    }

    fun getMessage(): String {
        // A non-empty plain message comes first, then a non-empty spanned one, otherwise "". For
        // example, message "" with spanned "Hi" returns "Hi".
        return when {
            message != null && message!!.isNotEmpty() -> message.toString()
            spannedMessage != null && spannedMessage!!.isNotEmpty() -> spannedMessage.toString()
            else -> ""
        }
    }

    fun setThemeStyle(themeStyle: PPDialog.ThemeStyle): MessageDialogBuilder {
        this.mThemeStyle = themeStyle
        return this
    }

    // -------------------------------------------------------
    //   Dialog Factory
    // -------------------------------------------------------

    fun show(): PPDialog {
        val dialog = PPDialog(mContext!!, R.layout.lib_uikit_dialog_message, false)

        //初始化控件
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvMessage = dialog.findViewById<TextView>(R.id.tv_message)
        val tvCancelBtn = dialog.findViewById<PUIRoundTextView>(R.id.tv_cancel_btn)
        val tvConfirmBtn = dialog.findViewById<PUIRoundTextView>(R.id.tv_confirm_btn)

        //设置弹窗信息
        if (this.title != null) {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = this.title
        }
        if (this.message != null) {
            tvMessage.visibility = View.VISIBLE
            tvMessage.text = this.message
        }
        // Setting both messages shows only the spanned one, since it overwrites the plain text set
        // just above.
        if (this.spannedMessage != null) {
            tvMessage.visibility = View.VISIBLE
            tvMessage.text = this.spannedMessage
        }

        //设置左按钮
        if (cancelText.isNullOrBlank()) {
            tvCancelBtn.visibility = View.GONE
        } else {
            tvCancelBtn.visibility = View.VISIBLE
            tvCancelBtn.text = cancelText
            tvCancelBtn.setOnClickListener {
                // The button's own listener replaces the shared one rather than running alongside
                // it. The shared listener receives the button text, so one callback can tell the
                // two buttons apart.
                when (cancelTextClickListener) {
                    null -> listener?.onClick(dialog, cancelText.toString())
                    else -> cancelTextClickListener?.onClick(dialog, cancelText.toString())
                }
                // Dismissal follows the callback, so the callback runs while the dialog is still
                // showing.
                if (mAutoDismiss) PUISafeDialogUtils.dismissDialogSafely(dialog)
            }
        }

        //设置右按钮
        if (confirmText.isNullOrBlank()) {
            tvConfirmBtn.visibility = View.GONE
        } else {
            tvConfirmBtn.visibility = View.VISIBLE
            tvConfirmBtn.text = confirmText
            tvConfirmBtn.setOnClickListener {
                when (confirmTextClickListener) {
                    null -> listener?.onClick(dialog, confirmText.toString())
                    else -> confirmTextClickListener?.onClick(dialog, confirmText.toString())
                }
                if (mAutoDismiss) PUISafeDialogUtils.dismissDialogSafely(dialog)
            }
        }

        //设置 color
        mContext?.let {
            if (mThemeStyle == PPDialog.ThemeStyle.SELLER) {
                val mainColor = ContextCompat.getColor(mContext!!, R.color.lib_uikit_color_4158EC)
                tvConfirmBtn.setPrimaryColor(mainColor)
                tvConfirmBtn.setSecondaryColor(mainColor)
                tvCancelBtn.setBorderColor(mainColor)
                tvCancelBtn.setTextColor(mainColor)
            } else if (mThemeStyle == PPDialog.ThemeStyle.SELLER_PINK) {
                val primaryColor = ContextCompat.getColor(mContext!!, R.color.lib_uikit_color_FF5F91)
                val mainColor = ContextCompat.getColor(mContext!!, R.color.lib_uikit_color_F9325A)
                tvConfirmBtn.setPrimaryColor(primaryColor)
                tvConfirmBtn.setSecondaryColor(mainColor)
                tvCancelBtn.setBorderColor(mainColor)
                tvCancelBtn.setTextColor(mainColor)
                tvTitle.setTextColor(mainColor)
            }
        }

        // The cancel flags are applied before the dialog is shown.
        dialog.setCancelable(mCancelable)
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        PUISafeDialogUtils.showDialogSafely(dialog)

        return dialog
    }

    // -------------------------------------------------------
    //   Interface
    // -------------------------------------------------------

    fun interface OnClickListener {
        /**
         * As a fun interface it can be given as a lambda, for example setOnClickListener { dialog,
         * text -> }.
         */
        fun onClick(dialog: PPDialog, text: String)
    }
}
