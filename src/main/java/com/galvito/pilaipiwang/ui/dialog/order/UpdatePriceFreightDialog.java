/*
 * Lets a seller change an order's goods price and shipping fee. The constructor inflates the
 * layout, sets up two decimal fields and the buttons, then fetches the order's current amounts and
 * fills both fields with two-decimal values when the response arrives. Confirming checks that
 * neither field is empty, closes the dialog, and sends the new values with the current user and
 * order ID. When the status code is 0 and the data is true, it shows a success toast and passes
 * the entered values and the order ID to the listener set through setListener. show and dismiss
 * add and remove a pair of watchers that copy the field text.
 */
package com.galvito.pilaipiwang.ui.dialog.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.OrderApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DecimalInputTextWatcher;
import com.sydato.module.order.refund.model.OrderAmountModel;
import com.sydato.ppbase.base.net.BaseData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 修改商品价格和运费的对话框
 */
public class UpdatePriceFreightDialog extends Dialog {

    private EditText mUpdatePrice;
    private EditText mUpdateFreight;
    /**
     * Sends the price and freight update; the amount lookup uses mPPRequest instead.
     */
    private ShopCarServerApi mServerApi;
    private Context mContext;
    private OnUpdateSuccess listener;
    private PriceChangeListener changeListener;
    private FrieghtChangeListener mFrieghtChangeListener;
    private String mCurrentFrieght;
    private String mCurrentPrice;
    private boolean isFromSearch = false;
    private String mOrderId;
    private OrderAmountModel mOrderAmountModel;
    private PPRequest mPPRequest;

    public UpdatePriceFreightDialog(Context context, String orderId) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_update_price_freight);
        this.mOrderId = orderId;
        initView(context);
        // Runs after initView because the response handler writes into the fields and the request
        // object that initView creates.
        loadOrderAmountInfo();
    }

    private void initView(Context context) {
        // Kept for colour resources, the input-method service and the Activity cast in the update
        // callback.
        mContext = context;
        mServerApi = new ShopCarServerApi(getContext());
        mPPRequest = new PPRequest();
        mUpdatePrice = (EditText) findViewById(R.id.dialog_update_price);
        mUpdateFreight = (EditText) findViewById(R.id.dialog_update_frieght);
        // A number input type with the decimal flag lets the keyboard offer digits and a decimal
        // point.
        mUpdatePrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mUpdateFreight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The anonymous subclass adds nothing; the watcher keeps at most two digits after the
        // point.
        mUpdatePrice.addTextChangedListener(new DecimalInputTextWatcher(mUpdatePrice, 2, DecimalInputTextWatcher.Type.Decimal) {
        });
        mUpdateFreight.addTextChangedListener(new DecimalInputTextWatcher(mUpdateFreight, 2, DecimalInputTextWatcher.Type.Decimal) {
        });
        findViewById(R.id.update_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePrice();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Cancel only closes the dialog, which also removes the two copy watchers.
        findViewById(R.id.update_price_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 加载订单金额信息
     */
    private void loadOrderAmountInfo() {
        // The tag of this param is used later to pull the amount model out of the response.
        PPParamSet.Param param = OrderApi.createOrderAmountInfoForModify(mOrderId);
        mPPRequest.excute(new PPParamSet(param), response -> {
            // On failure only a toast appears, and both fields keep whatever the layout gave them.
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                return;
            }
            mOrderAmountModel = (OrderAmountModel) response.getData(param.getTag());
            if (mOrderAmountModel != null) {
                initOrderAmount();
            }
        });
    }

    /**
     * 初始化订单金额
     */
    private void initOrderAmount() {
        // Parses the amount as a float and formats it to two places, so "12.5" becomes "12.50".
        String currentPrice = String.format("%.2f", Float.valueOf(mOrderAmountModel.getCurGoodsAmount()));
        mUpdatePrice.setText(currentPrice);
        if (currentPrice.length() != 0) {
            // Moves the cursor to the end so that typing adds to the loaded price.
            mUpdatePrice.setSelection(currentPrice.length());
        }
        mUpdateFreight.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
        mUpdateFreight.setText(String.format("%.2f", Float.valueOf(mOrderAmountModel.getCurShippingAmount())));
    }

    /**
     * Each watcher is created once and reused; because dismiss removes it, repeated show and
     * dismiss cycles leave only one copy of each on its field.
     */
    @Override
    public void show() {
        super.show();
        if (changeListener == null) {
            changeListener = new PriceChangeListener();
        }
        mUpdatePrice.addTextChangedListener(changeListener);

        if (mFrieghtChangeListener == null) {
            mFrieghtChangeListener = new FrieghtChangeListener();
        }
        mUpdateFreight.addTextChangedListener(mFrieghtChangeListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (changeListener != null) {
            mUpdatePrice.removeTextChangedListener(changeListener);
        }
        if (mFrieghtChangeListener != null) {
            mUpdateFreight.removeTextChangedListener(mFrieghtChangeListener);
        }
    }

    public void setListener(OnUpdateSuccess listener) {
        this.listener = listener;
    }

    /**
     * The price is rejected when it is blank after trimming, but the freight is rejected only when
     * it is completely empty.
     */
    private void updatePrice() {
        String price = mUpdatePrice.getText().toString();
        String freight = mUpdateFreight.getText().toString();
        if (TextUtils.isEmpty(price.trim())) {
            PPToast.show("商品价格不能为空");
            return;
        }
        if (TextUtils.isEmpty(freight)) {
            PPToast.show("运费价格不能为空");
            return;
        }
        // Closes the dialog before the request is sent; the fields still hold their text, which
        // the success callback reads again.
        dismiss();
        // The freight value comes before the price in this call.
        mServerApi.updatePriceAndFreight(AccountManager.getInstance().getUser(), freight, mUpdatePrice.getText().toString(), mOrderId, new ApiListener<BaseData<Boolean>>() {

            @Override
            public void onResponse(ApiResponse<BaseData<Boolean>> response) {
                // On a transport error, a generic network message is shown and the listener is not
                // called.
                if (response.hasError()) {
                    PPToast.show(getContext().getString(R.string.the_current_network));
                    return;
                }
                BaseData<Boolean> data = response.get();
                if (data != null) {
                    Boolean ok = data.getData();
                    // Success needs status 0 and a data value of true; status 0 with false or null
                    // data shows nothing.
                    if (data.getStatusCode() == 0) {
                        if (ok != null && ok.booleanValue()) {
                            if (isFromSearch) {
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            PPToast.show("修改价格成功");
                            if (listener != null) {
                                listener.onSuccess(mUpdatePrice.getText().toString(), mUpdateFreight.getText().toString(), mOrderId);
                            }
                        }
                    }
                    // Any non-zero status shows the server's error message, whatever the data
                    // value is.
                    if (data.getStatusCode() != 0) {
                        PPToast.show(data.getErrorMsg());
                    }
                }
            }
        });
    }


    /**
     * Copies the price text into mCurrentPrice; when a point appears after the first character,
     * the last character is dropped, so "12.50" becomes "12.5" while ".5" is kept whole.
     */
    private class PriceChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCurrentPrice = s.toString();
            if (mCurrentPrice.lastIndexOf(".") > 0) {
                mCurrentPrice = mCurrentPrice.substring(0, mCurrentPrice.length() - 1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Works the same way as the price watcher, but on the freight text and mCurrentFrieght.
     */
    private class FrieghtChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCurrentFrieght = s.toString();
            if (mCurrentFrieght.lastIndexOf(".") > 0) {
                mCurrentFrieght = mCurrentFrieght.substring(0, mCurrentFrieght.length() - 1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Receives the price text, the freight text and the order ID once the server confirms the
     * change.
     */
    public interface OnUpdateSuccess {
        void onSuccess(String mPirce, String mFreight, String orderId);
    }
}
