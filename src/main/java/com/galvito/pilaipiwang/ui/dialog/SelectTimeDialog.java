/*
 * A dialog with two wheels, hours "00" to "23" and minutes "00" or "30", that reports the chosen
 * pair when Finish is pressed. Wheel change listeners keep mCurrentHour and mCurrentMinute up to
 * date. Finish dismisses the dialog and then passes both strings to the listener; Cancel only
 * dismisses. Both values start at "00", which matches the first item on each wheel, so an
 * untouched dialog reports "00" and "00".
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter;

import java.util.ArrayList;

/**
 * 选择时间
 * 
 * 
 */
public class SelectTimeDialog extends Dialog implements View.OnClickListener {
	/** 小时 **/
	private ArrayList<String> mDataHours;
	/** 分钟 **/
	private ArrayList<String> mDataMinutes;
	/** 选择的小时 **/
	private String mCurrentHour = "00";
	/** 选择的分钟 **/
	private String mCurrentMinute = "00";
	/** 滚轮 **/
	private WheelVerticalView mWheelHour;
	
	private WheelVerticalView mWheelMinute;

	
	private SimpleWheelAdapter  mMinuteAdapter;

	private OnTimeFinishListener finishListener;

	

	/**
	 * 完成按钮的监听事件
	 */
	public interface OnTimeFinishListener {
		void onFinishClick(String hourStr,String minuteStr);
	}

	/** 创建Dialog **/
	public SelectTimeDialog(Context context) {
		super(context, R.style.defaultDialogTheme);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.dialog_select_address);
		initData();
		initViews();
	}

	private void initViews() {
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_textview);
		title.setText("选择时间");
		// The layout's province and city wheels serve as the hour and minute wheels.
		mWheelHour = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_province_view);
		mWheelMinute = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_city_view);
		setValue();
	}

	public void setFinishListener(OnTimeFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	@Override
	public void show() {
		super.show();
	}

	private void initData() {
		mDataHours = new ArrayList<String>();
		mDataMinutes = new ArrayList<String>();
		// Builds 24 hour entries, "00" to "23", each padded to two digits.
		for(int i=0;i<24;i++){
			mDataHours.add(""+(i<10 ? "0"+i :i));
		}
		// Minutes are offered only in half-hour steps.
		mDataMinutes.add("00");
		mDataMinutes.add("30");
	}

	/**
	 * 设置当前值
	 */
	private void setValue() {

		SimpleWheelAdapter mProvinceAdapter = new SimpleWheelAdapter(getContext(), mDataHours);
		mProvinceAdapter.setTextSizeByResId(R.dimen.text_size_3);
		mWheelHour.setViewAdapter(mProvinceAdapter);
		mMinuteAdapter = new SimpleWheelAdapter(getContext(), mDataMinutes);
		mMinuteAdapter.setTextSizeByResId(R.dimen.text_size_3);
		mWheelMinute.setViewAdapter(mMinuteAdapter);
		// newValue is an index into the same list given to the wheel's adapter. For example, index
		// 9 on the hour wheel gives "09".
		mWheelHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				mCurrentHour = mDataHours.get(newValue);
			}
		});
		mWheelMinute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue,
					int newValue) {
				mCurrentMinute = mDataMinutes.get(newValue);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		// The listener receives the strings as shown on the wheels, for example "09" and "30",
		// after the dialog has closed.
		case R.id.finish:
			dismiss();
			if (finishListener != null) {
				finishListener.onFinishClick(mCurrentHour,mCurrentMinute);
			}
			break;
		}
	}

}
