/*
 * Holds one ad banner, either read by Gson or built with the five-argument constructor. It is
 * Serializable so it can go through Java serialization. The string constants list the banner type
 * codes stored in bannerType.
 */
package com.galvito.pilaipiwang.model.newstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdBanner implements Serializable {

    public static final String BANNER_TYPE_APP_STORE = "2";
    public static final String BANNER_TYPE_TRADING_AREA = "3";
    public static final String BANNER_TYPE_REGISTER_HB = "4";

    public static final String BANNER_TYPE_URL_ADDRESS = "1";

    public static final String BANNER_TYPE_SEARCH_GOODS = "5";

    @SerializedName("banner_type")
    private String bannerType;

    @SerializedName("banner_img")
    private String bannerImg;

    @SerializedName("related_id")
    private String relatedId;

    @SerializedName("ad_id")
    public String adId;

    @SerializedName("store_id")
    private String storeId;

    /**
     * Not mapped by an annotation. It is set through the constructor or directly, since it is
     * public.
     */
    public int index;//角标

    /**
     * Has no SerializedName, so Gson fills it only from a JSON key named toUrl.
     */
    private String toUrl;

    @SerializedName("ad_end_time")
    public Long adEndTime;

    public AdBanner() {
    }

    public AdBanner(int index, String bannerType, String bannerImgUrl, String relatedId, String toUrl) {
        this.index = index;
        this.bannerType = bannerType;
        this.bannerImg = bannerImgUrl;
        this.relatedId = relatedId;
        this.toUrl = toUrl;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public String getStoreId() {
        return storeId;
    }


    public String getUrl() {
        // A null or empty toUrl both give an empty string, so callers never receive null.
        if (TextUtils.isEmpty(toUrl)) {
            return "";
        }
        return toUrl;
    }
}
