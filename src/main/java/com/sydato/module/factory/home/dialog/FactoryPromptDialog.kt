/*
 * A dialog with two images and a close image that can't be dismissed by back press or outside
 * taps; the close image dismisses it through PPSafeDialogUtils and reports the click to
 * SensorsData. BaseDialog supplies the content layout through getContentView, and isBottomShow
 * returns false. After construction, setType may switch it to the MINE look by replacing both
 * images and resizing the message image.
 */
package com.sydato.module.factory.home.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FactoryPromptDialog(context: Context) : BaseDialog(context, R.style.myDialogTheme2) {

    init {
        // The view lookup runs in init, so this relies on BaseDialog having already inflated the
        // layout from getContentView.
        findViewById<View>(R.id.iv_dimiss).setOnClickListener { view ->
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // With both flags off, back presses and taps outside leave the dialog open, so the close
        // image is the user's way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun isBottomShow(): Boolean {
        return false
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_factory_home_prompt_layout
    }

    /**
     * Only MINE changes anything; HOME keeps the images and sizes the layout defines.
     */
    fun setType(type: Type) {
        if (type == Type.MINE) {
            val ivMessgeView = findViewById<ImageView>(R.id.iv_message)
            val ivImageView = findViewById<ImageView>(R.id.iv_image)
            if (context != null) {
                ivMessgeView.setImageDrawable(context.resources.getDrawable(R.drawable.img_factory_publish_consult_message))
                ivImageView.setImageDrawable(context.resources.getDrawable(R.drawable.img_factory_publish_consult_image))
                // DeviceUtil.dipToPx turns the fixed 59 and 187 dp values into pixels for the
                // current screen.
                val heightPx = DeviceUtil.dipToPx(context, 59f)
                val widthPx = DeviceUtil.dipToPx(context, 187f)
                // Changing the existing params and assigning them back makes the view lay out
                // again at the new size; iv_image keeps its layout size.
                val messageLayoutParams = ivMessgeView.layoutParams
                messageLayoutParams.width = widthPx
                messageLayoutParams.height = heightPx
                ivMessgeView.layoutParams = messageLayoutParams
            }
        }
    }

    enum class Type {
        HOME,
        MINE
    }

}
