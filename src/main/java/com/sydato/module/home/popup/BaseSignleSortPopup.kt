/*
 * A single-choice sort popup that shows a list of strings, highlights one row, and reports the
 * tapped text and position to a registered listener before closing. initView finds the
 * RecyclerView and builds the adapter, so setSortData and setSelectItem can only be called after
 * that. The adapter reads selectedPosition while binding each row, and the popup forwards clicks
 * from each row's ll_sort view.
 */
package com.sydato.module.home.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R

class BaseSignleSortPopup(context: Context) : FactoryBasePopup<BaseSignleSortPopup>(context) {

    private lateinit var mRvSort: RecyclerView

    private lateinit var mAdapter: SortAdapter

    private var mListener: OnClickListener? = null

    interface OnClickListener {
        fun onClick(text: String, pos: Int)
    }

    fun setOnItemClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun attachLayoutRes(): Int {
        return R.layout.layout_goods_sort_popup
    }

    fun setSelectItem(pos: Int) {
        mAdapter.selectedPosition = pos
        // A full refresh rebinds every row, so the previously highlighted row goes back to the
        // plain color.
        mAdapter.notifyDataSetChanged()
    }

    fun setSortData(sortList: ArrayList<String>) {
        mAdapter.setNewData(sortList)
    }

    override fun initView(rootView: View) {
        mRvSort = rootView.findViewById(R.id.rv_sort)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mAdapter = SortAdapter()
        mRvSort.layoutManager = LinearLayoutManager(mRvSort.context)
        mRvSort.adapter = mAdapter
        // This is a child click rather than an item click, because convert registers ll_sort as
        // the clickable child; a tap still dismisses the popup when no listener is set.
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val str = adapter.data[position] as String
            mListener?.onClick(str, position)
            dismiss()
        }
    }

    private class SortAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_factory_second_cate_layout, null) {

        /**
         * Starts at 0, so the first row is highlighted until setSelectItem changes it.
         */
        var selectedPosition: Int = 0

        override fun convert(helper: BaseViewHolder, item: String) {
            val tvText = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            if (helper.adapterPosition == selectedPosition) {
                tvText.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
                // Passing true shows the check icon; passing false hides it with GONE.
                helper.setGone(R.id.iv_selected_icon, true)
            } else {
                tvText.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_666666))
                helper.setGone(R.id.iv_selected_icon, false)
            }
            tvText.text = item
            helper.addOnClickListener(R.id.ll_sort)
        }

    }

}
