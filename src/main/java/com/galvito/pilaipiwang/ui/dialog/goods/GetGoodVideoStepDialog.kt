/*
 * Full-width dialog of steps for getting a goods video. The confirm button dismisses it and then
 * runs the action passed to setOnClickListener, if any; the close icon only dismisses, so the
 * action does not run.
 */
package com.galvito.pilaipiwang.ui.dialog.goods

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import com.galvito.pilaipiwang.R

/**
 * 获取商品视频的步骤引导：说明后点"我知道了"关闭并继续（回调 setOnClickListener 传入的动作）。
 */
class GetGoodVideoStepDialog(context: Context) : Dialog(context, R.style.GoodsCateFilterDialogTheme) {

    /**
     * Null until setOnClickListener is called; confirm then only dismisses.
     */
    private var mOnClick: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_get_good_video_step)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.tv_video_step_confirm).setOnClickListener {
            dismiss()
            mOnClick?.invoke()
        }
        findViewById<View>(R.id.iv_video_step_close).setOnClickListener { dismiss() }
    }

    /**
     * Replaces any earlier action; only the last one set runs.
     */
    fun setOnClickListener(onClick: () -> Unit) {
        mOnClick = onClick
    }
}
