/*
 * Bridges the sign-agreement listener to SellerFragment in the same way as SignDefaultCallback. It
 * keeps the StoreStatusBean given at construction and, on onCallback, hands it together with the
 * delivered StoreSignAgreementModel to setSignDefaultDialog.
 */
package com.galvito.pilaipiwang.ui.fragment;

import com.galvito.pilaipiwang.model.seller.StoreSignAgreementModel;
import com.galvito.pilaipiwang.model.shop.StoreStatusBean;
import com.galvito.pilaipiwang.ui.fragment.seller.ISignAgreementListener;

class SignDefaultCallback2 implements ISignAgreementListener {
    final StoreStatusBean storeStatusBean;
    final SellerFragment fragment;

    SignDefaultCallback2(SellerFragment sellerFragment, StoreStatusBean storeStatusBean) {
        this.fragment = sellerFragment;
        this.storeStatusBean = storeStatusBean;
    }

    public void onCallback(StoreSignAgreementModel storeSignAgreementModel) {
        this.fragment.setSignDefaultDialog(this.storeStatusBean, storeSignAgreementModel);
    }
}
