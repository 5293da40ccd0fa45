/*
 * Generic type capture for the progress-view SellerRefundProgressModel, a different class from the
 * dialog one despite the same simple name.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressModel;
import com.sydato.app.lib.request.gson.typebuilder.TypeToken;

class RefundProgressTypeToken extends TypeToken<SellerRefundProgressModel> {

    final RefundDetailActivity activity;

    RefundProgressTypeToken(RefundDetailActivity activity) {
        this.activity = activity;
    }
}
