/*
 * Gson model for identity info: a coupon-exists flag held as a string, a banner URL and a banner
 * type, each accepting several JSON key names.
 */
package com.sydato.app.biz.home.model.home.authentication;

import com.google.gson.annotations.SerializedName;

public class GetIdentityInfoMode {

    @SerializedName(value = "existCoupon")
    private String existCoupon;

    /**
     * Public with no getter, and an absent key leaves it 0.
     */
    @SerializedName(value = "mBannerType", alternate = {"bannerType", "type"})
    public int bannerType;

    @SerializedName(value = "mBannerUrl", alternate = {"bannerUrl", "imageUrl"})
    private String bannerUrl;

    public String getExistCoupon() {
        return existCoupon;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
