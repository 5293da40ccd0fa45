/*
 * Lets the user pick a calendar date on three linked wheels and reports it as epoch milliseconds.
 * The constructor's timestamp sets the first selectable year, which starts a 51-year range, and
 * also the month and day the lower wheels return to. Picking a year rebuilds the month wheel, and
 * picking a month rebuilds the day wheel with that month's length, so those adapters are replaced
 * rather than updated. On the complete button the three wheel positions are turned back into a
 * Calendar and passed to the registered OnDaySelectedListener.
 */
package com.galvito.pilaipiwang.ui.dialog.date

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import antistatic.spinnerwheel.OnWheelChangedListener
import antistatic.spinnerwheel.WheelVerticalView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Calendar

class SelecteDateDialog(context: Context, startTimeStream: Long) :
    BaseDialog(context, R.style.myDialogTheme2,), View.OnClickListener {
    private var mOnDaySelectedListener: OnDaySelectedListener? = null

    private lateinit var mMonthWheelView: WheelVerticalView
    private lateinit var mMonthAdapter: SimpleWheelAdapter

    private lateinit var mDayWheelView: WheelVerticalView
    private lateinit var mDayAdapter: SimpleWheelAdapter
    /**
     * Holds the day strings for the month currently shown; updateDayValue swaps in a new list each
     * time, and onClick reads the day from whichever list was built last.
     */
    private var mCurrentDayList: ArrayList<String> = ArrayList(32)

    private lateinit var mYearWheelView: WheelVerticalView
    private lateinit var mYearAdapter: SimpleWheelAdapter
    /**
     * Filled by handleDate with the start year and the 50 years after it, so index 0 is the start
     * year.
     */
    private val mYearList: ArrayList<String> = ArrayList(64)
    private val mMonthList: ArrayList<String> = arrayListOf("1", "2", "3", "4", "5", "6", "7", "8" , "9", "10", "11", "12")

    private var mStartDayIndex: Int = 0
    /**
     * Zero-based positions taken from the start timestamp; every rebuild of the month wheel moves
     * it back to this month, not to the previous selection.
     */
    private var mStartMonthIndex: Int = 0

    /**
     * Order matters: the wheels must be looked up before any adapter is set, and handleDate must
     * fill the year list and start indexes before updateValue reads them.
     */
    init {
        initView()
        handleDate(startTimeStream)
        updateValue()
    }

    private fun initView() {
        mYearWheelView = findViewById(R.id.whell_year)
        mMonthWheelView = findViewById(R.id.whell_month)
        mDayWheelView = findViewById(R.id.whell_day)

        // These one-item adapters are replaced during init by updateValue, updateMonthValue and
        // updateDayValue.
        mYearWheelView.setViewAdapter(DateWheelAdapter(context, arrayListOf("1"), ""))
        mMonthWheelView.setViewAdapter(DateWheelAdapter(context, arrayListOf("2"), ""))
        mDayWheelView.setViewAdapter(DateWheelAdapter(context, arrayListOf("3"), ""))

        findViewById<View>(R.id.iv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.iv_complete).setOnClickListener(this)
    }

    /**
     * For a timestamp on March 15 of year Y this gives mStartMonthIndex 2, mStartDayIndex 14 and
     * years Y through Y+50, 51 entries.
     */
    private fun handleDate(startTimeStream: Long) {
        val end = Calendar.getInstance()
        end.timeInMillis = startTimeStream
        var startYear = end.get(Calendar.YEAR)
        mStartMonthIndex = end.get(Calendar.MONTH)
        mStartDayIndex = end.get(Calendar.DAY_OF_MONTH) - 1

        end.set(Calendar.YEAR, startYear + 50)
        var endYear = end.get(Calendar.YEAR)

        mYearList.clear()
        if (startYear <= endYear) {
            for (year in startYear..endYear) {
                mYearList.add(year.toString())
            }
        }
    }

    fun setOnMonthSelectedListener(l: OnDaySelectedListener?) {
        mOnDaySelectedListener = l
    }

    private fun updateValue() {
        mYearAdapter = DateWheelAdapter(context, mYearList, "")
        mYearAdapter.setTextSizeByResId(R.dimen.sp_14)
        mYearWheelView.setViewAdapter(mYearAdapter)

        mYearWheelView.addChangingListener(OnWheelChangedListener { wheel, oldValue, newValue ->
            updateMonthValue(newValue)
        })
        // Builds the month and day wheels for year index 0, the start year.
        updateMonthValue(0)
    }

    private fun updateMonthValue(yIndex: Int) {
        mMonthAdapter = DateWheelAdapter(context, mMonthList, "")
        mMonthAdapter.setTextSizeByResId(R.dimen.sp_14)
        mMonthWheelView.setViewAdapter(mMonthAdapter)

        // The listener captures yIndex, so a month change recomputes days for the year that was
        // selected when this listener was added.
        mMonthWheelView.addChangingListener(OnWheelChangedListener { wheel, oldValue, newValue ->
            updateDayValue(yIndex, newValue)
        })

        val currIndex = mStartMonthIndex
        updateDayValue(yIndex, currIndex)

        // A year change therefore lands on the start month rather than keeping the month that was
        // showing.
        mMonthWheelView.currentItem = currIndex
    }

    private fun updateDayValue(yIndex: Int, mIndex: Int) {
        val curYear = mYearList[yIndex]
        val curMonth = mMonthList[mIndex]

        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = curYear.toInt()
        // Month strings are 1-based while Calendar.MONTH is 0-based, so "2" becomes 1 for
        // February.
        calendar[Calendar.MONTH] = curMonth.toInt() -1
        // Setting the day to 1 keeps the lenient calendar inside the target month: if today were
        // the 31st, asking for February would otherwise roll into March and report 31 days instead
        // of 28 or 29.
        calendar[Calendar.DAY_OF_MONTH] = 1

        val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        mCurrentDayList = ArrayList(32)

        for (day in 1..maxDays) {
            mCurrentDayList.add(day.toString())
        }

        mDayAdapter = DateWheelAdapter(context, mCurrentDayList, "")
        mDayAdapter.setTextSizeByResId(R.dimen.sp_14)
        mDayWheelView.setViewAdapter(mDayAdapter)
        // Each rebuild moves the day wheel back to the start date's day index, capped at the last
        // day of the month shown.
        mDayWheelView.currentItem = minOf(mStartDayIndex, mCurrentDayList.size - 1)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_cancel -> dismiss()
            R.id.iv_complete -> {
                // Closes first, then reads the three wheel positions as indexes into the lists
                // each wheel was built from.
                dismiss()
                val yearPos = mYearWheelView.currentItem
                val monthPos = mMonthWheelView.currentItem
                val dayPos = mDayWheelView.currentItem

                val year = mYearList[yearPos].toInt()
                val month = mMonthList[monthPos].toInt()
                val day = mCurrentDayList[dayPos].toInt()
                val calendar = Calendar.getInstance()
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month - 1
                calendar[Calendar.DAY_OF_MONTH] = day

                // The chosen day is reported at 06:59:59 in the default time zone rather than at
                // midnight.
                calendar[Calendar.HOUR_OF_DAY] = 6
                calendar[Calendar.MINUTE] = 59
                calendar[Calendar.SECOND] = 59
                mOnDaySelectedListener?.onSelected(calendar.timeInMillis)
            }
        }
        // Runs for every click, after either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * initView looks up the wheels and both buttons by id in this layout.
     */
    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_select_date
    }

    interface OnDaySelectedListener {
        /**
         * Receives the chosen date as epoch milliseconds, only from the complete button.
         */
        fun onSelected(timeSteam: Long)
    }

    private class DateWheelAdapter internal constructor(
        context: Context,
        data: ArrayList<String>,
        private val itemSubText: String
    ) : SimpleWheelAdapter(context, data) {

        /**
         * Appends itemSubText to the text the base adapter produced; views that are not TextViews
         * are returned unchanged.
         */
        override fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View {
            val showTextView = super.getItem(index, convertView, parent)
            if (showTextView is TextView) {
                showTextView.text = "${showTextView.text}$itemSubText"
            }
            return showTextView
        }
    }
}
