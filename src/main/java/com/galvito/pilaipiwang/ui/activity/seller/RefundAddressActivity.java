/*
 * Shows a return-address form whose province field opens a SelectAddressDialog. The dialog's
 * callback stores the chosen address text and Region and writes the text into the province field.
 * onClick handles only the province tap, and each click is also reported to the analytics helper.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.region.Region;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class RefundAddressActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mProvince, mAddress, mName, mPhone;
	private Button mButton;
	private SelectAddressDialog addressDialog;
	private String mStrAddress;// 地址
	private Region mRegion;// 地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_address);
		initTopBar();
		initViews();
	}

	/**
	 * 初始化UI数据
	 */
	private void initViews() {

		mProvince = (TextView) findViewById(R.id.loaction_textview_province);
		mAddress = (TextView) findViewById(R.id.update_edittext_address);
		mName = (TextView) findViewById(R.id.update_edittext_name);
		mPhone = (TextView) findViewById(R.id.update_edittext_phone);
		mButton = (Button) findViewById(R.id.update_address);
		mButton.setOnClickListener(this);
		mProvince.setOnClickListener(this);
		// Created once for the screen and reused for every tap on the province field.
		addressDialog = new SelectAddressDialog(this);
		addressDialog.setFinishListener(new SelectAddressDialog.OnAddressListener() {

			@Override
			public void onAddress(String address, Region region) {
				// Each pick overwrites the previously stored address text and region.
				mStrAddress = address;
				mRegion = region;
				mProvince.setText(mStrAddress);// 设置地址

			}
		});
	}

	private void initTopBar() {
		Topbar.createTopbar(this, "退货地址");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loaction_textview_province:
			addressDialog.show();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
