/*
 * Shows a popup with two sort choices, reported as index 0 for tv_sort_new and index 1 for
 * tv_sort_update. initView binds both text views and routes their clicks to onClick. onClick
 * dismisses the popup and passes the index to the registered listener. The highlight colours
 * change only when setSelectItem is called, not on tap.
 */
package com.sydato.app.biz.store.ui

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sydato.app.biz.store.R
import com.sydato.app.lib.uikit.widget.popup.PPPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StoreDetailSortPopup(context: Context) : PPPopup<StoreDetailSortPopup>(context), View.OnClickListener {
    private var mSelectItem = 0

    /**
     * Assigned in initView; calling setSelectItem before initView has run throws, because these
     * are lateinit.
     */
    lateinit var tvSortNew: TextView
    lateinit var tvSortUpdate: TextView

    interface OnClickListener {
        fun onClick(selectItem: Int)
    }

    private var mListener: OnClickListener? = null

    fun setOnItemClickListener(listener: OnClickListener) {
        this.mListener = listener
    }

    fun setSelectItem(selectItem: Int) {
        this.mSelectItem = selectItem
        // Any value other than 0, such as 1 or 5, highlights the update option.
        if (selectItem == 0) {
            tvSortNew.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            tvSortUpdate.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        } else {
            tvSortNew.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
            tvSortUpdate.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_item_detail_sort
    }


    override fun initView(rootView: View) {
        tvSortNew = rootView.findViewById(R.id.tv_sort_new)
        tvSortUpdate = rootView.findViewById(R.id.tv_sort_update)

        tvSortNew.setOnClickListener(this)
        tvSortUpdate.setOnClickListener(this)
    }

    override fun isNeedDimAmountBackground(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sort_new -> {
                // Dismissed before the listener runs; with no listener set, a tap just closes the
                // popup.
                dismiss()
                if (mListener != null) {
                    mListener!!.onClick(0)
                }
            }

            R.id.tv_sort_update -> {
                dismiss()
                if (mListener != null) {
                    mListener!!.onClick(1)
                }
            }
        }
        // Runs for every click, including ids that match neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
