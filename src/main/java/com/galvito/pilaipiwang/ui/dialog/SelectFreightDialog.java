/*
 * Lets the user pick one delivery method from a wheel listing the given Shipping entries in order,
 * and hands the chosen entry to a listener on OK. Wheel row i matches shippings.get(i) because
 * setData adds exactly one label per entry. The three-argument constructor can set a flag that
 * adds formatted prices to valid entries; the two-argument one leaves it false.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost;
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter;
import com.galvito.util.StringUtil;

import java.util.ArrayList;

public class SelectFreightDialog extends Dialog implements View.OnClickListener {

	private SimpleWheelAdapter mAdapter;
	private WheelVerticalView mWheel;

	private OnSelctFreightListener mlistener;
	
	/**
	 * False unless set by the three-argument constructor; only setData reads it.
	 */
	private boolean mIsFromCustomer;
	
	private ArrayList<BuyGoodsCost.Shipping> shippings;

	public interface OnSelctFreightListener {
		public void onFreight(BuyGoodsCost.Shipping shipping);
	}

	public void setListener(OnSelctFreightListener l) {
		mlistener = l;
	}

	public SelectFreightDialog(Context context, ArrayList<BuyGoodsCost.Shipping> shippings) {
		super(context, R.style.defaultDialogTheme);
		setContentView(R.layout.dialog_select_freight);
		mWheel = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_freight);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		this.shippings = shippings;
		setData();
	}

	public SelectFreightDialog(Context context, ArrayList<BuyGoodsCost.Shipping> shippings, boolean isFromCustomer) {
		super(context, R.style.defaultDialogTheme);
		setContentView(R.layout.dialog_select_freight);
		mWheel = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_freight);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		this.shippings = shippings;
		this.mIsFromCustomer = isFromCustomer;
		setData();
	}
	
	private void setData() {
		ArrayList<String> mData = new ArrayList<String>();
		for (int i = 0; i < shippings.size(); i++) {
			// An entry shows its price only if its id is non-empty, parses to an int above 0, and
			// the flag is set. Example: name "Express", id "3" and price 10 give
			// "Express(¥10.00)". An id of "0" or an empty id shows just the name. A non-empty id
			// that is not an integer makes Integer.parseInt throw.
			BuyGoodsCost.Shipping shipping = shippings.get(i);
			// 有效的配送方式且来自买家时附带价格
			if (!StringUtil.isEmpty(shipping.getShippingId()) && Integer.parseInt(shipping.getShippingId()) > 0 && mIsFromCustomer) {
				mData.add(shipping.getShippingName() + "(" + "¥"
						+ String.format("%.2f", Float.valueOf(shipping.getShippingPrice())) + ")");
			} else {
				mData.add(shipping.getShippingName());
			}
		}

		mAdapter = new SimpleWheelAdapter(getContext(), mData);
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
				// Returns the Shipping object itself, not its label.
				mlistener.onFreight(shippings.get(mWheel.getCurrentItem()));
			}
			// Closes whether or not a listener is set.
			dismiss();
			break;
		}
	}

}
