/*
 * Dialog for editing a goods price and its freight. It prefills the goods price as the given price
 * minus the freight and checks the fields when the update button is pressed. If the checks pass,
 * it dismisses and passes the field texts to OnUpdateSuccess. Mode 1 hides the freight row and
 * skips the negative-freight check.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvito.pilaipiwang.R;
import com.galvito.util.ToastUtil;

public class UpdateGenerationPriceDialog extends Dialog {

	private EditText mUpdatePrice;
	private EditText mUpdateFreight;
	private int mMode = 0;
	private LinearLayout freight_layout;

	/**
	 * Both price and freight must parse as floats, or the constructor throws
	 * NumberFormatException. Example: price "25.50" with freight "5" prefills the goods field with
	 * "20.50" and the freight field with "5.00".
	 */
	public UpdateGenerationPriceDialog(Context context, final String price, String freight,int model) {
		super(context, R.style.defaultDialogTheme);
		setContentView(R.layout.dialog_generation_update_price);
		mUpdatePrice = (EditText) findViewById(R.id.dialog_update_price);
		mUpdateFreight = (EditText) findViewById(R.id.dialog_update_frieght);
		freight_layout = (LinearLayout) findViewById(R.id.freight_layout);
		mMode = model;
		if(mMode == 1){
			freight_layout.setVisibility(View.GONE);
		}else{
			freight_layout.setVisibility(View.VISIBLE);
		}
		
		float goodsPrice = Float.parseFloat(price) - Float.parseFloat(freight);
		mUpdatePrice.setText(String.format("%.2f", goodsPrice));
		mUpdateFreight.setText(String.format("%.2f", Float.parseFloat(freight)));
		findViewById(R.id.update_price).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePrice();
			}
		});
		findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface OnUpdateSuccess {
		void onSuccess(String price, String freight);
	}

	private OnUpdateSuccess listener;

	public void setListener(OnUpdateSuccess listener) {
		this.listener = listener;
	}

	/**
	 * Checks run in order: empty price, zero price, empty freight, then negative freight only in
	 * mode 0. Only the price is trimmed. Non-numeric text throws NumberFormatException, and "0.00"
	 * is rejected as zero.
	 */
	private void updatePrice() {
		String price = mUpdatePrice.getText().toString();
		String freight = mUpdateFreight.getText().toString();
		price = price.trim();
		if (TextUtils.isEmpty(price)) {
			ToastUtil.show(getContext(), "商品价格不能为空");
		} else if (Float.parseFloat(price) == 0) {
			ToastUtil.show(getContext(), "商品价格不能改为0元");
		} else if (TextUtils.isEmpty(freight)) {
			ToastUtil.show(getContext(), "运费不能为空");
		} else if (mMode == 0&&Double.parseDouble(freight) < 0) {
			ToastUtil.show(getContext(), "运费必须大于等于0");
		} else {
			// The listener receives the untrimmed field texts after the dialog is dismissed.
			dismiss();
			if (listener != null) {
				listener.onSuccess(mUpdatePrice.getText().toString(), mUpdateFreight.getText().toString());
			}
		}
	}
}
