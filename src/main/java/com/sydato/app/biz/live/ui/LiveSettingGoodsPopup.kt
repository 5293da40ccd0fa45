/*
 * Shows a popup with four text actions for goods settings and passes each tap to an
 * OnViewClickListener that the caller sets. PPPopup drives it through two hooks: attachLayoutRes
 * names the layout, and initView binds the four TextViews and makes this popup their click
 * handler. Call setListener before the user taps, since a tap with no listener still closes the
 * popup but reports nothing.
 */
package com.sydato.app.biz.live.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.sydato.app.biz.live.R
import com.sydato.app.lib.uikit.widget.popup.PPPopup
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LiveSettingGoodsPopup(context: Context) : PPPopup<LiveSettingGoodsPopup>(context), View.OnClickListener {

    /**
     * Stays null until setListener is called, and onClick uses safe calls, so a missing listener
     * is just skipped.
     */
    private var mListener: OnViewClickListener? = null

    fun setListener(listener: OnViewClickListener) {
        this.mListener = listener
    }

    /**
     * These are lateinit and are only set in initView, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTvAddGoods: TextView
    private lateinit var mTvAddHistory: TextView
    private lateinit var mTvCleanNum: TextView
    private lateinit var mTvBatchDelete: TextView

    override fun attachLayoutRes(): Int {
        return R.layout.biz_live_setting_goods_popup
    }

    override fun initView(rootView: View) {
        mTvAddGoods = rootView.findViewById(R.id.tv_add_goods)
        mTvAddHistory = rootView.findViewById(R.id.tv_add_history)
        mTvCleanNum = rootView.findViewById(R.id.tv_clean_num)
        mTvBatchDelete = rootView.findViewById(R.id.tv_batch_delete)
        mTvAddGoods.setOnClickListener(this)
        mTvAddHistory.setOnClickListener(this)
        mTvCleanNum.setOnClickListener(this)
        mTvBatchDelete.setOnClickListener(this)
    }

    override fun isNeedDimAmountBackground(): Boolean {
        return false
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.tv_add_goods -> {
                mListener?.onAddGoods()
                dismiss()
            }
            R.id.tv_add_history -> {
                mListener?.onAddHistory()
                dismiss()
            }
            R.id.tv_clean_num -> {
                mListener?.onCleanNum()
                dismiss()
            }
            R.id.tv_batch_delete -> {
                mListener?.onBatchDelete()
                dismiss()
            }
        }
        // This runs after the when block on every click, including ids not matched above, so each
        // tap is reported to Sensors Data analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    interface OnViewClickListener {
        fun onAddGoods()
        fun onAddHistory()
        fun onCleanNum()
        fun onBatchDelete()
    }
}
