/*
 * A bottom wheel picker over a list of Cate entries. The constructor copies the input into mData
 * without duplicates, and the wheel adapter draws each entry's name. The confirm button closes the
 * dialog and passes the entry at the wheel's current position to OnSelectClassifyListener.
 */
package com.galvito.pilaipiwang.ui.dialog.release;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.release.Cate;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * 
 * 选择分类
 * 
 */
public class SelectClassifyDialog extends Dialog implements View.OnClickListener {

	private WheelVerticalView mWheelView;
	private ClassifyAdapter mAdapter;

	private ArrayList<Cate> mData = new ArrayList<Cate>();

	private OnSelectClassifyListener mListener;

	public SelectClassifyDialog(Context context, ArrayList<Cate> data) {
		super(context, R.style.SelectClassifyDialogTheme);
		setContentView(R.layout.dialog_select_classify_dialog);
		initDialog();
		mWheelView = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_province_view);
		findViewById(R.id.dialog_select_classify_cancel).setOnClickListener(this);
		findViewById(R.id.dialog_select_classify_comfire).setOnClickListener(this);
		
		// contains relies on Cate.equals, so equal entries are kept once, at their first position;
		// for example, [x, y, x] becomes [x, y].
		for (int i = 0; i < data.size(); i++) {
			if (!mData.contains(data.get(i))){
				mData.add(data.get(i));
			}
		}
		mAdapter = new ClassifyAdapter();
		mWheelView.setViewAdapter(mAdapter);

	}



	public void setListener(OnSelectClassifyListener l) {
		mListener = l;
	}

	private void initDialog() {
		Point point = DeviceUtil.getDisplaySize(getContext());
		Window window = getWindow();
		window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		layoutParams.width = point.x;
		// The window spans the full display width, is 220dp tall, and is pinned to the bottom
		// edge.
		layoutParams.height = DeviceUtil.dipToPx(getContext(), 220);

		window.setAttributes(layoutParams);
	}


	public class ClassifyAdapter extends AbstractWheelAdapter {
		@Override
		public int getItemsCount() {
			// An empty input gives a count of 0, leaving the wheel without items.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			Cate cate = mData.get(index);

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(), R.layout.dialog_item_classify_simple_wheel, null);
				holder.text = (TextView) convertView.findViewById(R.id.dialog_item_classify_text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The Cate itself is stored in the text view's tag next to its displayed name.
			holder.text.setTag(cate);
			holder.text.setText(cate.getName());

			return convertView;

		}

		private class ViewHolder {
			public TextView text;
		}
	}

	public interface OnSelectClassifyListener {
		void onSelectClassify(Cate classify);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dialog_select_classify_cancel:
			dismiss();
			break;
		case R.id.dialog_select_classify_comfire:
			// Confirm acts only when a listener is set: it dismisses first, then reports the mData
			// entry at the wheel's current index. Without a listener the click leaves the dialog
			// open.
			if (mListener != null){
				dismiss();
				mListener.onSelectClassify(mData.get(mWheelView.getCurrentItem()));
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	

	}
}
