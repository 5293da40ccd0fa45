/*
 * Holds one followed store as mapped by Gson: each field is filled from the JSON key in its
 * @SerializedName, and getters return the stored values unchanged. getStoreAllCoupon merges the
 * three promotion text sources into one list for display. StoreCredit carries the nested level and
 * icon object. Fields with no setter (moduleSource, storeCredit, roomId, updateTime) are only set
 * by deserialization.
 */
package com.sydato.module.buyer.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FollowStoreModel {
    @SerializedName("buyerNum")
    private String buyerNum;
    @SerializedName("buyerNumContent")
    private String buyerNumContent;
    /**
     * Stays null when the JSON omits the key; getStoreAllCoupon checks for that before copying.
     */
    @SerializedName("couponCopyWritingList")
    private List<String> couponCopyWritingList;
    @SerializedName("freeShippingWords")
    private String freeShippingWords;
    @SerializedName("fullReduction")
    private String fullReduction;
    @SerializedName("liveStatusCode")
    private String liveStatusCode;
    @SerializedName("moduleSource")
    private String moduleSource;
    @SerializedName("releaseNum")
    private String releaseNum;
    @SerializedName("repeat")
    private String repeat;
    @SerializedName("roomId")
    private String roomId;
    @SerializedName("score")
    private String score;
    /**
     * Nested JSON object that is null when the response omits it, so callers of getStoreCredit
     * must check before reading level or levelIcon.
     */
    @SerializedName("storeCredit")
    private StoreCredit storeCredit;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeLogo")
    private String storeLogo;
    @SerializedName("storeName")
    private String storeName;
    /**
     * Returned by reference from its getter, so changes made through the returned list show up in
     * this model.
     */
    @SerializedName("storeTopThreeGoodsResponseList")
    private List<FollowStoreGoodsModel> storeTopThreeGoodsResponseList;
    @SerializedName("updateTime")
    private String updateTime;

    public String getModuleSource() {
        return moduleSource;
    }

    public StoreCredit getStoreCredit() {
        return storeCredit;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /** Collects free shipping, full reduction and coupon texts into one list. */
    public List<String> getStoreAllCoupon() {
        // A fresh list is built on every call, so adding to the result never touches this model's
        // fields. The order is fixed: free shipping, then full reduction, then coupon texts. Only
        // null is skipped, so an empty string still takes a slot. Example: freeShippingWords
        // "Free", fullReduction null and couponCopyWritingList ["A","B"] give ["Free","A","B"];
        // all three null give an empty list.
        List<String> list = new ArrayList<>();
        String freeShippingWords = this.freeShippingWords;
        if (freeShippingWords != null) {
            list.add(freeShippingWords);
        }
        String fullReduction = this.fullReduction;
        if (fullReduction != null) {
            list.add(fullReduction);
        }
        List<String> couponCopyWritingList = this.couponCopyWritingList;
        // The size check only skips an addAll of an empty list; the result is the same either way.
        if (couponCopyWritingList != null && couponCopyWritingList.size() > 0) {
            list.addAll(this.couponCopyWritingList);
        }
        return list;
    }

    public String getBuyerNum() {
        return buyerNum;
    }

    public void setBuyerNum(String buyerNum) {
        this.buyerNum = buyerNum;
    }

    public String getBuyerNumContent() {
        return buyerNumContent;
    }

    public void setBuyerNumContent(String buyerNumContent) {
        this.buyerNumContent = buyerNumContent;
    }

    public String getFreeShippingWords() {
        return freeShippingWords;
    }

    public void setFreeShippingWords(String freeShippingWords) {
        this.freeShippingWords = freeShippingWords;
    }

    public String getFullReduction() {
        return fullReduction;
    }

    public void setFullReduction(String fullReduction) {
        this.fullReduction = fullReduction;
    }

    public List<String> getCouponCopyWritingList() {
        return couponCopyWritingList;
    }

    public void setCouponCopyWritingList(List<String> couponCopyWritingList) {
        this.couponCopyWritingList = couponCopyWritingList;
    }

    public String getLiveStatusCode() {
        return liveStatusCode;
    }

    public void setLiveStatusCode(String liveStatusCode) {
        this.liveStatusCode = liveStatusCode;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReleaseNum() {
        return releaseNum;
    }

    public void setReleaseNum(String releaseNum) {
        this.releaseNum = releaseNum;
    }

    public List<FollowStoreGoodsModel> getStoreTopThreeGoodsResponseList() {
        return storeTopThreeGoodsResponseList;
    }

    public void setStoreTopThreeGoodsResponseList(List<FollowStoreGoodsModel> storeTopThreeGoodsResponseList) {
        this.storeTopThreeGoodsResponseList = storeTopThreeGoodsResponseList;
    }

    /**
     * Mapped from the nested storeCredit object; it has no setters, so it is read-only after
     * deserialization.
     */
    public class StoreCredit {
        @SerializedName("level")
        private int level;
        @SerializedName("levelIcon")
        private String levelIcon;

        public int getLevel() {
            return level;
        }

        public String getLevelIcon() {
            return levelIcon;
        }
    }
}
