/*
 * Shows a popup holding a single-choice list of sort option strings, highlights one row as
 * selected, and reports a tapped row to the caller. initView finds the RecyclerView and builds the
 * adapter. setSortData and setSelectItem both use the lateinit adapter, so they work only after
 * initView has built it. A tap on a row's ll_sort view sends that row's text and position to the
 * registered listener and then dismisses the popup. The popup is dismissed even when no listener
 * is set.
 */
package com.sydato.app.biz.supplier.module.purchase.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.supplier.R
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.popup.PPPopup

class PurchaseOrderSortPopup(context: Context) : PPPopup<PurchaseOrderSortPopup>(context) {
    private lateinit var mAdapter: SortAdapter
    private var mListener: OnClickListener? = null
    private lateinit var mRvSort: RecyclerView

    fun setOnItemClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun attachLayoutRes(): Int {
        return R.layout.dialog_purchase_order_sort_layout
    }

    override fun initView(rootView: View) {
        mRvSort = rootView.findViewById(R.id.rv_sort)
        initRecyclerView()
    }

    /**
     * Rebinds every row so that both the previously and the newly selected rows redraw. The
     * position is not checked, so a value outside the list leaves no row highlighted.
     */
    fun setSelectItem(pos: Int) {
        mAdapter.selectedPosition = pos
        mAdapter.notifyDataSetChanged()
    }

    fun setSortData(sortList: ArrayList<String>) {
        mAdapter.setNewData(sortList)
    }

    private fun initRecyclerView() {
        mAdapter = SortAdapter()
        mRvSort.layoutManager = LinearLayoutManager(mRvSort.context)
        mRvSort.adapter = mAdapter

        // Fires only for child views registered through addOnClickListener in convert. The row
        // text is read back from the adapter's data by position and cast to String.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mListener?.onClick(adapter.data[position] as String, position)
            dismiss()
        }
    }

    private class SortAdapter :
        PPBaseAdapter<String>(R.layout.item_purchase_order_sort_list_layout) {

        /**
         * Starts at 0, so the first row shows as selected until setSelectItem is called.
         */
        var selectedPosition = 0;

        override fun convert(helper: PPBaseViewHolder, item: String) {
            val textView = helper.getView<TextView>(R.id.tv_content)
            // The selected row gets the accent colour and a true flag for iv_selected_icon. Every
            // other row gets the neutral colour and a false flag, so a recycled holder does not
            // keep an old highlight.
            if (helper.adapterPosition == selectedPosition) {
                textView.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_4057EC
                    )
                )
                helper.setGone(R.id.iv_selected_icon, true)
            } else {
                textView.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                helper.setGone(R.id.iv_selected_icon, false)
            }

            textView.text = item
            // Registers ll_sort as a clickable child, which lets the item child click listener in
            // initRecyclerView fire.
            helper.addOnClickListener(R.id.ll_sort)
        }
    }

    interface OnClickListener {
        fun onClick(text: String, pos: Int)
    }
}
