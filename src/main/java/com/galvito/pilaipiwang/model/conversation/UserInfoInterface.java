package com.galvito.pilaipiwang.model.conversation;

import java.util.ArrayList;

/**
 * 处理聊天列表界面返回的数据
 */
public interface UserInfoInterface {

    /**
     * 处理信息
     */
    void handlerUserInfo(ArrayList<String> userIdList, UserInfoCallBack userInfoCallBack);
}
