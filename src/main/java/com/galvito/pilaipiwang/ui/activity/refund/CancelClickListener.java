/*
 * Handles the cancel button of the confirmation dialog: it cancels the dialog and reports the
 * click, and sends no request.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.view.View;

import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class CancelClickListener implements View.OnClickListener {

    final RefundDetailActivity activity ;
   final DefaultDialog dialog;

    CancelClickListener(RefundDetailActivity activity, DefaultDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancelling only closes the dialog and leaves the refund detail screen untouched.
        dialog.cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
