/*
 * Forwards the progress view's money-detail click to the refund detail activity, which then
 * downloads the refund progress detail.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressView;

class MoneyDetailCallback implements SellerRefundProgressView.Callback{

    final RefundDetailActivity activity;

    MoneyDetailCallback(RefundDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clickMoneyDetail() {
        activity.downloadRefundProgressDetail();
    }
}
