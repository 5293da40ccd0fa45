/*
 * Lists search type names as text rows. The row whose adapter position equals searchType is
 * coloured orange and the rest grey, the divider under the last row is hidden, and a child click
 * is registered on the text.
 */
package com.sydato.module.factory.management.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R

class SearchTypeItemAdapter(data: List<String>, private val searchType: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_pp_window, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val tvText = helper.getView<TextView>(com.sydato.app.lib.R.id.textview)
        tvText.text = item
        // searchType is compared straight with the row position, so it must be passed as a row
        // index.
        if (helper.adapterPosition == searchType) {
            tvText.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
        } else {
            tvText.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_666666))
        }
        val viewLine = helper.getView<View>(com.sydato.app.lib.R.id.view_line)
        // With three items, only position 2 hides its divider line.
        if (helper.adapterPosition == data.size - 1) {
            viewLine.visibility = View.GONE
        } else {
            viewLine.visibility = View.VISIBLE
        }

        helper.addOnClickListener(com.sydato.app.lib.R.id.textview)
    }

}
