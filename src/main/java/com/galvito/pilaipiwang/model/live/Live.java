/*
 * Holds one live room as parsed by Gson, where the same datum can arrive under a camel-case key, a
 * snake-case key, or both, depending on the payload. Getters merge each pair: most try the
 * camel-case field first and fall back to the snake-case one when it is null or empty. Several
 * substitute a default such as "", "0" or 0 instead of returning null. Equality and hashing go
 * through getRoomID, so two records for the same room id are interchangeable in sets and maps;
 * fields are filled by deserialization and only a few have setters.
 */
package com.galvito.pilaipiwang.model.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.model.StoreCredit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播
 * isFactory 是否为工厂
 * factoryId 工厂编号
 * factoryGrade 工厂级别
 */
public class Live implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized Live
     * objects unreadable.
     */
    private static final long serialVersionUID = 3307249133162975046L;

    public static final String TYPE_BRONZE_LIVE = "2";
    public static final String TYPE_GOLD_LIVE = "3";

    @SerializedName("store_name")
    private String store_name;//店铺名称
    /**
     * No annotation, so Gson binds it by the field name live_type itself.
     */
    private String live_type;
    /**
     * Both spellings are boxed so a missing key stays null; isRedPackets() consults the camel-case
     * one first.
     */
    @SerializedName("is_red_packets")
    private Boolean is_red_packets;
    @SerializedName("isRedPackets")
    private Boolean isRedPackets;
    @SerializedName("store_brand_label")
    private String store_brand_label;
    @SerializedName("live_status")
    private String live_status;

    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("storeLogo")
    private String storeLogo;
    /**
     * The false default survives only when the key is absent, because Gson keeps what the
     * no-argument constructor set, but an explicit JSON null is written over it.
     */
    @SerializedName("isFactory")
    private Boolean isFactory = false;
    @SerializedName("factoryId")
    private String factoryId;
    /**
     * The JSON key differs from the field name: getFactoryGrade returns whatever arrives under
     * factoryPackageId.
     */
    @SerializedName("factoryPackageId")
    private String factoryGrade;
    @SerializedName("isAdvert")
    private Boolean isAdvert;

    @SerializedName("activity_mark")
    private String activityMark;
    @SerializedName("medalUrlMulti")
    private List<String> medalUrlMulti;
    @SerializedName("medal_url_multi")
    private List<String> medal_url_multi;

    @SerializedName("honestyImg")
    private String honestyImg;
    @SerializedName("honesty_img")
    private String honesty_img;

    @SerializedName("live_goods_img")
    private ArrayList<LiveGoodsImage> live_goods_img;
    @SerializedName("liveGoodsImg")
    private ArrayList<LiveGoodsImage> liveGoodsImg;

    @SerializedName("totalScore")
    private String totalScore;
    @SerializedName("total_score")
    private String total_score;

    /**
     * Primitive, so it reads 0 when the key is absent.
     */
    @SerializedName("liveEndTime")
    private long liveEndTime;

    @SerializedName("roomId")
    private String roomId;

    @SerializedName("storeTradingAreaName")
    private String storeTradingAreaName;
    @SerializedName("storeBrandLabel")
    private String storeBrandLabel;
    @SerializedName("type")
    private int type;
    @SerializedName("storeCredit")
    private StoreCredit storeCredit;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("share_pic")
    private String sharePic;
    @SerializedName("goods_count")
    private String goodsCount;
    @SerializedName("storeTypeExtend")
    private int storeTypeExtend;
    @SerializedName("order_amount")
    private String orderAmount;        // 总交易额
    /**
     * Order states keyed by string, handed out as-is by getOrder.
     */
    @SerializedName("order")
    private HashMap<String, ChatLive.OrderStatus> order;
    @SerializedName("push_urls")
    private String pushUrls;

    @SerializedName("talent_id")
    private String talentId;
    @SerializedName("store_id")
    private String store_id;
    @SerializedName("store_logo")
    private String store_logo;
    @SerializedName("store_credit")
    private StoreCredit store_credit;
    @SerializedName("store_type_extend")
    private int store_type_extend;
    @SerializedName("remind_status")
    private int remind_status;
    @SerializedName("room_id")
    private String room_id;
    @SerializedName("room_name")
    private String room_name;
    @SerializedName("room_cover")
    private String room_cover;
    @SerializedName("groupid")
    private String groupID;    // 聊天室id
    @SerializedName("live_pass")
    private String password;   // 直播间密码
    @SerializedName("remindStatus")
    private int remindStatus;
    @SerializedName("roomCover")
    private String roomCover;
    @SerializedName("roomName")
    private String roomName;
    /**
     * getPullUrls prefers pullUrls whenever it is non-null, even if the URLs inside it are empty.
     */
    @SerializedName("pull_urls")
    private PullUrl pull_urls;//拉流地址
    @SerializedName("pullUrls")
    private PullUrl pullUrls;//拉流地址
    @SerializedName("fav")
    private String fav;
    @SerializedName("collect")
    private String collect;
    @SerializedName("viewer")
    private String viewer;
    @SerializedName("sales")
    private String sales;

    @SerializedName("live_etime")
    private String liveETime;
    @SerializedName("live_btime")
    private String liveBeginTime;
    @SerializedName("live_date_string")
    private String liveDateString;
    /**
     * Boxed so absence is null; getLikes turns that into 0.
     */
    @SerializedName("likes")
    private Integer likes;//点赞量
    @SerializedName("pushUrlsPc")
    private String pushUrlsPc;//推流地址
    @SerializedName("solr_score")
    public String solrScore;

    @SerializedName("releaseCategory")
    public String releaseCategory;
    @SerializedName("planId")
    public String planId;
    @SerializedName("unitId")
    public String unitId;
    @SerializedName("live_user_cate_level")
    public String liveUserCateLevel;
    @SerializedName("quality")
    public String quality;
    @SerializedName("freeShippingWords")
    public String freeShippingWords;
    //直播列表结束时间
    @SerializedName("liveListEndTime")
    public String liveListEndTime;

    /**
     * Not annotated; Gson still binds it from a releaseEndDate key, and setReleaseEndDate can
     * overwrite it afterwards.
     */
    private long releaseEndDate;

    //直播状态，"1" 为正在直播
    @SerializedName("liveStatus")
    private String liveStatus;

    public Boolean isFactory() {
        return isFactory;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryGrade() {
        return factoryGrade;
    }

    public Boolean getAdvert() {
        return isAdvert;
    }

    public void setAdvert(Boolean advert) {
        isAdvert = advert;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStoreTradingAreaName() {
        return storeTradingAreaName;
    }

    public void setStoreTradingAreaName(String storeTradingAreaName) {
        this.storeTradingAreaName = storeTradingAreaName;
    }

    /**
     * Declared after its accessors; field order has no effect on Gson binding or on the getters.
     */
    @SerializedName("city")
    private String city;

    public String getLive_type() {
        return live_type;
    }

    public void setLive_type(String live_type) {
        this.live_type = live_type;
    }

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    /**
     * Reads both label spellings, and because store_brand_label is checked second it wins when
     * both are non-empty: storeBrandLabel "52" with store_brand_label "53" yields the direct tag.
     * Only "52" and "53" map to drawables; anything else returns 0, which is never a valid
     * resource id, so callers can treat it as no badge.
     */
    public int getStoreBrandDrawableRes() {
        String brandName = null;
        if (!TextUtils.isEmpty(storeBrandLabel)) {
            brandName = storeBrandLabel;
        }
        if (!TextUtils.isEmpty(store_brand_label)) {
            brandName = store_brand_label;
        }
        if (brandName != null && brandName.equals("52")) {
            return R.drawable.ic_store_brand_tag_specialty;
        } else if (brandName != null && brandName.equals("53")) {
            return R.drawable.ic_store_brand_tag_direct;
        }
        return 0;
    }

    /**
     * When totalScore is null or empty, total_score is returned as it is, possibly null.
     */
    public String getTotalScore() {
        if (!TextUtils.isEmpty(totalScore)) {
            return totalScore;
        }
        return total_score;
    }

    /**
     * Never returns null; a missing talent id becomes "".
     */
    public String getTalentId() {
        if (TextUtils.isEmpty(talentId)) {
            return "";
        }
        return talentId;
    }

    public String getActivityMark() {
        return activityMark;
    }

    /**
     * An empty camel-case list counts as absent, so the snake-case list is returned instead, and
     * that one may be null.
     */
    public List<String> getMedalUrlMulti() {
        if (this.medalUrlMulti != null && this.medalUrlMulti.size() > 0) {
            return this.medalUrlMulti;
        }
        return medal_url_multi;
    }

    /**
     * The camel-case flag wins whenever it is present, even if false: isRedPackets false with
     * is_red_packets true returns false. Both missing gives false.
     */
    public boolean isRedPackets() {
        if (isRedPackets != null) {
            return isRedPackets.booleanValue();
        } else if (is_red_packets != null) {
            return is_red_packets.booleanValue();
        } else {
            return false;
        }
    }

    public int getType() {
        return type;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * Same rule as getMedalUrlMulti: a non-empty liveGoodsImg wins, else live_goods_img, which may
     * be null.
     */
    public ArrayList<LiveGoodsImage> getImages() {
        if (this.liveGoodsImg != null && this.liveGoodsImg.size() > 0) {
            return this.liveGoodsImg;
        }
        return live_goods_img;
    }

    public String getHonestyImg() {
        if (!TextUtils.isEmpty(honestyImg)) {
            return honestyImg;
        }
        return honesty_img;
    }

    /**
     * Never null: storeName, then store_name, then "".
     */
    public String getStoreName() {
        if (!TextUtils.isEmpty(storeName)) {
            return storeName;
        } else if (!TextUtils.isEmpty(store_name)) {
            return store_name;
        } else {
            return "";
        }
    }

    public String getPassword() {
        return password;
    }

    /**
     * Unlike getStoreName, falls back to store_id without a default, so the result can be null.
     */
    public String getStoreID() {
        if (!TextUtils.isEmpty(storeId)) {
            return storeId;
        }
        return store_id;
    }

    public HashMap<String, ChatLive.OrderStatus> getOrder() {
        return order;
    }

    public String getPushUrls() {
        return pushUrls;
    }

    /**
     * Never null: roomId, then room_id, then "0". equals and hashCode depend on that, so records
     * with no room id at all share "0".
     */
    public String getRoomID() {
        if (!TextUtils.isEmpty(roomId)) {
            return roomId;
        } else if (!TextUtils.isEmpty(room_id)) {
            return room_id;
        }
        return "0";
    }

    public String getRoomName() {
        if (!TextUtils.isEmpty(roomName)) {
            return roomName;
        }
        return room_name;
    }

    /**
     * Both branches return live_status, so this yields the snake-case status exactly as parsed,
     * null and empty included.
     */
    public String getPhpLiveStatus() {
        if (!TextUtils.isEmpty(live_status)) {
            return live_status;
        }
        return live_status;
    }

    /**
     * Camel-case liveStatus first, else live_status; isOpen builds on this.
     */
    public String getLiveStatus() {
        if (!TextUtils.isEmpty(liveStatus)) {
            return liveStatus;
        }
        return live_status;
    }

    /**
     * Comparison from the literal side, so a null status gives false; liveStatus empty with
     * live_status "1" still gives true through the fallback.
     */
    public boolean isOpen() {
        return "1".equals(getLiveStatus());
    }

    /**
     * A credit object counts only with a non-empty icon and a level above 0: storeCredit at level
     * 0 with store_credit at level 2 returns store_credit's icon. Neither qualifying gives "".
     */
    public String getStoreCredit() {
        if (storeCredit != null && !TextUtils.isEmpty(storeCredit.getLevelIcon()) && storeCredit.getLevel() > 0) {
            return storeCredit.getLevelIcon();
        } else if (store_credit != null && !TextUtils.isEmpty(store_credit.getLevelIcon()) && store_credit.getLevel() > 0) {
            return store_credit.getLevelIcon();
        }
        return "";
    }

    public int getLikes() {
        if (likes == null) {
            return 0;
        } else {
            return likes;
        }
    }

    public String getSharePic() {
        return sharePic;
    }

    /**
     * Stringifies liveStatus(), the larger remind value: remind_status 0 and remindStatus 1 give
     * "1".
     */
    public String getRemindStatus() {
        return String.valueOf(liveStatus());
    }

    /**
     * 综合remindStatus和remind_status，取较大值
     */
    public int liveStatus() {
        // Both are primitives that read 0 when absent, so a missing key never outweighs a value
        // set under the other spelling.
        return Math.max(remind_status, remindStatus);
    }

    public String getLiveDateString() {
        return liveDateString;
    }

    public String getLiveBeginTime() {
        return liveBeginTime;
    }

    /**
     * Two Live objects are equal when their room ids match, "0" fallback included; otherwise
     * Object identity decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Live && ((Live) o).getRoomID().equals(getRoomID())) {
            return true;
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Built from the same room id as equals, keeping the two consistent for hash-based
        // collections.
        return getRoomID().hashCode();
    }

    public String getGoodsCount() {
        return goodsCount;
    }

    @Deprecated
    public String getLiveETime() {
        return liveETime;
    }

    public String getRoomCover() {
        if (!TextUtils.isEmpty(roomCover)) {
            return roomCover;
        }
        return room_cover;
    }

    public String getStoreLogo() {
        if (!TextUtils.isEmpty(storeLogo)) {
            return storeLogo;
        }
        return store_logo;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Only the exact string "1" means favourited; null or any other value is false.
     */
    public boolean isFav() {
        return "1".equals(fav);
    }

    public String getFav() {
        return fav;
    }

    /**
     * An empty or missing collect count reads as "0".
     */
    public String getCollect() {
        if (TextUtils.isEmpty(collect)) {
            return "0";
        } else {
            return this.collect;
        }
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    /**
     * An empty viewer value is replaced by a ready-made zero-viewer label rather than a bare
     * number.
     */
    public String getViewer() {
        if (TextUtils.isEmpty(viewer)) {
            return "0人观看";
        }
        return viewer;
    }

    public String getGroupID() {
        return groupID;
    }

    public PullUrl getPullUrls() {
        if (this.pullUrls != null) {
            return this.pullUrls;
        }
        return pull_urls;
    }

    public String getSales() {
        return sales;
    }


    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setReleaseCategory(String releaseCategory) {
        this.releaseCategory = releaseCategory;
    }

    //直播列表结束时间
    public String getLiveListEndTime() {
        return liveListEndTime;
    }

    public String getReleaseCategory() {
        return releaseCategory;
    }


    public String getPlanId() {
        return planId;
    }


    public String getUnitId() {
        return unitId;
    }

    /**
     * Stream addresses at four quality levels. Being a non-static inner class, each instance keeps
     * a reference to its enclosing Live, which Java serialization writes along with it.
     */
    public class PullUrl implements Serializable {
        @SerializedName("original")
        private String original;
        @SerializedName("smooth")
        private String smooth;
        @SerializedName("sd")
        private String SD;
        @SerializedName("hd")
        private String HD;

        public String getOriginal() {
            return original;
        }

        public String getSmooth() {
            return smooth;
        }

        public String getSD() {
            return SD;
        }

        public String getHD() {
            return HD;
        }
    }

    public long getReleaseEndDate() {
        return releaseEndDate;
    }

    public void setReleaseEndDate(long releaseEndDate) {
        this.releaseEndDate = releaseEndDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }


}
