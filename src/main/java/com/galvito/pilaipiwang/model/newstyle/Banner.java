/*
 * Holds one banner or ad record read by Gson from several JSON shapes. The store id, store name,
 * end time and link each arrive under more than one key, and the getters pick among them in a
 * fixed order, returning empty strings where a value is absent. isCache, index and isAdsBanner are
 * local flags set through setters. The constants list code values named for landing and button
 * types.
 */
package com.galvito.pilaipiwang.model.newstyle;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.live.Live;
import com.sydato.ppbase.utils.FileUtil;

import java.io.Serializable;

public class Banner implements Serializable {
    //跳转的链接类型 0直播间 1、店铺主页 2.商品详情
    public static final String ADS_LAND_TYPE_LIVE_ROOM = "0";
    public static final String ADS_LAND_TYPE_STORE_HOME = "1";
    public static final String ADS_LAND_TYPE_GOODS_DETAILS = "2";
    //内容按钮类型:1、跳转网页; 2、跳店铺首页 3、跳商品详情；
    // 7、跳转直播间； 8、跳直播列表页面；12、批号详情；14、商品详情；19、跳转到红包详情
    public static final String BUTTON_TYPE_WEB = "1";
    public static final String BUTTON_TYPE_STORE = "2";
    public static final String BUTTON_TYPE_BUSINESS = "3";
    public static final String BUTTON_TYPE_LIVE = "7";
    public static final String BUTTON_TYPE_LIVE_LIST = "8";
    public static final String BUTTON_TYPE_CHOSE_DETAIL = "12";
    public static final String BUTTON_TYPE_GOODS_DETAIL = "14";
    public static final String BUTTON_TYPE_RED_PACK = "19";
    public static final String BUTTON_TYPE_OPEN_BROWSER = "15";

    @SerializedName("banner_url")
    private String bannerUrl;

    @SerializedName("id")
    private String id;

    public String getRoomID() {
        return roomID;
    }

    @SerializedName("room_id")
    private String roomID;

    /**
     * Gson reads either mFactoryId or factoryId into this field and writes it back as mFactoryId.
     */
    @SerializedName(value = "mFactoryId", alternate = "factoryId")
    private String factoryId;

    public String getId() {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id;
    }

    /**
     * Prefers id and falls back to adId, which may itself be null, unlike getId, which returns an
     * empty string.
     */
    public String getId4Sensors() {
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return adId;
    }

    private boolean isCache;

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public boolean isCache() {
        return isCache;
    }


    @SerializedName("store_id")
    private String store_id;

    @SerializedName("storeId")
    private String storeId;

    @SerializedName("store_name")
    private String store_name;

    @SerializedName("storeName")
    private String storeName;

    @SerializedName("ad_end_time")
    private long adEndTime;//活动结束时间

    @SerializedName("bannerEndTime")
    private long bannerEndTime;//活动结束时间

    @SerializedName("releaseEndDate")
    private long releaseEndDate;//活动结束时间

    @SerializedName("dict_name")
    private String dictName;

    @SerializedName("image")
    public String image;

    @SerializedName("dict_value")
    private String dictValue;

    @SerializedName("business_id")
    private String business;

    @SerializedName("button_type")
    private String buttonType;

    @SerializedName("url")
    private String url;//活动链接

    @SerializedName("landType")
    private String landType;//活动链接类型

    @SerializedName("landPage")
    private String landPage;//活动页面

    @SerializedName("releaseCategory")
    private String releaseCategory;

    @SerializedName("liveRoomInfo")
    private Live liveInfo;

    public String getArticleId() {
        return articleId;
    }

    @SerializedName("article_id")
    public String articleId;

    public String getDictName() {
        // Order matters: a non-empty url wins over dictName, so getDictName and getBannerUrl both
        // return url when it is set.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        if (!TextUtils.isEmpty(dictName)) {
            return dictName;
        }
        return "";
    }

    @SerializedName("zip_image")
    private String zipImage;

    public boolean isZipImageUrl() {
        return !TextUtils.isEmpty(zipImage);
    }

    public String getZipImage() {
        return zipImage;
    }

    /**
     * Passes zipImage straight to FileUtil.getFileName. Call isZipImageUrl first to learn whether
     * zipImage holds a value.
     */
    public String getZipDirPath() {
        return FileUtil.getFileName(zipImage);
    }

    public String getBannerUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getImage() {
        return image;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getStoreId() {
        // A value of "0" counts as absent. With store_id "0" and storeId "88" the result is "88",
        // and if both are empty or "0" the result is an empty string.
        if (!TextUtils.isEmpty(store_id) && !store_id.equals("0")) return store_id;
        if (!TextUtils.isEmpty(storeId) && !storeId.equals("0")) return storeId;
        return "";
    }

    public String getStoreName() {
        // Checks store_name before storeName. Unlike getStoreId, a name of "0" is returned as it
        // is.
        if (!TextUtils.isEmpty(store_name)) {
            return store_name;
        }

        if (!TextUtils.isEmpty(storeName)) {
            return storeName;
        }

        return "";
    }

    public String getBusiness() {
        return business;
    }

    private String index;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getButtonType() {
        // Returns an empty string rather than null, so a missing button type matches none of the
        // BUTTON_TYPE codes.
        if (TextUtils.isEmpty(buttonType)) {
            return "";
        }
        return buttonType;
    }

    public String getReleaseCategory() {
        return releaseCategory;
    }

    public String getUrl() {
        return url;
    }

    public String getLandType() {
        return landType;
    }

    public String getLandPage() {
        return landPage;
    }

    public boolean isAdsBanner() {
        return isAdsBanner;
    }

    public void setAdsBanner(boolean adsBanner) {
        isAdsBanner = adsBanner;
    }

    /**
     * Not annotated, so Gson binds it by the key isAdsBanner if present; otherwise it keeps its
     * false default.
     */
    private boolean isAdsBanner = false;

    //活动结束时间
    public long getAdEndTime() {
        // A zero or negative ad_end_time falls through to bannerEndTime, which itself defaults to
        // 0 when missing.
        if(adEndTime>0){
            return adEndTime;
        }
        return bannerEndTime;
    }

    public long getReleaseEndDate() {
        // Values below 10^12 are replaced by the raw adEndTime field times 1000, and the result is
        // stored back, so later calls see it. Example: with releaseEndDate 0 and adEndTime
        // 1,600,000,000, the result is 1,600,000,000,000, which is above the threshold, so the
        // branch is skipped next time. If adEndTime is 0, the result stays 0 and the branch runs
        // on every call.
        if(releaseEndDate<Math.pow(10,12)){
            releaseEndDate=adEndTime*1000;
        }
        return releaseEndDate;
    }

    public Live getLiveInfo() {
        return liveInfo;
    }

    public String getFactoryId() {
        // Only null triggers the fallback to dictValue, so an empty factoryId string is returned
        // as it is.
        if (factoryId == null) {
            return dictValue;
        }
        return factoryId;
    }

    //分享引流的统计业务字段
    @SerializedName("materialId")
    public String materialID;

    @SerializedName("planId")
    public String planID;

    @SerializedName("unitId")
    public String unitID;

    @SerializedName("bull_id")
    public String bullId;

    @SerializedName("ad_id")
    public String adId;

    public static final String SOURCE_TYPE_41 = "41";

    @SerializedName("source_type")
    public String sourceType;

    @SerializedName("related_id")
    public String relatedId;

}
