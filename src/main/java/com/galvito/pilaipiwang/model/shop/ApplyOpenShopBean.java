/*
 * Carries a shop's application and profile data, which Gson maps from JSON using each field's
 * SerializedName key. The fields are public and are read or written directly. The getters below
 * return their field unchanged, with no default or empty-string fallback, so a key missing from
 * the response leaves its value null.
 */
package com.galvito.pilaipiwang.model.shop;

import com.google.gson.annotations.SerializedName;

/**
 * 申请开店返回的实体类
 */
public class ApplyOpenShopBean {
    @SerializedName("cateId")
    public String cateId;
    @SerializedName("storeId")
    public String storeId;
    @SerializedName("storeName")
    public String storeName;
    /**
     * Boxed Integer, so it stays null rather than 0 when regionId is absent.
     */
    @SerializedName("regionId")
    public Integer regionId;
    @SerializedName("address")
    public String address;
    @SerializedName("description")
    public String description;
    @SerializedName("retailNum")
    public String retailNum;
    @SerializedName("packNum")
    public String packNum;
    @SerializedName("score")
    public String score;
    @SerializedName("storeLogo")
    public String storeLogo;
    @SerializedName("scoreIcon")
    public String scoreIcon;
    @SerializedName("storeBanner")
    public String storeBanner;
    @SerializedName("storeBannerAuditStatus")
    public String storeBannerAuditStatus;
    @SerializedName("ownerName")
    public String ownerName;
    @SerializedName("tel")
    public String tel;
    @SerializedName("wechat")
    public String wechat;
    /**
     * Unlike regionId, this is kept as a String.
     */
    @SerializedName("returnRegionId")
    public String returnRegionId;
    @SerializedName("returnAddress")
    public String returnAddress;
    @SerializedName("returnPhoneMob")
    public String returnPhoneMob;
    @SerializedName("returnConsignee")
    public String returnConsignee;
    @SerializedName("freightNote")
    public String freightNote;
    @SerializedName("openPwd")
    public String openPwd;
    /**
     * liveTeam, syncStoreInfo and mixBatch are primitives, so they read 0 when the key is absent,
     * while the String fields stay null.
     */
    @SerializedName("liveTeam")
    public int liveTeam;
    @SerializedName("syncStoreInfo")
    public int syncStoreInfo;
    /**
     * mixBuy is a String, while the related mixBatch is an int.
     */
    @SerializedName("mixBuy")
    public String mixBuy;
    @SerializedName("mixBatch")
    public int mixBatch;

    /**
     * Returns the raw field, so callers must handle null here and in each getter below.
     */
    public String getStoreName() {
        return storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getStoreBanner() {
        return storeBanner;
    }

    public String getAddress() {
        return address;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getTel() {
        return tel;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public String getReturnConsignee() {
        return returnConsignee;
    }

    public String getReturnPhoneMob() {
        return returnPhoneMob;
    }

    public String getWechat() {
        return wechat;
    }

    public String getFreightNote() {
        return freightNote;
    }
}
