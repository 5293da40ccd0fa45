/*
 * Declares the callback that receives a StoreSignAgreementModel result.
 */
package com.galvito.pilaipiwang.ui.fragment.seller;

import com.galvito.pilaipiwang.model.seller.StoreSignAgreementModel;

/**
 * description:入驻协议回调接口
 */

public interface ISignAgreementListener {
    void onCallback(StoreSignAgreementModel model);
}
