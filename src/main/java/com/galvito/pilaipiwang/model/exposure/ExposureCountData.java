/*
 * Holds four int limits, one per placement, that Gson fills from JSON keys of the same names, with
 * a getter and setter for each.
 */
package com.galvito.pilaipiwang.model.exposure;

import com.google.gson.annotations.SerializedName;

/**
 * 广告配置数据
 * <p/>
 */

public class ExposureCountData {
    /**
     * If a key is absent from the JSON, Gson leaves the field at 0, so callers see a limit of 0
     * rather than an error.
     */
    @SerializedName("homePageBannerLimit")//首页长的banner
    private int homePageBannerLimit;
    @SerializedName("strollBannerLimit")//逛一逛banner
    private int strollBannerLimit;
    @SerializedName("livePageLimit")//发现页
    private int livePageLimit;
    @SerializedName("homePageRecommendLimit")//首页Mid
    private int homePageRecommendLimit;

    public int getHomePageBannerLimit() {
        return homePageBannerLimit;
    }

    /**
     * The setters only change this object and do no validation, so a negative value is stored as
     * given.
     */
    public void setHomePageBannerLimit(int homePageBannerLimit) {
        this.homePageBannerLimit = homePageBannerLimit;
    }

    public int getStrollBannerLimit() {
        return strollBannerLimit;
    }

    public void setStrollBannerLimit(int strollBannerLimit) {
        this.strollBannerLimit = strollBannerLimit;
    }

    public int getLivePageLimit() {
        return livePageLimit;
    }

    public void setLivePageLimit(int livePageLimit) {
        this.livePageLimit = livePageLimit;
    }

    public int getHomePageRecommendLimit() {
        return homePageRecommendLimit;
    }

    public void setHomePageRecommendLimit(int homePageRecommendLimit) {
        this.homePageRecommendLimit = homePageRecommendLimit;
    }
}
