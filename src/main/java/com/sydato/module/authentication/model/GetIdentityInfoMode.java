/*
 * Gson model for a banner and a coupon flag.
 */
package com.sydato.module.authentication.model;

import com.google.gson.annotations.SerializedName;

public class GetIdentityInfoMode {

    /**
     * Besides the main names, Gson also reads "bannerType" or "type" here, and "bannerUrl" or
     * "imageUrl" for the URL.
     */
    @SerializedName(value = "mBannerType", alternate = {"bannerType", "type"})
    public int bannerType;
    @SerializedName(value= "mBannerUrl",alternate = {"bannerUrl" ,"imageUrl"})
    private String bannerUrl;
    @SerializedName("existCoupon")
    private String existCoupon;

    public String getExistCoupon() {
        return existCoupon;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
