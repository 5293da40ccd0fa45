/*
 * Lets the user pick an hour and a half-hour minute on two wheels and hands both back as two-digit
 * strings. The lists are built before the views so the wheel adapters can be filled from them.
 * Each wheel's changing listener copies the selected entry into the current hour or minute. The
 * finish button dismisses the dialog and then reports those values. It uses the
 * dialog_select_address layout, with the province and city wheels serving as hour and minute.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class SelectTimeDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Stay "00" until a wheel reports a change, which is also the first entry of both lists.
	 */
	private String mCurrentHour="00";
	private String mCurrentMinute="00";
	
	private ArrayList<String> mDataHours;
	private ArrayList<String> mDataMinutes;
	
	private SimpleWheelAdapter mMinuteAdapter;

	private WheelVerticalView mWheelHour;
	private WheelVerticalView mWheelMinute;
	
	private OnTimeFinishListener finishListener;
	
	public SelectTimeDialog(Context context) {
		super(context,R.style.defaultDialogTheme);
		setContentView(R.layout.dialog_select_address);
		// initData must run first, since setValue inside initViews builds the adapters from these
		// lists.
		initData();
		initViews();
	}

	private void initViews() {
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		((TextView)findViewById(R.id.title_textview)).setText("选择时间");
		mWheelHour = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_province_view);
		mWheelMinute = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_city_view);
		setValue();
	}
	
	public void setFinishListener(OnTimeFinishListener finishListener){
		this.finishListener = finishListener;
	}
	
	@Override
	public void show() {
		super.show();
	}

	private void initData() {
		mDataHours=new ArrayList<String>();
		mDataMinutes=new ArrayList<String>();
		// Builds 24 entries, "00" to "23", with single digits given a leading zero.
		for (int i=0;i<24;i++){
			mDataHours.add(i < 10 ? "0" + i : i + "");
		}
		// Only two minute choices exist, so the minute wheel index is 0 or 1.
		mDataMinutes.add("00");
		mDataMinutes.add("30");
	}

	private void setValue() {
		//小时
		SimpleWheelAdapter mHourAdapter=new SimpleWheelAdapter(getContext(),mDataHours);
		mHourAdapter.setTextSizeByResId(R.dimen.text_size_3);
		mWheelHour.setViewAdapter(mHourAdapter);
		//分钟
		mMinuteAdapter=new SimpleWheelAdapter(getContext(),mDataMinutes);
		mMinuteAdapter.setTextSizeByResId(R.dimen.text_size_3);
		mWheelMinute.setViewAdapter(mMinuteAdapter);
		//设置监听器
		mWheelHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Maps the wheel index to its label, e.g. index 9 gives "09".
				mCurrentHour = mDataHours.get(newValue);
			}
		});
		mWheelMinute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				mCurrentMinute = mDataMinutes.get(newValue);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			// Dismisses before calling the optional listener; cancel reports nothing.
			dismiss();
			if(finishListener!=null){
				finishListener.onFinishClick(mCurrentHour,mCurrentMinute);
			}
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	public interface OnTimeFinishListener{
		public void onFinishClick(String hour,String minute);
	}
}
