/*
 * Lets the user pick a start date and an end date, each shown as yyyy-MM-dd text that defaults to
 * today, and returns them to the calling activity as epoch seconds. Tapping either row splits its
 * text and opens a SetTimeDialog with three wheels, whose year and month are preset from that
 * text. The dialog's confirm writes the chosen year, month and day back into the row. The confirm
 * button in the top bar checks that the start is not after the end, puts both values in a HashMap
 * under "date" with RESULT_OK, and finishes.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DateUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds no state beyond the two text views; the dates are parsed back out of their text on each
 * tap and on confirm.
 */
public class CustomSearchDateActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tvStartDate;
    private TextView tvEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_search_date_time);

        initView();
    }

    private void initView()
    {
        Topbar topBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        topBar.setCenterContent("自定义时间");
        topBar.setBackgroundResource(R.drawable.bg_white_topbar);

        findViewById(R.id.ll_select_start_date).setOnClickListener(this);
        findViewById(R.id.ll_select_end_date).setOnClickListener(this);

        tvStartDate = findViewById(R.id.tv_select_start_date);
        tvEndDate = findViewById(R.id.tv_select_end_date);

        // The same view is passed to setRightView both before and after its listener is attached.
        TextView textRightView = (TextView) LayoutInflater.from(this).inflate(R.layout.buyer_topbar_right_text, null);
        textRightView.setText("确定");
        topBar.setRightView(textRightView);
        textRightView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                commit();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topBar.setRightView(textRightView);

        // Both rows start on the same day, so confirming without changes passes the
        // start-not-after-end check.
        final String today = DateUtils.dateToString(new Date(), "yyyy-MM-dd");

        tvStartDate.setText(today);
        tvEndDate.setText(today);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_select_start_date:
                // Text in yyyy-MM-dd form splits into year, month and day parts; only the year and
                // month are passed on, so the dialog's day wheel is not preset from the text.
                String[] startData = tvStartDate.getText().toString().split("-");
                showStartSelectDate(startData[0], startData[1]);
                break;
            case R.id.ll_select_end_date:
                String[] endData = tvEndDate.getText().toString().split("-");
                showEndSelectDate(endData[0], endData[1]);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Converts each row to seconds since the epoch by parsing it with the pattern the rows are
     * written in and dividing the millisecond time by 1000. Equal dates are accepted; a start
     * later than the end shows a toast and keeps the screen open. The map holds both values as
     * decimal strings under "start" and "end".
     */
    private void commit()
    {
        HashMap<String, String> dateMap = new HashMap<>();
        String startText = tvStartDate.getText().toString();
        String endText = tvEndDate.getText().toString();

        long start = DateUtils.stringToDate(startText, "yyyy-MM-dd").getTime() / 1000;
        long end = DateUtils.stringToDate(endText, "yyyy-MM-dd").getTime() / 1000;

        if (start > end)
        {
            PPToast.show("结束时间必须大于等于开始时间");
            return;
        }
        dateMap.put("start", String.valueOf(start));
        dateMap.put("end", String.valueOf(end));

        Intent intent = new Intent();
        intent.putExtra("date", dateMap);
        this.setResult(RESULT_OK, intent);

        this.finish();
    }

    /**
     * A new dialog is built on every tap, so its wheel lists always start from initData's full
     * ranges before setCurrentSelect moves them.
     */
    private void showStartSelectDate(String month, String day)
    {
        final SetTimeDialog selectDateDialog = new SetTimeDialog(this);
        selectDateDialog.setCurrentSelect(month, day);
        selectDateDialog.setListener(new SetTimeDialog.OnSelectResultListener()
        {
            @Override
            public void onResultData(String year, String month, String day)
            {
                // The dialog supplies zero-padded month and day strings, so the text stays in the
                // yyyy-MM-dd form that onClick and commit parse.
                tvStartDate.setText(String.format("%s-%s-%s", year, month, day));
            }
        });
        selectDateDialog.show();
    }

    private void showEndSelectDate(String month, String day)
    {
        final SetTimeDialog selectDateDialog = new SetTimeDialog(this);
        selectDateDialog.setCurrentSelect(month, day);
        selectDateDialog.setListener(new SetTimeDialog.OnSelectResultListener()
        {
            @Override
            public void onResultData(String year, String month, String day)
            {
                tvEndDate.setText(String.format("%s-%s-%s", year, month, day));
            }
        });
        selectDateDialog.show();
    }

    /**
     * Three-wheel year/month/day picker. The wheels read lists held here, and changing the year or
     * month wheel rebuilds the day list for that month. Confirm reports the three selected strings
     * to the listener.
     */
    public static class SetTimeDialog extends Dialog implements View.OnClickListener
    {
        /**
         * mDayData is rebuilt by createMonthOfDay; each TimeAdapter keeps its own copy, so the day
         * adapter must be given the new list after every rebuild.
         */
        private ArrayList<String> mYearData = new ArrayList<String>();
        private ArrayList<String> mMonthData = new ArrayList<String>();
        private ArrayList<String> mDayData = new ArrayList<String>();

        private TimeAdapter mYearAdapter;
        private TimeAdapter mMonthAdapter;
        private TimeAdapter mDayAdapter;

        private WheelVerticalView mYearView;
        private WheelVerticalView mMonthView;
        private WheelVerticalView mDayView;

        private OnSelectResultListener mListener;

        /**
         * The window title is removed before setContentView, and the wheel views are looked up
         * before initData fills them.
         */
        public SetTimeDialog(Context context)
        {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.setContentView(R.layout.dialog_customer_date_time);

            mYearView = findViewById(R.id.dialog_verticalwheel_wheel_hour_view);
            mMonthView = findViewById(R.id.dialog_verticalwheel_wheel_min_view);
            mDayView = findViewById(R.id.dialog_verticalwheel_wheel_min_view_3);

            findViewById(R.id.auto_select_ok).setOnClickListener(this);
            findViewById(R.id.auto_select_cancel).setOnClickListener(this);

            initData();
        }

        /**
         * The first argument is matched against the year list and the second against the month
         * list; a value with no match leaves that wheel at index 0. A month must be a two-digit
         * string such as "03" to match.
         */
        public void setCurrentSelect(String month, String day)
        {
            int currentYear = 0, currentMonth = 0;

            for (int j = 0; j < mYearData.size(); j++)
            {
                if (month.equals(mYearData.get(j)))
                {
                    currentYear = j;
                }
            }

            for (int i = 0; i < mMonthData.size(); i++)
            {
                if (day.equals(mMonthData.get(i)))
                {
                    currentMonth = i;
                }
            }
            mYearView.setCurrentItem(currentYear);
            mMonthView.setCurrentItem(currentMonth);
        }

        @Override
        public void onClick(View v)
        {
            // Without a listener, neither button does anything apart from the analytics call, so
            // the dialog stays open.
            if (mListener == null)
            {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId())
            {
                case R.id.auto_select_ok:
                    // month holds the selected year, day the month and dayString the day; they go
                    // to onResultData in that order.
                    final String month = mYearData.get(mYearView.getCurrentItem());
                    final String day = mMonthData.get(mMonthView.getCurrentItem());
                    final String dayString = mDayData.get(mDayView.getCurrentItem());

                    mListener.onResultData(month, day, dayString);

                    this.dismiss();
                    break;

                case R.id.auto_select_cancel:

                    this.dismiss();
                    break;

                default:
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void setListener(OnSelectResultListener listener)
        {
            mListener = listener;
        }

        private void initData()
        {
            // Years 2014 to 2049 give 36 entries. Months and days are zero-padded, and the day
            // list starts with all 31 days until a wheel change trims it.
            for (int i = 2014; i < 2050; i++)
            {
                mYearData.add(String.valueOf(i));
            }

            for (int i = 1; i < 13; i++)
            {
                mMonthData.add(String.format("%02d", i));
            }

            for (int i = 1; i < 32; i++)
            {
                mDayData.add(String.format("%02d", i));
            }

            mYearAdapter = new TimeAdapter(mYearData);
            mMonthAdapter = new TimeAdapter(mMonthData);
            mDayAdapter = new TimeAdapter(mDayData);

            mYearView.setViewAdapter(mYearAdapter);
            mMonthView.setViewAdapter(mMonthAdapter);
            mDayView.setViewAdapter(mDayAdapter);

            // Recomputes the day list for the new year together with the month wheel's current
            // month, which matters for February in leap years. The day wheel then moves to its
            // first entry, so its index stays inside a shorter list.
            mYearView.addChangingListener(new OnWheelChangedListener()
            {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
                {
                    int year = Integer.parseInt(mYearData.get(newValue));
                    int month = Integer.parseInt(mMonthData.get(mMonthView.getCurrentItem()));
                    createMonthOfDay(year, month);
                    mDayAdapter.setData(mDayData);
                    mDayView.setViewAdapter(mDayAdapter);
                    mDayView.setCurrentItem(0);
                }
            });

            // Works like the year listener but is driven by the new month; for example, moving
            // from a 31-day month to a 30-day one drops "31".
            mMonthView.addChangingListener(new OnWheelChangedListener()
            {
                @Override
                public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
                {
                    int year = Integer.parseInt(mYearData.get(SetTimeDialog.this.mYearView.getCurrentItem()));
                    int month = Integer.parseInt(mMonthData.get(newValue));
                    createMonthOfDay(year, month);
                    mDayAdapter.setData(mDayData);
                    mDayView.setViewAdapter(mDayAdapter);
                    mDayView.setCurrentItem(0);
                }
            });
        }

        /**
         * Calendar months are zero-based, so passing the one-based month as the month field with
         * day 0 rolls back to the last day of the wanted month. Example: month 2 in a leap year
         * sets day 0 of calendar month 2, which is the last day of February, so DATE reads 29 and
         * "01" to "29" are built.
         */
        private void createMonthOfDay(int year, int month)
        {
            mDayData.clear();
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, 0);
            int days = calendar.get(Calendar.DATE);
            for (int i = 1; i <= days; i++)
            {
                mDayData.add(String.format("%02d", i));
            }
        }

        /**
         * Wheel adapter over a private copy of a string list, so changes to the source list appear
         * only after setData.
         */
        private class TimeAdapter extends AbstractWheelAdapter
        {
            private ArrayList<String> mData = new ArrayList<String>();

            public TimeAdapter(ArrayList<String> data)
            {
                mData.addAll(data);
            }

            public void setData(ArrayList<String> data)
            {
                mData.clear();
                mData.addAll(data);
            }

            @Override
            public int getItemsCount()
            {
                return mData.size();
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent)
            {
                final String content = mData.get(index);

                ViewHolder holder;
                View convertView = null;
                // Views are inflated only when the wheel has none to reuse; a recycled view
                // carries its ViewHolder in its tag.
                if (cachedView == null)
                {
                    holder = new ViewHolder();
                    convertView = View.inflate(SetTimeDialog.this.getContext(), R.layout.dialog_item_classify_simple_wheel, null);
                    holder.text = (TextView) convertView.findViewById(R.id.dialog_item_classify_text);
                    convertView.setTag(holder);
                }
                else
                {
                    convertView = cachedView;
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.text.setText(content);

                return convertView;
            }

            private class ViewHolder
            {
                public TextView text;
            }
        }

        /**
         * onResultData receives the year, month and day as strings, with the month and day
         * zero-padded.
         */
        public interface OnSelectResultListener
        {
            void onResultData(String year, String month, String day);
        }
    }
}
