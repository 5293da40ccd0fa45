/*
 * Gift model parsed by Gson from gift_* keys, with extra fields (live title, random string,
 * receiving user id, avatar, selection flag) filled through setters. ChatLiveToGift builds a gift
 * from a ChatLive message, and clone makes a field-by-field copy. Because every field is a
 * primitive or a String, the copy shares nothing mutable with the source.
 */
package com.galvito.pilaipiwang.model.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class Gift implements Cloneable {

    public static final int TYPE_GIFT_STAR = 1;
    public static final int TYPE_GIFT_COCKTAIL = 2;
    public static final int TYPE_GIFT_FLOWER = 3;
    public static final int TYPE_GIFT_CROWN = 4;

    @SerializedName("gift_id")
    private String id;
    @SerializedName("gift_name")
    private String name;
    @SerializedName("gift_icon")
    private String giftIcon;
    @SerializedName("gift_gold")
    private int gold;
    /**
     * Count read from gift_total_use; ChatLiveToGift fills it from chatLive.giftNum instead.
     */
    @SerializedName("gift_total_use")
    private int currentNum;
    private String liveTitle;
    private String randomStr;
    /*
     *接收礼物时使用
     */
    private String userId;
    private String avatar;

    private boolean select;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        // Null or empty name becomes "", so callers never receive null.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveTitle() {
        // Null or empty title becomes the fixed label "送主播".
        if (TextUtils.isEmpty(liveTitle)) {
            return "送主播";
        }
        return liveTitle;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public int getGold() {
        return gold;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Copies avatar, user id, gift id and count from the message; gold, icon, title and random
     * string stay unset. chatLive is dereferenced directly, so it must not be null.
     */
    public static Gift ChatLiveToGift(ChatLive chatLive) {
        Gift gift = new Gift();
        gift.setAvatar(chatLive.giftAvatar);
        gift.setUserId(chatLive.userId);
        gift.setId(chatLive.giftId);
        gift.setCurrentNum(chatLive.giftNum);
        // The name slot receives the chat user's name, not a gift name, so getName on such a gift
        // returns the sender.
        gift.setName(chatLive.getUsername());
        return gift;
    }

    @Override
    public Object clone() {
        Gift gift = null;
        try {
            gift = (Gift) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return gift;
    }
}
