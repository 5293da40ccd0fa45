/*
 * Generic type capture for the dialog-view SellerRefundProgressModel, used with the request
 * library's Gson type builder. It holds the refund detail activity.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressModel;
import com.sydato.app.lib.request.gson.typebuilder.TypeToken;

class RefundProgressDialogTypeToken extends TypeToken<SellerRefundProgressModel> {
    final RefundDetailActivity activity;

    RefundProgressDialogTypeToken(RefundDetailActivity activity) {
        this.activity = activity;
    }
}
