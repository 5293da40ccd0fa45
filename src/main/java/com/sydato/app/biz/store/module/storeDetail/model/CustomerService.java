/*
 * Gson-mapped record of one configurable entry such as a banner, popup or ad slot, carrying ids,
 * texts, images, a type code and timing fields mostly as raw strings. Getters normalize that data
 * for callers. Empty values become defaults, flags equal to "1" become booleans, a comma list
 * becomes a list, and several ids fall back to other fields. Two flags, the activity-banner mark
 * and the shown mark, have no @SerializedName and change through their setters. The nested
 * CustomerType holds string code constants.
 */
package com.sydato.app.biz.store.module.storeDetail.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.FileUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerService implements Serializable {

    /**
     * 地址栏地址
     */
    @SerializedName("activity_url")
    private String activityUrl;

    @SerializedName("activity_des")
    private String activityDes;

    @SerializedName("activity_sub_des")
    private String activitySubDes;

    @SerializedName("activity_image")
    private String activityImage;

    @SerializedName("activity_name")
    private String activityName;

    /**
     * 传递的字符串
     */
    @SerializedName(value = "mDictValue", alternate = {"dict_value", "linker"})
    public String dictValue;

    /**
     * bannerId
     */
    @SerializedName("id")
    private String id;

    @SerializedName("sub_description")
    private String subDesc;

    @SerializedName("description")
    private String description;

    @SerializedName("word")
    public String word;

    /**
     * callName
     */
    @SerializedName("type")
    public String type;

    @SerializedName("room_id")
    public String roomID;

    @SerializedName("article_id")
    private String articleId;

    /**
     * Read from "mFactoryId" or "factoryId"; getFactoryId treats the value "0" like a missing one.
     */
    @SerializedName(value = "mFactoryId", alternate = {"factoryId"})
    private String factoryId;

    @SerializedName("bull_id")
    private String bullId;

    @SerializedName("daixiao")
    private String daixiao;

    @SerializedName("source_type")
    public String sourceType;

    @SerializedName("store_name")
    public String storeName;

    @SerializedName("icon4")
    public String icon4;

    @SerializedName("icon")
    public String icon;

    @SerializedName("icon1")
    public String icon1;

    @SerializedName("icon2")
    public String icon2;

    @SerializedName("intro")
    public String intro;

    @SerializedName("store_id")
    public String storeId;

    @SerializedName("goods_gen")
    public String goods_gen;

    @SerializedName("gold_discount")
    public String goldDiscount;

    @SerializedName("category")
    public String categoryId;

    //新手专享
    @SerializedName("exchangeable")
    public String exchangeable;

    @SerializedName("set_id")
    private String setId;

    @SerializedName("ad_id")
    public String adId;

    /**
     * Boxed Long, so it stays null when the key is absent; unboxing it without a null check throws
     * NullPointerException.
     */
    @SerializedName("ad_end_time")
    public Long adEndTime;

    /**
     * Boxed like adEndTime, so it is null when absent.
     */
    @SerializedName("server_time")
    public Long servertime;

    /**
     * Starts as an empty list; Gson builds the object through the default constructor, so the list
     * stays non-null when the key is absent and is replaced when it is present.
     */
    @SerializedName("countdown")
    public ArrayList<Long> countdown = new ArrayList<>();

    @SerializedName("yishouhuo")
    private String yishouhuo;

    @SerializedName("business_id")
    public String businessId;

    @SerializedName("image2")
    public String image2;

    @SerializedName("attr_id")
    private String attr_id;

    /**
     * Accepted under any of three keys; if a payload carries more than one, Gson keeps the value
     * it reads last.
     */
    @SerializedName(value = "mButtonType", alternate = {"button_type", "buttonType"})
    public String buttonType;

    /**
     * Also filled from an "image" key, so an "image" value lands in this field.
     */
    @SerializedName(value = "mDictName", alternate = {"dict_name", "image"})
    public String dictName;

    @SerializedName("vip_grade")
    private String vipGrade;

    @SerializedName("uDeskUrl")
    public String uDeskUrl;

    /**
     * 频道来源
     */
    @SerializedName("orderby")
    public String orderby;

    /**
     * 开屏类型
     */
    @SerializedName(value = "cmd", alternate = {})
    public String cmd;



    @SerializedName("open_class")
    private String openClass;

    @SerializedName("business_name")
    public String businessName;



    /**
     * 是否为活动banner
     */
    private boolean isActivityBanner = false;

    public boolean isActivityBanner() {
        return isActivityBanner;
    }

    public void setActivityBanner(boolean activityBanner) {
        isActivityBanner = activityBanner;
    }

    /**
     * Passes zipImage unchecked, possibly null, to FileUtils.getFileName; unlike isZipImageUrl, no
     * empty or suffix test is made first.
     */
    public String getZipDirPath() {
        return FileUtils.getFileName(zipImage);
    }

    /**
     * Filled from "mZipImage", "zip_image" or "fileZip"; isZipImageUrl and getZipDirPath both read
     * it.
     */
    @SerializedName(value = "mZipImage", alternate = {"zip_image", "fileZip"})
    private String zipImage;

    @SerializedName("remark")
    public String remark;

    @SerializedName("relatedId")
    private String relatedId;

    @SerializedName("location_type")
    public String locationType;

    @SerializedName("scheduleDate")
    private String scheduleDate;
    @SerializedName("periodTimeStart")
    private String periodTimeStart;
    @SerializedName("periodTimeEnd")
    public String periodTimeEnd;

    /**
     * Primitive int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("bannerHeight")
    private int bannerHeight;

    /**
     * Resolves the id in three steps: factoryId unless it is null or "0", then dictValue (read
     * from "mDictValue", "dict_value" or "linker") if non-null, then relatedId. Example: factoryId
     * "0", dictValue null, relatedId "42" returns "42". An empty factoryId is neither null nor
     * "0", so it is returned as is, and the result is null when all three are missing.
     */
    public String getFactoryId() {
        if(factoryId != null && !factoryId.equals("0")) { return factoryId; }
        if(dictValue != null) { return dictValue; }
        return getRelatedId();
    }

    public String getRelatedId() {
        return relatedId;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setScheduleDate(String s) {
        this.scheduleDate=s;
    }

    public String getPeriodTimeStart() {
        return periodTimeStart;
    }

    public void setPeriodTimeStart(String s) {
        this.periodTimeStart=s;
    }

    public String getPeriodTimeEnd() {
        return periodTimeEnd;
    }

    public void setPeriodTimeEnd(String s) {
        this.periodTimeEnd=s;
    }

    @SerializedName("bannerName")
    public String bannerName;

    public String getBannerName() {
        return bannerName;
    }



    public int getBannerHeight() {
        return bannerHeight;
    }

    /**
     * Defaults to false; within this class only setShow changes it and isShow reads it.
     */
    private boolean show;//是否曝光

    /**
     * True for non-empty values ending in "zip"; the test is case-sensitive and needs no dot, so
     * "a.ZIP" gives false and "abczip" gives true.
     */
    public boolean isZipImageUrl() {
        return !TextUtils.isEmpty(zipImage) && zipImage.endsWith("zip");
    }

    public String getZipImage() {
        return zipImage;
    }

    /**
     * Never returns null: a null or empty id becomes an empty string, so callers can compare or
     * concatenate without a null check.
     */
    public String getId() {
        if (TextUtils.isEmpty(id)) return "";
        return id;
    }

    /**
     * Picks the first non-empty id in order: id, then adId, then setId. Example: id empty and adId
     * "7" returns "7". The last branch returns setId unchecked, so the result may be null or
     * empty.
     */
    public String getId4Sensors() {
        if (!TextUtils.isEmpty(id)) {
            return id;//banner id
        } else if (!TextUtils.isEmpty(adId)) {
            return adId;//弹窗 id
        } else {
            return setId;//广告位 id
        }
    }

    public void setShow(boolean b) {
        this.show = b;
    }

    public boolean isShow() {
        return show;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getBullId() {
        return bullId;
    }

    /**
     * Maps an empty string to null so callers need only a null test; a non-empty value is returned
     * unchanged.
     */
    public String daiXiao() {
        return TextUtils.isEmpty(daixiao) ? null : daixiao;
    }

    /**
     * Returns 0 when sourceType is null or empty or when VerifyUtil.isInteger rejects it,
     * otherwise the parsed value; "3" gives 3 and "abc" gives 0.
     */
    public int getSourceType() {
        if(TextUtils.isEmpty(sourceType)){
            return 0;
        }
        if (VerifyUtil.isInteger(sourceType)) {
            if (TextUtils.isEmpty(sourceType)) {
                return 0;
            } else {
                return Integer.parseInt(sourceType);
            }
        }
        return 0;
    }

    /**
     * Substitutes "0" for a null or empty openClass, so the result is never null.
     */
    public String getOpenClass() {
        if(TextUtils.isEmpty(openClass)){
            return "0";
        }
        return openClass;
    }


    public String getActivityDes() {
        return activityDes;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getSubDesc() {
        return subDesc;
    }


    public String getActivityName() {
        return activityName;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public String getDescription() {
        return description;
    }

    public String getActivitySubDes() {
        return activitySubDes;
    }

    //1：会员 0非会员
    public boolean isVipGrade() {
        // Only the exact string "1" gives true; null, empty, "0" or " 1" all give false.
        if(TextUtils.isEmpty(vipGrade)){
            return false;
        }
        if(vipGrade.equals("1")){
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string instead of null so the intro can be shown directly.
     */
    public String getIntro() {
        return TextUtils.isEmpty(intro) ? "" : intro;
    }

    /**
     * Same three-step fallback as getFactoryId: storeId unless null or "0", then dictValue, then
     * relatedId. Example: storeId null and dictValue "15" returns "15". An empty storeId is
     * returned as is.
     */
    public String getStoreId() {
        if(storeId != null && !storeId.equals("0")) { return storeId; }
        if(dictValue != null) { return dictValue;}
        return getRelatedId();
    }

    /**
     * Delegates to checkString, so only a yishouhuo value of exactly "1" gives true.
     */
    public boolean isYiShowHuoYuan(){
        return checkString(yishouhuo);
    }

    /**
     * 是否为1
     * @param string
     * @return true 为1  false不为1或者为空
     */
    private boolean checkString(String string){
        if(TextUtils.isEmpty(string)){
            return false;
        }
        if(string.equals("1")){
            return true;
        }
        return false;
    }

    /**
     * 是否参与黄金折扣
     * @return
     */
    public boolean isGoldDiscount(){
        // Same exact-"1" test as checkString, written out inline for goldDiscount.
        if(TextUtils.isEmpty(goldDiscount)){
            return false;
        }
        if(goldDiscount.equals("1")){
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh list on each call, so callers may modify it; a null or empty attr_id gives an
     * empty list.
     */
    public ArrayList<String> getSelectAttrIDs(){
        ArrayList<String> selectAttrIds = new ArrayList<>();
        if (!StringUtil.isEmpty(attr_id)) {
            // String.split drops trailing empty pieces but keeps inner ones, so "3,,5," splits to
            // "3", "", "5" and the loop below skips the empty middle piece, leaving 3 and 5.
            String[] attrSplit = attr_id.split(",");

            for (String s1 : attrSplit) {
                if (!StringUtil.isEmpty(s1)) {
                    selectAttrIds.add(s1);
                }
            }
        }
        return selectAttrIds;
    }


    /**
     * 1:自营类型的banner
     * @return
     */
    public String getShowFragmentType(){
        // Returns "1" regardless of any field, so every instance reports the same fragment type.
        return "1";
    }

    /**
     * Holds code values as String constants, so they must be compared with equals against string
     * fields rather than numerically; the numbering is not contiguous.
     */
    public static class CustomerType implements Serializable{
        /**
         * 新手专享去开店
         */
        public static final String CUSTOMER_TYPE_OPEN_NEW_STORE = "6";

        /**
         * 直播
         */
        public static final String CUSTOMER_TYPE_LIVE_PLAY = "7";


        /**
         * 直播列表
         */
        public static final String CUSTOMER_TYPE_LIVE_LIST = "8";

        /**
         * 活动详情
         */
        public static final String CUSTOMER_TYPE_ACTIVITY_DETAIL = "1";

        /**
         * 店铺详情
         */
        public static final String CUSTOMER_TYPE_STORE_DETAIL = "2";

        /**
         * 交易专区
         */
        public static final String CUSTOMER_TYPE_TRADING_AREA = "3";

        /**
         * 发谷子
         */
        public static final String CUSTOMER_TYPE_SEND_RED_PACKET = "4";

        /**
         * 搜索关键词
         */
        public static final String CUSTOMER_TYPE_SEARCH_GOODS = "5";

        /**
         * 每日上新
         */
        public static final String CUSTOMER_TYPE_DAILYUPDATE = "10";

        /**
         * 排行榜
         */
        public static final String CUSTOMER_TYPE_BUYER_LIST = "11";

        /**
         * 专题详情
         */
        public static final String CUSTOMER_TYPE_SPECAIL_DETAIL = "12";

        /**
         * 买手详情
         */
        public static final String CUSTOMER_TYPE_BUYER_DETAIL = "13";

        public static final String CUSTOMER_TYPE_NEW_BUYER_DETAIL = "14";

        public static final String CUSTOMER_TYPE_OPNE_BROWSER = "15";

        /**
         * 签到积分
         */
        public static final String CUSTOMER_BUTTON_TYPE_16 = "16";



        public static final String CUSTOMER_BUTTON_TYPE_9 = "9";
        public static final String BUTTON_TYPE_RED_PACK = "19";

        /**
         * 跳转自己的钱包
         */
        public static final String CUSTOMER_TYPE_OPNE_MYGOLD = "17";

        /**
         * H5个人资料页
         */
        public static final String CUSTOMER_TYPE_USER_INFO_URL = "18";

        public static final String BUTTON_TYPE_SUPER_VIP = "22";

        /**
         * 直播间
         */
        public static final String CUSTOMER_TYPE_LIVE_STOREDETAIL = "23";

        //专区页新手专区
        public static final String CUSTOMER_TYPE_NEW_USER_ZONE = "24";

        public static final String CUSTOMER_TYPE_CUSTOM_LIVE_LIST = "25";

        /**
         * 我的关注
         */
        public static final String CUSTOMER_TYPE_MY_FAV_LIVE_LIST = "26";



        public static final String CUSTOMER_TYPE_LIVE_MODEL = "27";

        /**
         * 全部商品分类
         */
        public static final String CUSTOMER_TYPE_GOODS_CLASSIFY = "28";
        /**
         * 1919超级个人主页
         */
        public static final String CUSTOMER_TYPE_FACTORY = "29";
        /**
         * 无理由退款商品列表
         */
        public static final String CUSTOMER_TYPE_NO_REASON_REFUND_GOODS = "30";
        /**
         * 精品商品页
         */
        public static final String CUSTOMER_TYPE_STAR_GOODS = "31";
        /**
         * 精品商品分组模块
         */
        public static final String CUSTOMER_TYPE_STAR_GOODS_LIST_MODULE = "32";
        /**
         *
         * 工厂固定专题动态
         */
        public static final String CUSTOMER_TYPE_FACTORY_FIX_SUBJECT_DETAIL = "33";

        /**
         *
         * 工厂专题动态
         */
        public static final String CUSTOMER_TYPE_FACTORY_SUBJECT_DETAIL = "34";
        /**
         * 跳转到app可跳转的原生页
         */
        public static final String CUSTOMER_TYPE_TO_NATIVE_PAGE= "35";
        /**
         * 跳转到商品详情页（商品id以参数的方式传递）
         */
        public static final String CUSTOMER_TYPE_TO_GOODS_DETAIL= "52";

    }

}
