/*
 * Presents the caller's reason strings on a single wheel, reusing the freight layout with its
 * title set to "选择理由". On OK it passes the chosen string to a listener and closes.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter;

import java.util.ArrayList;

public class SelectReasonDialog extends Dialog implements View.OnClickListener {

	private SimpleWheelAdapter mAdapter;
	private WheelVerticalView mWheel;
	
	/**
	 * Serves both as the wheel's rows and as the lookup for the chosen one, so wheel index equals
	 * list index.
	 */
	private ArrayList<String> reasons;

	private OnSelctReasonListener mlistener;

	public interface OnSelctReasonListener {
		public void onSelect(String reason);
	}

	public void setListener(OnSelctReasonListener l) {
		mlistener = l;
	}

	public SelectReasonDialog(Context context, ArrayList<String> reasons) {
		super(context, R.style.defaultDialogTheme);
		setContentView(R.layout.dialog_select_freight);
		mWheel = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_freight);
		((TextView) findViewById(R.id.title)).setText("选择理由");
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		this.reasons = reasons;
		setData();
	}

	/**
	 * Sets up the dialog the same way as the two-argument constructor.
	 */
	public SelectReasonDialog(Context context, ArrayList<String> reasons, boolean isFromCustomer) {
		super(context, R.style.defaultDialogTheme);
		setContentView(R.layout.dialog_select_freight);
		mWheel = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_freight);
		((TextView) findViewById(R.id.title)).setText("选择理由");
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		this.reasons = reasons;
		setData();
	}
	
	private void setData() {
		// The adapter is built on the same list the OK handler reads from.
		mAdapter = new SimpleWheelAdapter(getContext(), reasons);
		mWheel.setViewAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.ok:
			if (mlistener != null) {
				// Passes the string at the wheel's current index.
				mlistener.onSelect(reasons.get(mWheel.getCurrentItem()));
			}
			// Closes whether or not a listener is set.
			dismiss();
			break;
		}
	}

}
