/*
 * Presents a dialog of option items for picking one: the caller fills it through updateData and
 * receives the choice through OnOptionSelectListener. Tapping a row passes that OptionItem to the
 * listener and then dismisses the dialog, while the close icon dismisses it with no callback. The
 * adapter highlights the row whose id equals the selected id given to updateData.
 */
package com.galvito.pilaipiwang.ui.dialog.mine

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.mine.LimitRefundConfModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LimitRefundConfSheet(context: Context) :
    PPDialog(context, R.layout.dialog_limit_refund_config_layout, true) {

    private val mAdapter = OptionAdapter()
    private val mContentRv = findViewById<RecyclerView>(R.id.rv_content)
    private var mOptionSelectListener: OnOptionSelectListener? = null

    init {

        mContentRv.layoutManager = LinearLayoutManager(this.context)
        mContentRv.adapter = mAdapter


        findViewById<View>(R.id.iv_close).setOnClickListener { view ->
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // No header is added, so the click position indexes the data list directly.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as LimitRefundConfModel.OptionItem
            // The listener runs before dismissal; with no listener set, a tap only closes the
            // dialog.
            mOptionSelectListener?.onSelected(item)
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

    fun updateData(optionList: List<LimitRefundConfModel.OptionItem>?, selectedId: String?) {
        // Assigned before the new list is bound, so convert sees the new id when the rows are
        // drawn.
        mAdapter.mSelectedId = selectedId
        mAdapter.setNewData(optionList)

    }


    fun interface OnOptionSelectListener {
        fun onSelected(item: LimitRefundConfModel.OptionItem)
    }

    fun setOptionSelectListener(l: OnOptionSelectListener?) {
        mOptionSelectListener = l
    }


    private class OptionAdapter :
        PPBaseAdapter<LimitRefundConfModel.OptionItem>(R.layout.item_limit_refund_config_layout,
            null) {
        /**
         * Null means no row is highlighted.
         */
        var mSelectedId: String? = null

        override fun convert(helper: PPBaseViewHolder, item: LimitRefundConfModel.OptionItem) {
            val textView = helper.getView<TextView>(R.id.tv_content)

            // A null desc shows as empty text, which also clears text left over in a recycled row.
            textView.text = if (item.desc == null) "" else item.desc


            // Both branches set a color because rows are reused. With a selected id of "3", only
            // the item whose id is "3" gets color_FF682F and the rest get color_333333.
            if (mSelectedId != null && mSelectedId == item.id) {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            } else {
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            }
        }
    }
}
