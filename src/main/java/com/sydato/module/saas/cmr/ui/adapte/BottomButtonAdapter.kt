/*
 * Binds each BottomViewBean to a rounded text button, using the bean's textColor resource for both
 * the text and the border. mButton holds only the view from the most recent bind, not one per row.
 */
package com.sydato.module.saas.cmr.ui.adapte

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.saas.cmr.model.BottomViewBean

class BottomButtonAdapter : BaseSingleAdapter<BottomViewBean>(R.layout.item_bottom_button_layout) {

    lateinit var mButton: PUIRoundTextView

    override fun convert(helper: BaseViewHolder?, item: BottomViewBean?) {
        // The double-bang makes a null helper throw here.
        mButton = helper!!.getView(R.id.pui_tv_button)

        // textColor is a color resource id resolved through ContextCompat. A null item skips both
        // color calls, so a recycled view keeps its earlier colors.
        if (item != null) mButton.setTextColor(ContextCompat.getColor(mContext, item.textColor))

        if (item != null) mButton.setBorderColor(ContextCompat.getColor(mContext, item.textColor))

        mButton.text = item?.text
    }
}
