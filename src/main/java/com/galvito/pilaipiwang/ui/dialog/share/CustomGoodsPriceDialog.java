/*
 * A centered dialog that reads a price typed by the user and passes it, as a float, to an
 * OnCustomPriceListener. Confirm checks the input and shows a toast when it is empty or not a
 * number. Confirm does not close the dialog, so the caller must dismiss it. Cancel only dismisses.
 */
package com.galvito.pilaipiwang.ui.dialog.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CustomGoodsPriceDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private EditText editText;
    private OnCustomPriceListener listener;

    public CustomGoodsPriceDialog(Context context) {
        super(context,R.style.newStyleDialogTheme);
        this.context = context;
        editText = findViewById(R.id.edit_custom_price);
        findViewById(R.id.tv_comfire).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOnCustomPriceListener(OnCustomPriceListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public int getContentView(int i) {
        return R.layout.dialog_customer_goods_price;
    }

    public interface OnCustomPriceListener {
        void onCustomPrice(float price);
    }

    @Override
    public void onClick(View v) {

        // The early returns skip the final tracking call, so each of them records the click itself
        // first; every path records it exactly once.
        switch (v.getId()) {
            case R.id.tv_comfire:
                // Without a listener, confirm skips validation entirely and only records the
                // click.
                if (listener != null) {
                    String s = editText.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        PPToast.show("输入的金额不能为空");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    float price;
                    try {
                        // Float.parseFloat also accepts forms such as "-3" or "1e2" (giving
                        // 100.0). No range check happens here, so any parsable value reaches the
                        // listener.
                        price = Float.parseFloat(s);
                    } catch (NumberFormatException e) {
                        PPToast.show("请输入正确的金额");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The dialog stays open after delivering the price.
                    listener.onCustomPrice(price);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
