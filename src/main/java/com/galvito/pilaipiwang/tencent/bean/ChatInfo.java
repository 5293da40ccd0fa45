/*
 * Carries the data needed to open one chat, and is Serializable so it can be passed between
 * screens. The constructor works out the conversation type from the identifier. An id beginning
 * with "p_" is a buyer/seller group: its id is parsed into a GroupIDInfo, and identify becomes the
 * other party's id as seen by the logged-in user. Any other non-empty id is used as a one-to-one
 * (C2C) peer id as it stands. The remaining fields are plain values that callers set.
 */
package com.galvito.pilaipiwang.tencent.bean;

import android.text.TextUtils;

import com.galvito.pilaipiwang.model.goods.Goods;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天基本信息
 */

public class ChatInfo implements Serializable {

    private String identify;                //  会话的identify，对方的id
    private String username;                //  会话的名称，好友的昵称或者群的名称
    private String portrait;                //  群组头像
    private Goods goods;                    //  商品
    private List<Goods> strollGoods;        //  推荐的商品
    private IMType type;                    //  会话类型，分团体和个人
    private String welcome;                 //  打招呼的内容预置
    private boolean isFromIMList;           //  是否来自聊天列表入口
    private String groupId;                 //  群组id，格式为 p_买家id_卖家id



    private GroupIDInfo groupIDInfo;        //团体用户信息



    public ChatInfo(){}
    public ChatInfo(String identify){
        // A null or empty identifier leaves every field, including type, null.
        if(!TextUtils.isEmpty(identify)){
            if(identify.startsWith("p_")){
                // For example, "p_12_34" gives groupId "p_12_34" and a parsed buyer "12" and
                // seller "34".
                setGroupId(identify);
                this.type = IMType.GROUP;

                // identify 取群组中对方的id
                User user = AccountManager.getInstance().getUser();
                // With no logged-in user, identify stays null even though type is GROUP.
                if(user != null){
                    // Continuing the example, user 12 gets identify "34", and user 34 or any other
                    // id gets "12".
                    this.identify = new GroupIDInfo(identify).getCurrentIdentify(user);
                }

            }else{
                this.identify = identify;
                this.type = IMType.C2C;
            }
        }
    }

    public void setFromIMList(boolean isFromIMList) {
        this.isFromIMList = isFromIMList;
    }
    public boolean isFromIMList() {
        return isFromIMList;
    }

    public String getIdentify() {
        return identify;
    }
    public void setIdentify(String identify) {
        this.identify = identify;
    }
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public Goods getGoods() {
        return goods;
    }
    public void setGoods(Goods goods) {
        this.goods = goods;
    }
    public List<Goods> getStrollGoods() {
        return strollGoods;
    }
    public void setStrollGoods(List<Goods> strollGoods) {
        this.strollGoods = strollGoods;
    }
    public String getWelcome() {
        return welcome;
    }
    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }
    public IMType getType() {
        return type;
    }
    public void setType(IMType type) {
        this.type = type;
    }
    public enum IMType {
        C2C, GROUP
    }
    public void setPortrait(String portraitName) {
        this.portrait = portraitName;
    }
    public String getPortrait() {
        return portrait;
    }
    /**
     * groupIDInfo is rebuilt only for a non-empty id. Passing null or "" updates groupId but keeps
     * any GroupIDInfo built earlier.
     */
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
        if(!TextUtils.isEmpty(groupId)){
            this.groupIDInfo = new GroupIDInfo(groupId);
        }
    }

    public GroupIDInfo getGroupIDInfo(){
        return groupIDInfo;
    }


    public String getGroupId() {
        return groupId;
    }
}
