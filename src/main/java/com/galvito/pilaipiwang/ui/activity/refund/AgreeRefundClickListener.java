/*
 * Sends the seller's agree-refund request when the confirmation button is clicked, then refreshes
 * the refund detail screen if the server confirms it. The click closes both dialogs at once and
 * does not wait for the reply. The reply callback later reads and writes fields of the owning
 * RefundDetailActivity.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.view.View;

import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.common.RefundDefaultDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

class AgreeRefundClickListener implements View.OnClickListener {

    final RefundDetailActivity activity ;

    final DefaultDialog dialog;

    final int isReturn;

    final RefundDefaultDialog defaultDialog;

    AgreeRefundClickListener(RefundDetailActivity activity, DefaultDialog dialog, int isReturn, RefundDefaultDialog defaultDialog) {
        this.activity = activity;
        this.dialog = dialog;
        this.isReturn = isReturn;
        this.defaultDialog = defaultDialog;
    }

    @Override
    public void onClick(View v) {
        // The confirmation dialog is cancelled before the request goes out, so it is closed
        // whatever the outcome.
        dialog.cancel();
        activity.mServerApi.agreeRefund(activity.mAccountManager.getUser(), null, activity.mOrderID, activity.refund.getRefundId(), isReturn,
                response -> {
                    // The activity's dialog is dismissed first, so it closes on both error and
                    // success replies.
                    activity.mDialog.dismiss();
                    if (response.hasError()){
                        PPToast.show(response.getErrorMessage());
                        return;
                    }
                    Boolean status = response.get();
                    // A null or false result ends the callback with no toast, so the screen stays
                    // unchanged.
                    if (status == null || !status){
                        return;
                    }
                    activity.isModify = true;
                    SensorsDataUtil.taskSellerOrderManagementOperation("同意退款");
                    // State is reset before loadData so the reload starts from fresh values.
                    activity.resetValue();
                    activity.loadData();
                });
        // This runs right after the request is sent, not in the callback, so the dialog closes
        // before the reply arrives.
        defaultDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
