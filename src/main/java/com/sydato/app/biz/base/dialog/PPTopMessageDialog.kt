/*
 * A full-screen dialog anchored to the top, with a fixed title above a message. setMessage may be
 * called before or after the view is built. The text is kept in a field that onCreate applies, and
 * once the view exists the TextView is also updated directly.
 */
package com.sydato.app.biz.base.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView

import com.sydato.app.biz.base.R

import kotlin.text.isNotBlank

class PPTopMessageDialog(context: Context) : AlertDialog(context, R.style.PPProgressDialog) {

	private var mProgressContentTv: TextView? = null
	private var mTitleTv: TextView? = null
	/**
	 * Shown until setMessage replaces it; passing null leaves the text empty.
	 */
	private var mProgressContent: CharSequence? = "..."

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val view = LayoutInflater.from(context).inflate(R.layout.biz_base_dialog_top_message, null)
		mProgressContentTv = view.findViewById(R.id.tv_progress_content)
		mTitleTv = view.findViewById(R.id.tv_title)

		mProgressContent?.isNotBlank()
		mProgressContentTv?.text = mProgressContent

		mTitleTv?.text = "权限使用说明"

		setContentView(view)
		window?.run {
			setGravity(Gravity.TOP)
			// Width and height are both set to match parent, so the dialog covers the window
			// rather than wrapping its content.
			attributes = attributes?.apply {
				width = WindowManager.LayoutParams.MATCH_PARENT
				height = WindowManager.LayoutParams.MATCH_PARENT
			}
		}
	}

	override fun setMessage(message: CharSequence?) {
		mProgressContentTv?.text = message
		mProgressContent = message
	}

}
