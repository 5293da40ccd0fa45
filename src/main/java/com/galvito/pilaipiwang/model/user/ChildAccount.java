/*
 * Models a child account received as JSON and turns it into a ChatInfo for opening a chat. Whether
 * the chat is one-to-one or a group depends only on groupId: empty means C2C and anything else
 * means GROUP, and getType and getChatInfo both apply that same test. getChatInfo also needs the
 * logged-in user from AccountManager, so it yields null when no user is present.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.tencent.bean.ChatInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import java.io.Serializable;

public class ChildAccount implements Serializable {
    @SerializedName("user_name")
    private String userName;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("customer_service_status")
    private Integer chatType=0;

    // 客服id，如果为空为单聊类型
    @SerializedName("group_id")
    private String groupId;

    /**
     * Sets only name and id; portrait and groupId stay null, so such an account always resolves to
     * C2C.
     */
    public ChildAccount(String userName,String userId){
        this.userName=userName;
        this.userId=userId;
    }
    public ChildAccount(){

    }

    public Integer getChatType() {
        return chatType;
    }
    public void setChatType(Integer chatType){
        this.chatType=chatType;
    }

    public ChatInfo.IMType getType() {
        if (TextUtils.isEmpty(groupId)) {
            return ChatInfo.IMType.C2C;
        } else {
            return ChatInfo.IMType.GROUP;
        }
    }

    public ChatInfo getChatInfo() {
        User user=AccountManager.getInstance().getUser();
        if(user==null){
            return null;
        }
        ChatInfo info=new ChatInfo();
        if(TextUtils.isEmpty(groupId)){
            info.setIdentify(userId);
        }else{
            // For a group, the identify is derived by GroupIDInfo from groupId together with the
            // current user, rather than taken from userId.
            info.setIdentify(new GroupIDInfo(groupId).getCurrentIdentify(user));
        }
        info.setType(getType());
        info.setUsername(userName);
        info.setPortrait(portrait);
        info.setGroupId(groupId);
        return info;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }
}
