/*
 * Shows a year, month and day picker of wheels, with no day wheel for yyyyMM, limited to the range
 * from startDate to endDate. On construction initData builds every allowed year, each year's month
 * strings and each year-and-month's day strings. updateValue and the wheel listeners then swap
 * adapters so a wheel offers only entries valid for the wheel to its left. Tapping complete maps
 * the wheel positions back through the same lists and hands the strings to
 * OnMonthSelectedListener.
 */
package com.sydato.module.factory.enter.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import antistatic.spinnerwheel.WheelVerticalView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog

import java.util.Calendar

/**
 * The default start is 1 January 1900 in the current calendar. Only year, month and day are read,
 * so the time of day copied from now has no effect. The default end is today.
 */
class SelectDateDialog(mContext: Context, private val startDate: Calendar = Calendar.getInstance().let {
    it.set(Calendar.YEAR,1900)
    it.set(Calendar.MONTH,0)
    it.set(Calendar.DAY_OF_MONTH,1)
    it
}, private val endDate: Calendar = Calendar.getInstance(), private val type:DateType = DateType.yyyyMMdd) : BaseDialog(mContext, R.style.newStyleDialogTheme2),
        View.OnClickListener {

    enum class DateType{yyyyMM,yyyyMMdd}

    // Year strings in ascending order; the year wheel's position indexes this list directly.
    private val mYearData = ArrayList<String>()
    // Keyed by year string, each value holds that year's month numbers as unpadded strings, e.g.
    // "2023" maps to ["11","12"].
    private val mMonthData = HashMap<String, ArrayList<String>>()
    // Keyed by the year string joined to the unpadded month, e.g. "2023" + "1" = "20231". Every
    // month placed in mMonthData gets an entry here, which the !! lookups rely on.
    private val mDayData = HashMap<String, ArrayList<String>>()

    private lateinit var mYearAdapter: SimpleWheelAdapter
    private lateinit var mMonthAdapter: SimpleWheelAdapter
    private lateinit var mDayAdapter: SimpleWheelAdapter
    private lateinit var mYearWheelView: WheelVerticalView
    private lateinit var mMonthWheelView: WheelVerticalView
    private lateinit var mDayWheelView: WheelVerticalView

    private var mOnMonthSelectedListener: OnMonthSelectedListener? = null

    // initView must run before updateValue, because it fills the lists and binds the wheel views
    // that updateValue reads.
    init {
        initView()
        updateValue()
    }

    private fun initView() {
        initData()

        mYearWheelView = findViewById(com.sydato.app.lib.R.id.whell_year)
        mMonthWheelView = findViewById(com.sydato.app.lib.R.id.whell_month)
        mDayWheelView = findViewById(com.sydato.app.lib.R.id.whell_day)

        if (type == DateType.yyyyMM){
            mDayWheelView.visibility = View.GONE
        }

        findViewById<View>(com.sydato.app.lib.R.id.iv_cancel).setOnClickListener(this)
        findViewById<View>(com.sydato.app.lib.R.id.iv_complete).setOnClickListener(this)
    }

    private fun initData() {
        val startYear = startDate.get(Calendar.YEAR)
        val endYear = endDate.get(Calendar.YEAR)
        val startMonth = startDate.get(Calendar.MONTH) + 1
        val endMonth = endDate.get(Calendar.MONTH) + 1
        val startDay = startDate.get(Calendar.DAY_OF_MONTH)
        val endDay = endDate.get(Calendar.DAY_OF_MONTH)

        // Only the first and last years are clipped to the range's months, and only the first and
        // last months to its days. Example: 20 Nov 2023 to 10 Feb 2024 gives years 2023 and 2024,
        // months 11,12 and 1,2, and days 20..30 under "202311" and 1..10 under "20242".
        var year = startYear
        while (year <= endYear) {
            mYearData.add(year.toString())
            var month = if (year == startYear) startMonth else 1
            var endOfMonth = if (year == endYear) endMonth else 12
            val list = ArrayList<String>()
            while (month <= endOfMonth) {
                list.add(month.toString())
                var day = if (year == startYear && month == startMonth) startDay else 1
                var endOfDay = this.getMonthOfDay(year, month)
                if (year == endYear && month == endMonth)
                    endOfDay = endDay

                val dayList = ArrayList<String>()
                while (day <= endOfDay) {
                    dayList.add(day.toString())
                    day++
                }
                mDayData[year.toString() + month] = dayList
                month++
            }

            mMonthData[year.toString()] = list
            year++
        }
    }

    fun setOnMonthSelectedListener(l: OnMonthSelectedListener) {
        mOnMonthSelectedListener = l
    }

    // Requires endDate's year to be no earlier than startDate's; otherwise mYearData is empty and
    // index 0 below does not exist.
    private fun updateValue() {
        mYearAdapter = WheelAdapter(context, mYearData, "年")
        mYearAdapter.setTextSizeByResId(com.chad.library.R.dimen.sp_14)
        mYearWheelView.viewAdapter = mYearAdapter
        // On a year change the month wheel is rebuilt for that year. updateMonthValue leaves it on
        // the last month, and the next line moves it back to the first.
        mYearWheelView.addChangingListener { _, _, newValue ->
            updateMonthValue(mYearData[newValue])
            mMonthWheelView.currentItem = 0
        }
        val yearStr = mYearData[0]
        updateMonthValue(yearStr)// 加载默认的月份数据
    }


    private fun updateMonthValue(year: String) {
        if (!mMonthData.containsKey(year) || mMonthData[year] == null) {
            return
        }
        mMonthAdapter = WheelAdapter(context, mMonthData[year]!!, "月")
        mMonthAdapter.setTextSizeByResId(com.chad.library.R.dimen.sp_14)
        mMonthWheelView.viewAdapter = mMonthAdapter
        mMonthWheelView.currentItem = mMonthAdapter.itemsCount - 1
        // Only the day-bearing type links the month wheel to the day wheel. The listener re-reads
        // the year wheel, picks the month from the year now shown, then resets the day wheel to
        // its first entry.
        if (type == DateType.yyyyMMdd) {
            mMonthWheelView.addChangingListener { _, _, newValue ->
                val yearStr = mYearData[mYearWheelView.currentItem]
                val monthStr = mMonthData[yearStr]?.get(newValue)
                monthStr?.let {
                    updateDayValue(yearStr, monthStr)
                    mDayWheelView.currentItem = 0
                }
            }

        // Loads the days of this year's first month as the initial day list.
        val monthStr = mMonthData[year]!![0]
        updateDayValue(year, monthStr)
        }
    }

    private fun updateDayValue(year: String, month: String) {
        // An unknown year-and-month key leaves the day wheel's adapter as it was.
        if (!mDayData.containsKey(year + month) || mDayData[year + month] == null) {
            return
        }
        mDayAdapter = WheelAdapter(context, mDayData[year + month]!!, "日")
        mDayAdapter.setTextSizeByResId(com.chad.library.R.dimen.sp_14)
        mDayWheelView.viewAdapter = mDayAdapter
    }

    // Preselects a date by exact string match against the stored unpadded values, so "05" matches
    // no month or day. A null or empty year or month, or a year outside the range, changes
    // nothing. A month missing from the year leaves the month wheel's position as it was under the
    // new adapter.
    fun updateDate(year: String?, month: String?, day: String = "") {
        if (year.isNullOrEmpty() || month.isNullOrEmpty()) {
            return
        }
        if (!mMonthData.containsKey(year) || mMonthData[year] == null) {
            return
        }
        for (i in (0 until mYearData.size)) {
            if (mYearData[i] == year) {
                mYearWheelView.currentItem = i
                break
            }
        }

        val monthData = mMonthData[year]!!
        mMonthAdapter = WheelAdapter(context, monthData, "月")
        mMonthAdapter.setTextSizeByResId(com.chad.library.R.dimen.sp_14)
        mMonthWheelView.viewAdapter = mMonthAdapter
        for (i in (monthData.indices)) {
            if (monthData[i] == month) {
                mMonthWheelView.currentItem = i
                if (type == DateType.yyyyMM) return
                // 更新日数据
                val dayData = mDayData[year + month]!!
                mDayAdapter = WheelAdapter(context, dayData, "日")
                mDayAdapter.setTextSizeByResId(com.chad.library.R.dimen.sp_14)
                mDayWheelView.viewAdapter = mDayAdapter
                for (j in (dayData.indices)) {
                    if (dayData[j] == day) {
                        mDayWheelView.currentItem = j
                    }
                }

                break
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.sydato.app.lib.R.id.iv_cancel -> {
                dismiss()
            }
            com.sydato.app.lib.R.id.iv_complete -> {
                dismiss()

                // The slots are year, month and day, and day stays empty for yyyyMM. Positions map
                // back through the same lists the adapters show, so the strings carry no unit
                // suffix.
                val time = arrayOf("", "", "")

                val index1 = mYearWheelView.currentItem
                time[0] = mYearData[index1]
                val index2 = mMonthWheelView.currentItem
                time[1] = mMonthData[time[0]]!![index2]
                val index3 = mDayWheelView.currentItem
                if (type == DateType.yyyyMMdd){
                    time[2] = mDayData[time[0] + time[1]]!![index3]
                }

                mOnMonthSelectedListener?.onSelected(time[0], time[1], time[2])
            }
        }
    }

    /**
     * 根据年月 获取对应的月份 天数
     */
    private fun getMonthOfDay(year: Int, month: Int): Int {
        // Leap years are divisible by 4 but not by 100, or divisible by 400; e.g. 1900 gives
        // February 28 days and 2000 gives 29. A month outside 1..12 returns 0.
        var days = 0
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            days = 29
        } else {
            days = 28
        }
        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> days = 31
            2 -> return days
            4, 6, 9, 11 -> days = 30
            else -> return 0
        }
        return days
    }


    interface OnMonthSelectedListener {
        fun onSelected(year: String, month: String, day: String)
    }

    /**
     * View adapter
     */
    private class WheelAdapter(context: Context?, data: ArrayList<String>?, private val itemSubText: String) : SimpleWheelAdapter(context, data) {

        /**
         * Only the rendered text gets the suffix. The backing lists keep bare numbers, which
         * onClick and updateDate compare against.
         */
        override fun getItem(index: Int, cachedView: View?, parent: ViewGroup): View {
            val view = super.getItem(index, cachedView, parent)
            if (view is TextView) {
                // Append the unit suffix to the item text
                view.text = view.text.toString() + itemSubText
            }
            return view
        }
    }

    override fun getContentView(viewType: Int) = R.layout.dialog_select_dates


}
