/*
 * Receives the BuyerInfo list that a user info load produces, as HandlerPPUserInfo delivers it.
 */
package com.galvito.pilaipiwang.model.conversation;

import com.galvito.pilaipiwang.model.user.BuyerInfo;

import java.util.ArrayList;

/**
 * 用户信息返回
 */
public interface UserInfoCallBack {

    void loadUserInfo(ArrayList<BuyerInfo> userInfos);
}
