/*
 * Adapts a BuyerInfo user record to the ProfileSummary interface used for display and selection.
 * Id, name, push name, VIP state and avatar URL come from the record, while remark and group name
 * are empty strings and the description is null. isSelected is never assigned in this class, so it
 * stays false.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.content.Context;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.BuyerInfo;

public class FriendProfile implements ProfileSummary {

    private BuyerInfo profile;

    private boolean isSelected;

    /**
     * The record is not checked; a null profile throws on the first getter that reads it.
     */
    public FriendProfile(BuyerInfo profile) {
        this.profile = profile;
    }

    @Override
    public String getIdentify() {
        return profile.getUserid();
    }

    @Override
    public String getName() {
        return profile.getShowName();
    }

    public String getPushName() {
        return profile.getPushName();
    }

    public String getRemark() {
        return "";
    }

    @Override
    public String getAvatarUrl() {
        // 优先店铺头像，没有则用头像
        return profile.isOpenStore() ? profile.getStoreLogo() : profile.getPortrait();
    }

    @Override
    public int getAvatarRes() {
        // Fixed fallback image, independent of the record.
        return R.drawable.default_avatar;
    }

    @Override
    public String getDescription() {
        return null;
    }

    public String getGroupName() {
        return "";
    }

    @Override
    public void onClick(Context context) {

    }

    public BuyerInfo getProfile() {
        return profile;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVip() {
        return profile.isVip();
    }
}
