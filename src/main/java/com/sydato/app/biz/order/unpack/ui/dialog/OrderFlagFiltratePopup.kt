/*
 * Shows a filter popup with one row of six colored flag icons, a reset button, a submit button and
 * an unpack checkbox. The chosen flag ids live only in the adapter's selectedIdList: tapping a
 * flag toggles its id there and redraws the grid, and convert shows a check mark for each listed
 * id. The views and the adapter exist only after initView runs, so setSelectItem and setIsUnpack
 * depend on it. Submit hands the list and the checkbox state to the listener, then dismisses.
 */
package com.sydato.app.biz.order.unpack.ui.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.unpack.model.FlagFiltrateModel
import com.sydato.app.lib.uikit.widget.popup.PPPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class OrderFlagFiltratePopup constructor(context: Context) : PPPopup<OrderFlagFiltratePopup>(context),
    View.OnClickListener {

    private lateinit var tvReset: TextView
    private lateinit var tvSubmit: TextView
    private lateinit var vUnpack: View
    private lateinit var rvFlag: RecyclerView
    private lateinit var cbUnpack: CheckBox
    private var mCacheIdList: ArrayList<String> = arrayListOf()
    private lateinit var mAdapter: FlagAdapter
    private var mListener: OnClickListener? = null

    fun setOnItemClickListener(listener: OnClickListener) {
        mListener = listener
    }

    override fun attachLayoutRes(): Int = R.layout.popup_order_flag_filter_layout

    override fun initView(view: View) {
        tvReset = view.findViewById(R.id.tv_reset)
        tvSubmit = view.findViewById(R.id.tv_submit)
        rvFlag = view.findViewById(R.id.rv_flag)
        vUnpack = view.findViewById(R.id.v_unpack)
        cbUnpack = view.findViewById(R.id.cb_unpack)
        tvReset.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        vUnpack.setOnClickListener(this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Ids pair with icons, and the gray flag with id "2" comes first, so display order differs
        // from id order.
        val dataList: ArrayList<FlagFiltrateModel> = arrayListOf()
        dataList += FlagFiltrateModel("2", R.drawable.icon_order_flag_gray)
        dataList += FlagFiltrateModel("1", R.drawable.icon_order_flag_red)
        dataList += FlagFiltrateModel("3", R.drawable.icon_order_flag_yellow)
        dataList += FlagFiltrateModel("4", R.drawable.icon_order_flag_green)
        dataList += FlagFiltrateModel("5", R.drawable.icon_order_flag_blue)
        dataList += FlagFiltrateModel("6", R.drawable.icon_order_flag_pink)
        
        mAdapter = FlagAdapter()
        rvFlag.adapter = mAdapter
        // Six columns, so the six flags fill a single row.
        rvFlag.layoutManager = GridLayoutManager(rvFlag.context, 6)
        mAdapter.setNewData(dataList)
        // Fires for the ll_flag child registered in convert; a tap removes a listed id or appends
        // an unlisted one, and the full refresh redraws every check mark.
        mAdapter.setOnItemChildClickListener { adapter, _, i ->
            val item = adapter.data[i] as FlagFiltrateModel

            val selectIdList = mAdapter.selectedIdList
            if (selectIdList.contains(item.id)) {
                item.id?.let { selectIdList.remove(it) }
            } else {
                item.id?.let { selectIdList.add(it) }
            }
            mAdapter.notifyDataSetChanged()

        }
    }

    /**
     * Appends to the current selection without clearing it or refreshing the grid, so two calls
     * with ["1"] leave ["1","1"], and each tap on that flag removes only one copy.
     */
    fun setSelectItem(list: ArrayList<String>) {
        mCacheIdList = list
        val selectIdList = mAdapter.selectedIdList
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                selectIdList.add(list[i])
            }
        }
    }


    fun setIsUnpack(isUnpack: Boolean) {
        cbUnpack.isChecked = isUnpack
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_reset -> {
                resetData()
            }
            R.id.tv_submit -> {
                submitData()
            }
            // The v_unpack row flips the checkbox, so a tap anywhere on the row toggles unpack.
            R.id.v_unpack -> {
                cbUnpack.isChecked = !cbUnpack.isChecked
            }
        }
        // Every click is reported to the analytics helper after it is handled, including ids that
        // match no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Toggles between VISIBLE and INVISIBLE, so a GONE view becomes VISIBLE.
     */
    fun changeViewState(ivTag: ImageView) {
        if (ivTag.visibility == View.VISIBLE) {
            ivTag.visibility = View.INVISIBLE
        } else {
            ivTag.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the flags and unpack but keeps the popup open and does not call the listener.
     */
    fun resetData() {
        mAdapter.selectedIdList.clear()
        mAdapter.notifyDataSetChanged()
        cbUnpack.isChecked = false;
    }

    fun submitData() {
        // Passes the adapter's own list rather than a copy, so later changes to the selection show
        // up in the list the listener received.
        mListener?.onClick(mAdapter.selectedIdList, cbUnpack.isChecked)
        dismiss()
    }

    private class FlagAdapter : BaseQuickAdapter<FlagFiltrateModel, BaseViewHolder>(R.layout.item_flag, null) {

        var selectedIdList: ArrayList<String> = arrayListOf()
        override fun convert(helper: BaseViewHolder, item: FlagFiltrateModel) {

            val ivTag = helper.getView<ImageView>(R.id.iv_flag_select)
            val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
            item.imgId?.let { ivFlag.setImageResource(it) }

            // Only membership matters: the mark is VISIBLE when the id is listed and GONE
            // otherwise, including for an empty list; repeating the check for each index gives the
            // same result.
            if (selectedIdList.isNotEmpty()) {
                for (i in selectedIdList.indices) {
                    if (selectedIdList.contains(item.id)) {
                        ivTag.visibility = View.VISIBLE
                    } else {
                        ivTag.visibility = View.GONE
                    }
                }
            } else {
                ivTag.visibility = View.GONE
            }

            helper.addOnClickListener(R.id.ll_flag)
        }
    }

    /**
     * Receives the ids in the order they were picked and whether unpack is checked.
     */
    interface OnClickListener {
        fun onClick(selectIdList: ArrayList<String>, isUnpack: Boolean)
    }
}
