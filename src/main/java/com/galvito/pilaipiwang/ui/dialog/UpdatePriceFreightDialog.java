/*
 * Dialog that edits an order's goods price and freight and sends both to
 * ShopCarServerApi.updatePriceFreight for the order's id. Both constructors do the same setup;
 * only the second sets isFromSearch, which makes a confirmed update hide the host activity's soft
 * keyboard. The price prefill depends on whether the order is daifa. The listener is called only
 * after the server returns true.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.util.ToastUtil;

public class UpdatePriceFreightDialog extends Dialog {
    /**
     * False unless the three-argument constructor sets it.
     */
    private boolean isFromSearch =false;
	private EditText mUpdatePrice;
	private EditText mUpdateFreight;
	private View mUpdateFeeLayout;

	private ShopCarServerApi mServerApi;
	private String mOrderId;
	private Context mContext;

	public UpdatePriceFreightDialog(Context context, Order order) {
		super(context, R.style.defaultDialogTheme);

		setContentView(R.layout.dialog_update_price_freight);

		mOrderId = order.getOrderId();
		mContext = context;
		mServerApi = new ShopCarServerApi(getContext());

		mUpdatePrice = (EditText) findViewById(R.id.dialog_update_price);
		mUpdateFreight = (EditText) findViewById(R.id.dialog_update_frieght);
		mUpdateFeeLayout = findViewById(R.id.pipi_update_layout);

		// For daifa orders the full order amount is shown; for others, the amount minus the
		// shipping fee. Example: amount "30" with fee "6" shows "30.00" for daifa and "24.00"
		// otherwise. The freight field shows the fee text as given.
		float goodsPrice = (order.isDaifa()) ? Float.parseFloat(order.getOrderAmount()) : (Float.parseFloat(order.getOrderAmount()) - Float.parseFloat(order.getShippingFee()));
		mUpdatePrice.setText(String.format("%.2f", goodsPrice));
		mUpdateFreight.setText(order.getShippingFee());
		// The status must parse as an int or this throws. A daifa order with status 11 gets a
		// disabled freight field and a hidden pipi_update_layout.
		if (Integer.parseInt(order.getStatus()) == 11 && order.isDaifa()) {
			mUpdateFreight.setEnabled(false);
			mUpdateFeeLayout.setVisibility(View.GONE);
		} else {
			mUpdateFeeLayout.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.update_price).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePrice();
			}
		});
	}

    /**
     * Same setup as the two-argument constructor, plus the isFromSearch flag.
     */
    public UpdatePriceFreightDialog(Context context, Order order, boolean isFromSearch) {
        super(context, R.style.defaultDialogTheme);

        setContentView(R.layout.dialog_update_price_freight);

        this.isFromSearch = isFromSearch;
        mOrderId = order.getOrderId();
        mContext = context;
        mServerApi = new ShopCarServerApi(getContext());

        mUpdatePrice = (EditText) findViewById(R.id.dialog_update_price);
        mUpdateFreight = (EditText) findViewById(R.id.dialog_update_frieght);
        mUpdateFeeLayout = findViewById(R.id.pipi_update_layout);

        float goodsPrice = (order.isDaifa()) ? Float.parseFloat(order.getOrderAmount()) : (Float.parseFloat(order.getOrderAmount()) - Float.parseFloat(order.getShippingFee()));
        mUpdatePrice.setText(String.format("%.2f", goodsPrice));
        mUpdateFreight.setText(order.getShippingFee());
        if (Integer.parseInt(order.getStatus()) == 11 && order.isDaifa()) {
            mUpdateFreight.setEnabled(false);
            mUpdateFeeLayout.setVisibility(View.GONE);
        } else {
            mUpdateFeeLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.update_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePrice();
            }
        });
    }

	public interface OnUpdateSuccess {
		void onSuccess(String price, String freight, String orderId);
	}

	private OnUpdateSuccess listener;

	public void setListener(OnUpdateSuccess listener) {
		this.listener = listener;
	}

	/**
	 * Checks empty price, zero price and empty freight, in that order. On success it dismisses
	 * before the request is sent, so no dialog is shown while the request runs.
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
		} else {
			dismiss();
			// The argument order is user, freight, price, order id. The texts are read again from
			// the fields, untrimmed.
			mServerApi.updatePriceFreight(AccountManager.getInstance().getUser(), mUpdateFreight.getText().toString(), mUpdatePrice.getText().toString(), mOrderId, new ApiListener<Boolean>() {
				@Override
				public void onResponse(ApiResponse<Boolean> response) {
					// An error response shows nothing; a false or null result shows the failure
					// toast.
					if (!response.hasError()) {
						Boolean check = response.get();
						if (check != null && check) {
                            if(isFromSearch){
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                // When isFromSearch is set, mContext must be an Activity with a
                                // focused view; otherwise the cast or getWindowToken throws.
                                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
							ToastUtil.show(getContext(), "修改价格成功");
							if (listener != null) {
								// The dismissed dialog's fields still hold the sent texts, so the
								// listener gets the same values the server received.
								listener.onSuccess(mUpdatePrice.getText().toString(), mUpdateFreight.getText().toString(), mOrderId);
							}
						} else {
							ToastUtil.show(getContext(), "修改价格失败");
						}
					}
				}
			});
		}
	}
}
