package com.galvito.pilaipiwang.tencent.model;

import android.text.TextUtils;

import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * Group conversation whose title and avatar come from the cached profile of the other party. That
 * party is chosen through GroupIDInfo for the logged-in user.
 */
public class GroupConversation extends NomalConversation {
    private String mFaceUrl;
    /**
     * Fallback avatar, used when no cached profile is found for the other party.
     */
    private static final String DEFAULT_FACE_URL= "https://img1.shop-cdn.example/%s?imageView2/2/w/150/h/150/q/90";

    public GroupConversation(V2TIMConversation conversation) {
        super(conversation);
    }

    /**
     * Field initializers run after super(conversation) returns, so this reads identify as the
     * parent constructor left it.
     */
    private GroupIDInfo mGroupIDInfo = new GroupIDInfo(identify);

    @Override
    public String getName() {
        // Keeps the inherited name when no profile is cached. For the group buyer the user name is
        // used; otherwise the show name is used.
        User user = AccountManager.getInstance().getUser();
        String currentIdentify = "";
        if(user!=null&&mGroupIDInfo!=null){
            currentIdentify = mGroupIDInfo.getCurrentIdentify(user);
        }
        if(!TextUtils.isEmpty(currentIdentify)){
            FriendProfile profile = FriendShipInfo.getInstance().getProfile(currentIdentify);
            if(profile != null){
                if(mGroupIDInfo != null){
                    String groupBuyerId = mGroupIDInfo.getGroupBuyerId();
                    BuyerInfo profileBuyerInfo = profile.getProfile();
                    if(groupBuyerId.equals(currentIdentify) && profileBuyerInfo!=null){
                        name = profileBuyerInfo.getUserName();
                    }else {
                        name = profileBuyerInfo.getShowName();
                    }
                }
                else{
                    name = profile.getName();
                }
            }
        }

        return name;
    }

    @Override
    public String getAvatar() {
        // Reset on every call, so a profile that later leaves the cache falls back to the default.
        mFaceUrl = DEFAULT_FACE_URL;
        User user = AccountManager.getInstance().getUser();
        String currentIdentify = "";
        if(user!=null&&mGroupIDInfo!=null){
            currentIdentify = mGroupIDInfo.getCurrentIdentify(user);
        }
        if(!TextUtils.isEmpty(currentIdentify)){
            FriendProfile profile = FriendShipInfo.getInstance().getProfile(currentIdentify);
            if(profile != null){
                if(mGroupIDInfo != null){
                    String groupBuyerId = mGroupIDInfo.getGroupBuyerId();
                    BuyerInfo profileBuyerInfo = profile.getProfile();
                    if(groupBuyerId.equals(currentIdentify) && profileBuyerInfo!=null){
                        mFaceUrl = profileBuyerInfo.getPortrait();
                    }else {
                        mFaceUrl = profile.getAvatarUrl();
                    }
                }
                else {
                    mFaceUrl = profile.getAvatarUrl();
                }
            }
        }

        return mFaceUrl;
    }

    @Override
    public long getUnreadNum() {
        // No underlying conversation counts as zero unread.
        if(mV2Conversation == null)
            return 0;
        return mV2Conversation.getUnreadCount();
    }

}
