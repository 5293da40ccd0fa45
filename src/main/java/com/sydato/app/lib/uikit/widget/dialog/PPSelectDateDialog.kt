/*
 * Shows a date-picker dialog with year, month and, in yyyyMMdd mode, day wheels, bounded by
 * startDate and endDate. At construction every allowed year, month and day label is built into
 * plain string lists and maps. Changing the year wheel rebuilds the month adapter from those maps,
 * and changing the month wheel rebuilds the day adapter. updateDate moves the wheels to a given
 * date. The complete button reads the current wheel indices back through the same maps and passes
 * the raw strings to the listener.
 */
package com.sydato.app.lib.uikit.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import antistatic.spinnerwheel.WheelVerticalView
import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.widget.dialog.adapter.SimpleWheelAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Calendar

/**
 * By default the range runs from 1 January 1900 to now, because Calendar months are zero-based and
 * 0 is January. The start year must not be after the end year; otherwise mYearData stays empty and
 * init fails on mYearData[0].
 */
class PPSelectDateDialog(
    mContext: Context,
    private val startDate: Calendar = Calendar.getInstance().apply { set(1900, 0, 1) },
    private val endDate: Calendar = Calendar.getInstance(),
    private val type: DateType = DateType.yyyyMMdd
) : PPDialog(mContext, R.layout.lib_uikit_dialog_select_data, true), View.OnClickListener {

    enum class DateType { yyyyMM, yyyyMMdd }

    private lateinit var mYearWheelView: WheelVerticalView
    private lateinit var mMonthWheelView: WheelVerticalView
    private lateinit var mDayWheelView: WheelVerticalView

    private val mYearData = ArrayList<String>()
    // Maps a year label to its 1-based month labels, which are not zero-padded, such as "3" and
    // not "03".
    private val mMonthData = HashMap<String, ArrayList<String>>()
    // Keyed by year + month, e.g. "20241"
    private val mDayData = HashMap<String, ArrayList<String>>()

    private lateinit var mYearAdapter: SimpleWheelAdapter
    private lateinit var mMonthAdapter: SimpleWheelAdapter
    private lateinit var mDayAdapter: SimpleWheelAdapter
    private var mOnMonthSelectedListener: OnMonthSelectedListener? = null
    // Keeps the month wheel's changing listener from being added again, because updateMonthValue
    // runs on every year change.
    private var mMonthListenerAdded = false

    // initView fills the data before updateValue builds adapters from it, and updateValue also
    // needs the wheel views that initView looks up.
    init {
        this.initView()
        this.updateValue()
    }

    private fun initView() {
        this.initData()

        mYearWheelView = findViewById(R.id.whell_year) as WheelVerticalView
        mMonthWheelView = findViewById(R.id.whell_month) as WheelVerticalView
        mDayWheelView = findViewById(R.id.whell_day) as WheelVerticalView
        if (this.type == DateType.yyyyMM) mDayWheelView.visibility = View.GONE

        findViewById<View>(R.id.iv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.iv_complete).setOnClickListener(this)
    }

    private fun initData() {
        val startYear = startDate.get(Calendar.YEAR)
        val endYear = endDate.get(Calendar.YEAR)
        // The +1 turns Calendar's zero-based month into the 1..12 labels that getMonthOfDay
        // expects.
        val startMonth = startDate.get(Calendar.MONTH) + 1
        val endMonth = endDate.get(Calendar.MONTH) + 1
        val startDay = startDate.get(Calendar.DAY_OF_MONTH)
        val endDay = endDate.get(Calendar.DAY_OF_MONTH)

        for (yearIndex in startYear..endYear) {
            mYearData.add(yearIndex.toString())

            // Only the boundary years are clipped. For 1900-01-01 to 2024-03-15, 1900 gets months
            // 1..12 and 2024 gets 1..3.
            val minMonth = if (yearIndex == startYear) startMonth else 1
            val maxMonth = if (yearIndex == endYear) endMonth else 12
            val monthList = ArrayList<String>()
            for (monthIndex in minMonth..maxMonth) {
                monthList.add(monthIndex.toString())
                val minDay = if (yearIndex == startYear && monthIndex == startMonth) startDay else 1
                // Continuing that example, 2024 month 3 gets days 1..15, while 2024 month 2 gets
                // 1..29 from getMonthOfDay.
                val maxDay = if (yearIndex == endYear && monthIndex == endMonth) endDay else getMonthOfDay(yearIndex, monthIndex)
                val dayList = ArrayList<String>()
                for (dayIndex in minDay..maxDay) {
                    dayList.add(dayIndex.toString())
                }
                mDayData[yearIndex.toString() + monthIndex] = dayList
            }
            mMonthData[yearIndex.toString()] = monthList
        }
    }

    fun setOnMonthSelectedListener(l: OnMonthSelectedListener) {
        this.mOnMonthSelectedListener = l
    }

    private fun updateValue() {
        mYearAdapter = WheelAdapter(context, mYearData, "年")
        mYearAdapter.setTextSizeByResId(R.dimen.sp_14)
        mYearWheelView.viewAdapter = this.mYearAdapter
        // Boundary years can have fewer months, so the month list is rebuilt for the new year and
        // the selection goes back to its first entry.
        mYearWheelView.addChangingListener { wheel, oldValue, newValue ->
            val year = mYearData[newValue]
            updateMonthValue(year)
            mMonthWheelView.currentItem = 0
        }
        updateMonthValue(mYearData[0])
    }

    private fun updateMonthValue(year: String) {
        if (this.mMonthData.containsKey(year) && this.mMonthData[year] != null) {
            mMonthAdapter = WheelAdapter(context, mMonthData[year]!!, "月")
            this.mMonthAdapter.setTextSizeByResId(R.dimen.sp_14)
            this.mMonthWheelView.viewAdapter = this.mMonthAdapter
            if (this.type == DateType.yyyyMMdd) {
                if (!mMonthListenerAdded) {
                    mMonthListenerAdded = true
                    // The year is read from the year wheel, not from this call's parameter,
                    // because this listener is added only once and must follow later year changes.
                    this.mMonthWheelView.addChangingListener { wheel, oldValue, newValue ->
                        val year = mYearData[mYearWheelView.currentItem]
                        val month = mMonthData[year]?.get(newValue)
                        if (month != null) {
                            updateDayValue(year, month)
                            this.mDayWheelView.currentItem = 0
                        }
                    }
                }
                // After a year change, the day wheel shows the days of that year's first month.
                val month = mMonthData[year]!![0]
                updateDayValue(year, month)
            }
        }
    }

    private fun updateDayValue(year: String, month: String) {
        if (mDayData.containsKey(year + month) && this.mDayData[year + month] != null) {
            this.mDayAdapter = WheelAdapter(context, mDayData[year + month]!!, "日")
            this.mDayAdapter.setTextSizeByResId(R.dimen.sp_14)
            this.mDayWheelView.viewAdapter = this.mDayAdapter
        }

    }

    // Year and month must equal the stored labels exactly, for example "2024" and "3"; otherwise
    // nothing changes. With the default empty day, no day matches, so the day wheel keeps the
    // index it already had. The month and day adapters are rebuilt here directly, so the result
    // does not depend on the year wheel's listener.
    fun updateDate(year: String?, month: String?, day: String = "") {
        if (!year.isNullOrEmpty() && !month.isNullOrEmpty() && mMonthData.containsKey(year) && this.mMonthData[year] != null) {
            mYearData.forEachIndexed { index, s ->
                if (s == year) {
                    mYearWheelView.currentItem = index
                    return@forEachIndexed
                }
            }
            val monthList = mMonthData[year]!!
            mMonthAdapter = WheelAdapter(context, monthList, "月")
            this.mMonthAdapter.setTextSizeByResId(R.dimen.sp_14)
            this.mMonthWheelView.viewAdapter = this.mMonthAdapter
            for (m in monthList.indices) {
                if (monthList[m] == month) {
                    mMonthWheelView.currentItem = m
                    if (this.type == DateType.yyyyMMdd) {
                        // This cannot be missing when the month was found, because initData builds
                        // every day list together with its month label.
                        val dayList = mDayData[year + month]!!
                        mDayAdapter = WheelAdapter(context, dayList, "日")
                        mDayAdapter.setTextSizeByResId(R.dimen.sp_14)
                        mDayWheelView.viewAdapter = mDayAdapter
                        for (d in dayList.indices) {
                            if (dayList[d] == day) {
                                mDayWheelView.currentItem = d
                                break
                            }
                        }
                    }
                    break
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> dismiss()
            R.id.iv_complete -> {
                // The indices are still read from the wheel views after dismiss.
                dismiss()
                val yearIndex = mYearWheelView.currentItem
                val monthIndex = mMonthWheelView.currentItem
                val year = mYearData[yearIndex]
                // monthIndex is valid for this year's list because the month adapter is always
                // built from mMonthData[year].
                val month = mMonthData[year]!![monthIndex]
                val day = if (type == DateType.yyyyMMdd) {
                    val dayIndex = mDayWheelView.currentItem
                    mDayData[year + month]!![dayIndex]
                } else {
                    ""
                }
                mOnMonthSelectedListener?.onSelected(year, month, day)
            }
        }
        // Every click is reported here, whatever its id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Uses the Gregorian leap rule: 1900 gives 28, while 2000 and 2024 give 29. The else branch is
    // never reached from initData, which passes only months 1..12.
    private fun getMonthOfDay(year: Int, month: Int): Int = when (month) {
        1, 3, 5, 7, 8, 10, 12 -> 31
        2 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
        4, 6, 9, 11 -> 30
        else -> 0
    }

    interface OnMonthSelectedListener {
        fun onSelected(year: String, month: String, day: String)
    }

    // Appends the given suffix, such as 年 for the year wheel, to each shown item. The label text
    // is set only here, so the data lists and the listener's values stay without the suffix.
    private class WheelAdapter(context: Context, data: ArrayList<String>, private val itemSubText: String) :
        SimpleWheelAdapter(context, data) {

        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            val view = super.getItem(index, convertView, parent)
            // Only TextView items get the suffix; any other view is returned as it is.
            view.takeIf { it is TextView }?.let {
                val tv = it as TextView
                tv.text = tv.text.toString() + itemSubText

            }
            return view
        }
    }
}
