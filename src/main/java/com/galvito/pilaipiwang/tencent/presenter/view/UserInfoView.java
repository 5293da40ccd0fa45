/*
 * Single callback receiving two BuyerInfo objects in one call.
 */
package com.galvito.pilaipiwang.tencent.presenter.view;

import com.galvito.pilaipiwang.model.user.BuyerInfo;

public interface UserInfoView {

    void buyerInfo(BuyerInfo buyerInfo,BuyerInfo buyerInfo1);
}
