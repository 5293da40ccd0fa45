/*
 * Binds each dialog list row by copying the item's text into the row's text view and showing the
 * row's top divider line.
 */
package com.galvito.pilaipiwang.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.dialog.DialogListBean

class BaseListDialogAdapter : BaseSingleAdapter<DialogListBean>(R.layout.item_dialog_base_text) {
    override fun convert(helper: BaseViewHolder?, item: DialogListBean?) {
        helper?.getView<TextView>(R.id.tv_text)?.text = item?.text
        // The divider is made visible on every bind, the first row included.
        helper?.getView<View>(R.id.v_top_line)?.visibility = View.VISIBLE

    }

}
