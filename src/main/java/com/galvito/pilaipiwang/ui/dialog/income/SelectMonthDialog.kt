/*
 * Shows a year wheel and a month wheel, where the months offered depend on the chosen year through
 * the map keyed by year string. The constructor fills the year wheel and loads the first year's
 * months. Turning the year wheel reloads the month wheel, and updateYearMonth can preset both
 * wheels. Confirm maps both wheel indices back to the bare strings in the year list and that
 * year's month list, then passes them to the listener.
 */
package com.galvito.pilaipiwang.ui.dialog.income

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import antistatic.spinnerwheel.WheelVerticalView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * @see         选择月份对话框
 */
class SelectMonthDialog(
    context: Context?, private val mYearData: ArrayList<String>, private val mMonthData: HashMap<String, ArrayList<String>>
) : BaseDialog(context, R.style.myDialogTheme2), View.OnClickListener {

    private var mOnMonthSelectedListener: OnMonthSelectedListener? = null

    private lateinit var mYearWheelView: WheelVerticalView
    private lateinit var mYearAdapter: SimpleWheelAdapter

    private lateinit var mMonthWheelView: WheelVerticalView
    private lateinit var mMonthAdapter: SimpleWheelAdapter

    init {
        initView()
        updateValue()
    }

    private fun initView() {
        mYearWheelView = findViewById(R.id.whell_year)
        mMonthWheelView = findViewById(R.id.whell_month)

        findViewById<View>(R.id.iv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.iv_complete).setOnClickListener(this)
    }

    fun setOnMonthSelectedListener(l: OnMonthSelectedListener) {
        mOnMonthSelectedListener = l
    }

    private fun updateValue() {
        // The 年 suffix is added only when a row is drawn; mYearData keeps the bare strings that
        // the listener later receives.
        mYearAdapter = YearMonthWheelAdapter(context, mYearData, "年")
        mYearAdapter.setTextSizeByResId(R.dimen.sp_14)
        mYearWheelView.viewAdapter = mYearAdapter
        mYearWheelView.addChangingListener { _, _, newValue -> updateMonthValue(mYearData[newValue]) }

        // Index 0 seeds the month wheel before the user moves anything, so an empty year list
        // throws here.
        updateMonthValue(mYearData[0])
    }

    private fun updateMonthValue(year: String) {
        // A year missing from the map, or mapped to null, leaves the month wheel and its adapter
        // showing the previous year's months.
        if (mMonthData.containsKey(year) && mMonthData[year] != null) {
            mMonthAdapter = YearMonthWheelAdapter(context, mMonthData[year], "月")
            mMonthAdapter.setTextSizeByResId(R.dimen.sp_14)

            mMonthWheelView.viewAdapter = mMonthAdapter
            // Each fresh month list starts on its last item, for example index 11 when the list
            // holds twelve months.
            mMonthWheelView.currentItem = mMonthAdapter.itemsCount - 1
        }
    }

    fun updateYearMonth(year: String?, month: String?) {
        if (year.isNullOrEmpty() || month.isNullOrEmpty()) return
        // Returns with nothing changed when either value is empty or the year has no month list. A
        // year absent from mYearData leaves the year wheel where it was but still swaps in that
        // year's months.
        if (!mMonthData.containsKey(year) || mMonthData[year] == null) return

        for (i in mYearData.indices) {
            if (mYearData[i] == year) {
                mYearWheelView.currentItem = i
                break
            }
        }
        val monthData = mMonthData[year]!!

        mMonthAdapter = YearMonthWheelAdapter(context, monthData, "月")
        mMonthAdapter.setTextSizeByResId(R.dimen.sp_14)

        mMonthWheelView.viewAdapter = mMonthAdapter

        for (j in monthData.indices) {
            if (monthData[j] == month) {
                mMonthWheelView.currentItem = j
                break
            }
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_select_month
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel ->
                dismiss()
            R.id.iv_complete -> {
                dismiss()
                val year = mYearWheelView.currentItem
                val month = mMonthWheelView.currentItem
                val yearStr = mYearData[year]
                // The !! relies on the current year having a month list in the map; a year with no
                // entry makes this line throw.
                val monthStr = mMonthData[yearStr]!![month]
                if (null != mOnMonthSelectedListener) {
                    mOnMonthSelectedListener!!.onSelected(yearStr, monthStr)
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private class YearMonthWheelAdapter(
        context: Context?, data: ArrayList<String>?, private val itemSubText: String
    ) : SimpleWheelAdapter(context, data) {

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            // Appends the unit suffix to whatever text the base adapter produced, for example 5
            // becomes 5月. Only TextView rows are changed.
            val item = super.getItem(index, convertView, parent)
            if (item is TextView) {
                item.text = item.text.toString() + itemSubText
            }
            return item
        }
    }

    interface OnMonthSelectedListener {
        fun onSelected(year: String, month: String)
    }
}
