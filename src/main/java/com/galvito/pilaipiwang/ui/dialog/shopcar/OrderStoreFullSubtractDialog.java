/*
 * Shows a read-only dialog with a full-subtract description passed in by the caller. The close
 * icon and the submit button both just dismiss it, and every click is reported to the analytics
 * tracker.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class OrderStoreFullSubtractDialog extends BaseDialog implements View.OnClickListener{


    /**
     * Creates a new dialog.
     *
     * @param context the context.
     */
    public OrderStoreFullSubtractDialog(Context context, String full_subtract_desc) {
        super(context, R.style.myDialogTheme2);
        // The views are looked up right after super, so these ids must exist in the layout
        // returned by getContentView.
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        TextView mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvContent.setText(full_subtract_desc);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through without dismissing.
        switch (v.getId()){
            case R.id.iv_close:
            case R.id.tv_submit:
                dismiss();
                break;
        }
        // This runs after the switch, so clicks on both buttons are tracked, including the ones
        // that dismiss.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public int getContentView(int viewType) {
        return R.layout.dialog_order_store_full_subtract_layout;
    }
}
