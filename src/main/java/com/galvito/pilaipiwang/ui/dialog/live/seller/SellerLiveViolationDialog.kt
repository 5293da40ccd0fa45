/*
 * Shows a blocking notice with a fixed title and button text plus the caller's message, and closes
 * only when the button is tapped.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SellerLiveViolationDialog(
    val mContext: Context,
    val message: String,
    val comfirmClkListener: View.OnClickListener? = null
) : PPDialog(mContext, R.layout.dialog_seller_live_empty_live_prompt_layout, false) {

    private val mTitleTv: TextView = findViewById(R.id.tv_prompt_title)
    private val mContentTv: TextView = findViewById(R.id.tv_prompt_content)
    private val mSubmitTv: TextView = findViewById(R.id.tv_submit)

    init {
        // Back presses and outside touches are both disabled, so the button is the only way to
        // close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        mTitleTv.text = "提示"
        mSubmitTv.text = "知道了"
        mContentTv.text = message
        mSubmitTv.setOnClickListener {
            // The optional listener runs before the dialog is dismissed; with no listener, the tap
            // only dismisses.
            comfirmClkListener?.onClick(it)
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
