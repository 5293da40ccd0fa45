/*
 * Offers a wheel with three fixed rows: an express row priced from the given Shipping, a
 * cash-on-delivery freight row, and a row declining the service. On OK the dialog reports the
 * chosen row to the listener as a type code and closes; Cancel only closes.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.BuyGoodsCost;
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter;

import java.util.ArrayList;

public class SelectDaiFaFreightDialog extends Dialog implements View.OnClickListener {
    private SimpleWheelAdapter mAdapter;
    private WheelVerticalView mWheel;
    /**
     * Only its shipping price is read, to label the first row.
     */
    private BuyGoodsCost.Shipping mShipping;

    private OnSelctDaiFaFreightListener mlistener;

    public interface OnSelctDaiFaFreightListener {
        /**
         * daifaType is 1, 2 or 3 for wheel rows 0, 1 and 2.
         */
        public void onFreight(int daifaType);
    }

    public void setListener(OnSelctDaiFaFreightListener l) {
        mlistener = l;
    }

    /**
     * Fills the wheel immediately, so shipping must be non-null here.
     */
    public SelectDaiFaFreightDialog(Context context, BuyGoodsCost.Shipping shipping) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_select_freight);
        mWheel = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_freight);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        mShipping = shipping;
        setData();
    }

    private void setData() {
        ArrayList<String> mData = new ArrayList<String>();
        // Two decimals: a price of 12.5 gives "代发快递，¥12.50".
        String daifa = "代发快递，¥" + String.format("%.2f", Float.valueOf(mShipping.getShippingPrice()));
        mData.add(daifa);
        String wuliu = "代发货运，货到付款";
        mData.add(wuliu);
        mData.add("不使用代发服务");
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
                    // Row index plus one; the default 1 is kept for any index the switch does not
                    // list.
                    int daiFaType = 1;
                    switch (mWheel.getCurrentItem()) {
                        case 0:
                            daiFaType = 1;
                            break;
                        case 1:
                            daiFaType = 2;
                            break;
                        case 2:
                            daiFaType = 3;
                            break;
                    }
                    mlistener.onFreight(daiFaType);
                }
                // Closes whether or not a listener is set.
                dismiss();
                break;
        }
    }
}
