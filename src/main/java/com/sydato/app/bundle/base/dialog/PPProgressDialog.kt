/*
 * Shows a centered, full-width loading dialog with a message. The dialog keeps its own copies of
 * the message and the cancel flags because the view is only inflated in onCreate. Values set
 * before the dialog is shown are stored and applied once creation runs. A tap on the dimmed root
 * area dismisses the dialog only when it is both cancelable and cancelable on outside touch. The
 * loading box itself absorbs taps.
 */
package com.sydato.app.bundle.base.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.sydato.app.bundle.base.R

class PPProgressDialog(context: Context?) : AlertDialog(context, R.style.PPProgressDialog) {
    private var mProgressContentTv: TextView? = null
    /**
     * Default text shown when setMessage is not called before creation.
     */
    private var mProgressContent: CharSequence? = "加载中，请稍后..."
    private var mCancelable = true
    private var mCanceledOnTouchOutside = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflate = LayoutInflater.from(context)
                .inflate(R.layout.bundle_base_dialog_progress, null)
        mProgressContentTv = inflate.findViewById(R.id.tv_progress_content)

        mProgressContentTv?.text = mProgressContent
        //点击空白处关闭，加载框本身拦截点击
        inflate.setOnClickListener {
            if (mCancelable && mCanceledOnTouchOutside) {
                dismiss()
            }
        }
        // The empty listener makes the box clickable, so taps on it are consumed instead of
        // falling through to the root's dismiss listener.
        inflate.findViewById<View>(R.id.ll_loading_container).setOnClickListener {}

        setContentView(inflate)
        window?.setGravity(Gravity.CENTER)
        val attribute = window?.attributes
        // Full width lets the root view cover the screen's width, so taps beside the box reach the
        // dismiss listener.
        attribute?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = attribute
    }

    override fun setMessage(message: CharSequence?) {
        // Before onCreate the TextView is still null, so only the stored field takes effect. It is
        // applied when the view is inflated.
        mProgressContentTv?.text = message
        mProgressContent = message
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        mCancelable = flag
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        // Mirrors the platform Dialog, which also turns on cancelable when outside-touch cancel is
        // enabled. Passing false leaves mCancelable unchanged.
        if (cancel) {
            mCancelable = true
        }
        mCanceledOnTouchOutside = cancel
    }
}
