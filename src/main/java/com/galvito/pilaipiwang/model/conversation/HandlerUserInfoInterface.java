/*
 * Two-step contract: give user ids to setUserIdList, then call loadUserInfo to get the results.
 */
package com.galvito.pilaipiwang.model.conversation;

import java.util.ArrayList;

/**
 * 处理用户信息接口
 */
public interface HandlerUserInfoInterface {

    void setUserIdList(ArrayList<String> userIdList);
    void loadUserInfo(UserInfoCallBack userInfoCallBack);
}
