/*
 * Shows a bottom-positioned dialog with a single title and body text. The text can be set at
 * construction or replaced later through show, which refreshes both views before displaying the
 * dialog through PPSafeDialogUtils.
 */
package com.sydato.module.factory.home.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.biz.ad.R
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 店铺信息-底部弹框弹窗
 */
internal class FactoryInfoBtmSheet(context: Context, title: String?, content: String?) :
    BaseDialog(context, com.galvito.pilaipiwang.R.style.myDialogTheme2) {

    private var mTitleTv: TextView? = findViewById(R.id.tv_title)
    private var mContentTv: TextView? = findViewById(R.id.tv_content)

    init {
        updateContent(title, content)
        findViewById<View>(com.sydato.app.biz.live.R.id.iv_close).setOnClickListener { view ->
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Lets one instance be reused: new text is written first, so the dialog never appears with the
     * previous values.
     */
    fun show(title: String?, content: String?) {
        updateContent(title, content)
        PPSafeDialogUtils.showDialogSafely(this)
    }

    private fun updateContent(title: String?, content: String?) {
        // Null, empty or whitespace-only input such as "   " clears the view to an empty string
        // instead of showing the spaces.
        mTitleTv?.text = if (title.isNullOrBlank()) "" else title
        mContentTv?.text = if (content.isNullOrBlank()) "" else content
    }

    override fun getContentView(viewType: Int): Int {
        return com.galvito.pilaipiwang.R.layout.dialog_factory_info_details_layout
    }

    override fun isBottomShow(): Boolean {
        return true
    }

}
