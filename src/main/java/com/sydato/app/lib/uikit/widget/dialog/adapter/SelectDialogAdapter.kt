/*
 * Binds PPSelectDialogModel items into a list with two row layouts chosen by item type. Type 1
 * rows show the value text, coloured by selection state and the theme given to the constructor.
 * Type 2 rows show the value beside a checkbox that mirrors the selection. Every row registers its
 * root views as child click targets, so taps reach the owner through the adapter's item-child
 * click callback.
 */
package com.sydato.app.lib.uikit.widget.dialog.adapter

import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.sheet.model.PPSelectDialogModel

class SelectDialogAdapter(
    data: MutableList<PPSelectDialogModel>,
    themeStyle: PPDialog.ThemeStyle
) :
    BaseMultiItemQuickAdapter<PPSelectDialogModel, BaseViewHolder>(
        data
    ) {

    /**
     * The BUYER default is always overwritten in init by the constructor argument, and it is read
     * again on every bind.
     */
    private var mThemeStyle = PPDialog.ThemeStyle.BUYER

    init {
        mThemeStyle = themeStyle
        // 1: single select, 2: multi select
        addItemType(1, R.layout.lib_uikit_dialog_bottom_select_signle)
        addItemType(2, R.layout.lib_uikit_dialog_bottom_select_multi)
    }

    override fun convert(holder: BaseViewHolder, item: PPSelectDialogModel) {
        val data = item.data
        when (item.itemType) {
            1 -> {
                val tvValue = holder.getView<TextView>(R.id.tv_value)
                tvValue.text = data.value
                // A selected single row takes the theme colour, BUYER orange-like or SELLER
                // blue-like as the colour names give, while an unselected row gets the neutral
                // text colour. Any other theme leaves the colour as it was.
                if (data.isSelect) {
                    when (mThemeStyle) {
                        PPDialog.ThemeStyle.BUYER -> tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.lib_uikit_color_FF682F))
                        PPDialog.ThemeStyle.SELLER -> tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.lib_uikit_color_4158EC))
                        else -> {
                        }
                    }
                } else {
                    tvValue.setTextColor(ContextCompat.getColor(mContext, R.color.lib_uikit_color_333333))
                }
            }
            2 -> {
                holder.getView<TextView>(R.id.tv_value).text = data.value
                holder.getView<CheckBox>(R.id.cb_select).isChecked = data.isSelect
            }
            else -> {
            }
        }
        // Both ids are passed for every row type, and clicks arrive at the adapter's item-child
        // listener together with the tapped view id.
        holder.addOnClickListener(
            R.id.item_select_single,
            R.id.item_select_multi
        )
    }
}
