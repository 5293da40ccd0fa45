/*
 * Holds one store entry as parsed by Gson from server JSON, where each field is bound to the JSON
 * key in its @SerializedName. Most getters return the raw string as parsed. A few getters turn
 * string flags into ints or booleans, or build display text such as the buy-rate percentage and
 * the region line. topStore and storeType can also be changed by callers after parsing.
 */
package com.galvito.pilaipiwang.model.findgoods;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.talent.TalentStroll;
import com.sydato.app.bundle.account.model.StoreCredit;
import com.sydato.app.bundle.account.model.StoreLevel;
import com.sydato.app.lib.utils.StringUtil;

import java.util.ArrayList;

public class TradingGoods {

    @SerializedName("store_name")
    private String storeName;
    @SerializedName("store_logo")
    private String storeLogo;
    @SerializedName("store_credit")
    public StoreCredit storeCredit;
    @SerializedName("sgrade")
    private StoreLevel level;

    public StoreLevel getLevel() {
        return level;
    }
    @SerializedName("store_talent_activity_id")
    private String activityId;
    @SerializedName("month_goods")
    private String monthUpdate;
    @SerializedName("month_view")
    private String monthVisit;
    @SerializedName("sales")
    private String saleStat;
    @SerializedName("last_update")
    private String lastDate;
    @SerializedName("last_update_str")
    private String lastUpdateStr;
    @SerializedName("store_type")
    private String storeType;
    @SerializedName("goods_list")
    private ArrayList<com.galvito.pilaipiwang.model.goods.Goods> goods;
    @SerializedName("stroll_list")
    private ArrayList<TalentStroll> strollList;

    public ArrayList<TalentStroll> getStrollList() {
        return strollList;
    }

    public int getCanshow() {
        // Null or empty gives 0; any other text goes through Integer.parseInt, so a value like
        // "yes" throws NumberFormatException.
        return TextUtils.isEmpty(isCanshow) ? 0 : Integer.parseInt(isCanshow);
    }

    @SerializedName("isCanShow")
    private String isCanshow;

    public String getActivityId() {
        return activityId;
    }

    @SerializedName("market_name")
    private String market;
    @SerializedName("region_name")
    private String address;

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public void setTopStore(boolean topStore) {
        // topStore has no @SerializedName, so Gson binds it only by the field name; callers may
        // instead set it here after parsing.
        this.topStore = topStore;
    }

    public boolean isTopStore() {
        return topStore;
    }

    private boolean isAbout;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("fav")
    private String fav;
    @SerializedName("wap")
    private String wapLink;
    @SerializedName("description")
    private String description;
    @SerializedName("room_id")
    private String roomId;

    public String getRoomId() {
        return roomId;
    }

    public String getLastUpdateStr() {
        // Null or empty gives "", so callers can use the result without a null check.
        return TextUtils.isEmpty(lastUpdateStr)?"":lastUpdateStr;
    }

    /**
     * Nested object under "live_info" that carries only a room id; it is separate from the
     * top-level roomId field read by getRoomId.
     */
    public static class LiveInfo {
        @SerializedName("room_id")
        public String roomId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    @SerializedName("video_url")
    private String videoUrl;

    public String getStoreType() {
        return storeType;
    }

    public String getNewDailyTips() {
        return newDailyTips;
    }


    public String getNewDailyTime() {
        return newDailyTime;
    }

    public String getHonestyImg() {
        return honestyImg;
    }


    @SerializedName("live_info")
    private LiveInfo liveInfo;
    @SerializedName("share_info")
    private String shareInfo;
    @SerializedName("exchangeable")
    private String exchangeable;
    @SerializedName("buy_rate")
    private String buyRate;
    @SerializedName("isAd")
    private String isAd;

    @SerializedName("honesty_img")
    private String honestyImg;

    @SerializedName("new_daily_tips")
    private String newDailyTips;

    @SerializedName("new_daily_time")
    private String newDailyTime;

    @SerializedName("store_detailinfo_vip_limit")
    private String vipStore;

    public int getVipStore() {
        // Same scheme as getCanshow: a string that StringUtil.isEmpty reports as empty gives 0,
        // otherwise it is parsed as an int.
        return StringUtil.isEmpty(vipStore) ? 0 : Integer.parseInt(vipStore);
    }

    @SerializedName("doorplate")
    private String doorplate;
    private boolean topStore;

    /**
     * A primitive int, so it stays 0 when the JSON has no "live_status".
     */
    @SerializedName("live_status")
    private int liveStatus;

    public String getShareInfo() {
        return shareInfo;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public boolean isExchangeable() {
        // Only the exact string "1" is true; null, "" or "true" give false.
        return "1".equals(exchangeable);
    }

    public String getBuyRate() {
        // buyRate is a fraction: it is multiplied by 100 and cut to an int, so "0.256" gives 25.6
        // and then "25%"; empty gives "0%", and non-numeric text throws NumberFormatException.
        return StringUtil.isEmpty(buyRate) ? "0%" : (int) (Float.parseFloat(buyRate) * 100) + "%";
    }

    public boolean isAd() {
        // Any non-empty value other than "0" counts as an ad, so "2" gives true while null and "0"
        // give false.
        return !TextUtils.isEmpty(isAd) && !isAd.equals("0");
    }

    @SerializedName("youzhi")
    private String youzhi;
    public boolean isVip(){
        // True only for "1"; the null and length checks run before equals.
        return youzhi != null && youzhi.length() != 0 && youzhi.equals("1");
    }


    @SerializedName("store_talent_activity_reason")
    private String storeTalentActivityReason;


    public String getReason() {
        return storeTalentActivityReason;
    }

    public boolean isStoreFav() {
        // True only when fav is exactly "1"; null or empty gives false.
        return fav != null && fav.length() != 0 && fav.equals("1");
    }

    public String getWapLink() {
        return wapLink;
    }

    public String getDescription() {
        return description;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getLastDate() {
        return lastDate;
    }

    public String getMonthUpdate() {
        return monthUpdate;
    }

    public String getMonthVisit() {
        return monthVisit;
    }

    public String getSaleStat() {
        return saleStat;
    }

    public boolean isAbout() {
        return isAbout;
    }

    public ArrayList<com.galvito.pilaipiwang.model.goods.Goods> getGoods() {
        return goods;
    }

    public String getAddress() {
        return address;
    }

    public String getMarket() {
        return market;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Returns the raw flag string, unlike isStoreFav, which returns a boolean.
     */
    public String getStoreFav() {
        return fav;
    }

    /**
     * Builds "address·market·doorplate" and skips an empty market or doorplate. A null address
     * counts as empty.
     */
    public String getRegion() {
        // A missing address still adds separators, so address null, market "M" and doorplate "12"
        // give "·M·12".
        String region = getAddress() == null ? "" : getAddress();
        if (getMarket() != null && getMarket().length() != 0) {
            region += "·" + getMarket();
        }
        if (doorplate != null && doorplate.length() != 0) {
            region += "·" + doorplate;
        }

        return region;
    }

    public String getRegionMarket() {
        // Same as getRegion without the doorplate, so "D", "M" and any doorplate give "D·M".
        String region = getAddress() == null ? "" : getAddress();
        if (getMarket() != null && getMarket().length() != 0) {
            region += "·" + getMarket();
        }
        return region;
    }

    public void setStoreFav(String fav) {
        // Replaces the raw flag in place; afterwards isStoreFav is true only if the new value is
        // "1".
        this.fav = fav;
    }
}
