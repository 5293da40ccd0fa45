/*
 * Asks the user to confirm an offline payment, showing the price, freight and total strings
 * exactly as given, and reports only the OK choice to the caller. It sets its own layout in the
 * constructor rather than going through BaseDialog.
 */
package com.galvito.pilaipiwang.ui.dialog.buyer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class BuyerOffLinePayDialog extends Dialog implements View.OnClickListener{

    private OnConfrimListener mListener;

    public BuyerOffLinePayDialog(Context context, String price, String freight, String total, OnConfrimListener listener) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_buyer_offline_pay);

        TextView mPriceText = findViewById(R.id.price);
        TextView mFreightText = findViewById(R.id.freight);
        TextView mTotalText = findViewById(R.id.total);
        mPriceText.setText(price);
        mFreightText.setText(freight);
        mTotalText.setText(total);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);

        mListener = listener;

        // Outside taps cannot close it. The back key still can, and then onConfirm is not called.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: {
                dismiss();
                break;
            }
            case R.id.ok: {
                // onConfirm runs before dismiss. A null listener still lets OK close the dialog.
                if (mListener != null) {
                    mListener.onConfirm();
                }
                dismiss();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnConfrimListener {
        void onConfirm();
    }
}
