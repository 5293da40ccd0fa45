/*
 * Binds each option string into a row of a plain list. It shows the row's divider line on every
 * row but the last, and draws the 取消 row in smaller grey text than the choices.
 */
package com.galvito.pilaipiwang.ui.dialog.goods

import android.widget.TextView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.getColour

class SelectVideoAdapter(
    @LayoutRes layoutResId: Int,
    data: List<String>
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // In this adapter's setGone the boolean means visible, so the line is shown unless the
        // row's position equals the last data index.
        helper.setGone(R.id.line, helper.adapterPosition != data.lastIndex)
        // An exact match on 取消 gives grey 14sp text, and every other label gets black 16sp, kept
        // as a colour-resource and size pair.
        val style = if ("取消" == item) R.color.color_999999 to 14f else R.color.black to 16f
        helper.getView<TextView>(R.id.text_view).apply {
            text = item
            textSize = style.second
            setTextColor(getColour(style.first))
        }
    }
}
