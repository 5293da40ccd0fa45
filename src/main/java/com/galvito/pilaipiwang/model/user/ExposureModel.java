/*
 * Collects exposure counts for stores and goods in four areas: top banner, stroll banner, live,
 * and stroll goods. Each list holds ExposureStoreData entries that count how often a store, live
 * room or goods item was shown. Alongside them sit four per-area maximum counts, each 30 until a
 * setter changes it. latestTime is fixed at construction and can be replaced with setLatestTime;
 * the lists start null until set.
 */
package com.galvito.pilaipiwang.model.user;

import java.util.List;

public class ExposureModel {

    /**
     * 顶部轮播图曝光信息
     */
    private List<ExposureStoreData> exposureTopBannerData;
    /**
     * 溜街轮播图曝光信息
     */
    private List<ExposureStoreData> exposureStrollBannerData;
    /**
     * 溜街直播曝光信息
     */
    private List<ExposureStoreData> exposureLiveData;
    /**
     * 溜街晒货新品曝光信息
     */
    private List<ExposureStoreData> exposureStrollGoodsData;
    /**
     * 首页最新推荐最大数
     */
    private int homePageBannerLimit = 30;
    /**
     * 溜街首页轮播图最大数
     */
    private int strollBannerLimit = 30;
    /**
     * 直播页店铺最大数
     */
    private int livePageLimit = 30;

    /**
     * 首页最新推荐店铺最大数
     */
    private int homePageRecommendLimit = 30;

    /**
     * Always set by the constructor, since it is the only one.
     */
    private long latestTime;

    /**
     * Returns the stored list itself, so changes made through it alter this model.
     */
    public List<ExposureStoreData> getExposureTopBannerData() {
        return exposureTopBannerData;
    }

    public void setExposureTopBannerData(List<ExposureStoreData> exposureTopBannerData) {
        this.exposureTopBannerData = exposureTopBannerData;
    }

    public List<ExposureStoreData> getExposureStrollBannerData() {
        return exposureStrollBannerData;
    }

    public void setExposureStrollBannerData(List<ExposureStoreData> exposureStrollBannerData) {
        this.exposureStrollBannerData = exposureStrollBannerData;
    }

    public List<ExposureStoreData> getExposureLiveData() {
        return exposureLiveData;
    }

    public void setExposureLiveData(List<ExposureStoreData> exposureLiveData) {
        this.exposureLiveData = exposureLiveData;
    }

    public List<ExposureStoreData> getExposureStrollGoodsData() {
        return exposureStrollGoodsData;
    }

    public void setExposureStrollGoodsData(List<ExposureStoreData> exposureStrollGoodsData) {
        this.exposureStrollGoodsData = exposureStrollGoodsData;
    }

    public int getHomePageBannerLimit() {
        return homePageBannerLimit;
    }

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

    /**
     * With no no-argument constructor, every instance starts with a caller-supplied latestTime and
     * null exposure lists.
     */
    public ExposureModel(long latestTime) {
        this.latestTime = latestTime;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    /**
     * One entry per store or live room, optionally with a goods item, and its exposure count;
     * equals is not overridden, so two entries are equal only if they are the same object.
     */
    public static class ExposureStoreData {
        /**
         * 店铺id或者直播id
         */
        private String storeId;
        /**
         * 货品Id
         */
        private String goodsId;

        /**
         * Leaves goodsId null; use the three-argument form when the entry also names a goods item.
         */
        public ExposureStoreData(String storeId, int exposureCount) {
            this.storeId = storeId;
            this.exposureCount = exposureCount;
        }

        public ExposureStoreData(String storeId, String goodsId, int exposureCount) {
            this.storeId = storeId;
            this.goodsId = goodsId;
            this.exposureCount = exposureCount;
        }

        /**
         * 店铺曝光次数
         */
        private int exposureCount;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public int getExposureCount() {
            return exposureCount;
        }

        public void setExposureCount(int exposureCount) {
            this.exposureCount = exposureCount;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }
    }
}
