/*
 * Models one server-configured entry whose fields cover banner, ad, activity, store and button
 * data, as Gson reads it from JSON. Several fields accept more than one key through alternate
 * names. The nested CustomerType holds the string codes for button and jump types. Id getters fall
 * back in order: getFactoryId and getStoreId try their own field, then dictValue, then relatedId,
 * and getId4Sensors tries id, then adId, then setId. isVipGrade, isGoldDiscount and
 * isYiShowHuoYuan read only "1" as true.
 */
package com.galvito.pilaipiwang.model.message;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.FileUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerService implements Serializable {
    /**
     * Gson fills this from mDictName, dict_name or image; if one object has several of these keys,
     * the last one read wins. The next four fields follow the same rule.
     */
    @SerializedName(value = "mDictName", alternate = {"dict_name", "image"})
    public String dictName;

    @SerializedName(value = "mButtonType", alternate = {"button_type", "buttonType"})
    public String buttonType;

    @SerializedName(value = "mDictValue", alternate = {"dict_value", "linker"})
    public String dictValue;

    /**
     * The attribute order is swapped, but mFactoryId is still the main key and factoryId the
     * alternate.
     */
    @SerializedName(alternate = "factoryId", value = "mFactoryId")
    private String factoryId;

    @SerializedName(value = "mZipImage", alternate = {"zip_image", "fileZip"})
    private String zipImage;

    @SerializedName("relatedId")
    private String relatedId;

    @SerializedName("bannerImg")
    private String bannerImg;

    @SerializedName("location_type")
    public String locationType;

    @SerializedName("scheduleDate")
    private String scheduleDate;

    @SerializedName("periodTimeStart")
    private String periodTimeStart;

    @SerializedName("periodTimeEnd")
    public String periodTimeEnd;
    @SerializedName("bannerName")
    public String bannerName;

    /**
     * An int, so it stays 0 when bannerHeight is missing.
     */
    @SerializedName("bannerHeight")
    private int bannerHeight;

    public String getDictName() {
        return dictName;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getDictValue() {
        return dictValue;
    }

    /**
     * Falls back only when factoryId is null or exactly "0": e.g. factoryId "0" with dictValue
     * "88" gives "88", and with both null it gives relatedId, which may be null. An empty
     * factoryId is returned as is.
     */
    public String getFactoryId() {

        if (factoryId != null && !factoryId.equals("0")) {
            return factoryId;
        }
        if (dictValue != null) {
            return dictValue;
        }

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

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public String getPeriodTimeStart() {
        return periodTimeStart;
    }

    public void setPeriodTimeStart(String periodTimeStart) {
        this.periodTimeStart = periodTimeStart;
    }

    public String getPeriodTimeEnd() {
        return periodTimeEnd;
    }

    public void setPeriodTimeEnd(String periodTimeEnd) {
        this.periodTimeEnd = periodTimeEnd;
    }

    public String getBannerName() {
        return bannerName;
    }


    public int getBannerHeight() {
        return bannerHeight;
    }

    //是否是zip的图片
    public boolean isZipImageUrl() {
        // Only the ending is checked, case-sensitively: "a/b.zip" is true, "a/b.ZIP" is false, and
        // null or empty returns false before endsWith runs.
        return !TextUtils.isEmpty(zipImage) && zipImage.endsWith("zip");
    }

    public String getZipImage() {
        return zipImage;
    }

    public String getZipDirPath() {
        // Passes zipImage straight to FileUtils.getFileName, with no null or zip check here, so
        // its result depends on that helper.
        return FileUtils.getFileName(zipImage);
    }


    /**
     * Only string constants. Every code is distinct, so a value matches at most one name, and
     * values must be compared with equals.
     */
    public static class CustomerType implements Serializable {

        public static final String CUSTOMER_BUTTON_TYPE_16 = "16";
        public static final String CUSTOMER_BUTTON_TYPE_9 = "9";
        public static final String BUTTON_TYPE_RED_PACK = "19";//红包
        public static final String BUTTON_TYPE_SUPER_VIP = "22";//超级会员

        /**
         * 每日必看活动
         */
        public static final String CUSTOMER_TYPE_ACTIVITY_DETAIL = "1";
        public static final String CUSTOMER_TYPE_DAILYUPDATE = "10";
        /**
         * 商铺详情
         */
        public static final String CUSTOMER_TYPE_STORE_DETAIL = "2";
        /**
         * 联系请求
         */
        public static final String CUSTOMER_TYPE_BUYER_DETAIL = "13";
        /**
         * 求购列表
         */
        public static final String CUSTOMER_TYPE_BUYER_LIST = "11";
        /**
         * 求购专场
         */
        public static final String CUSTOMER_TYPE_SPECAIL_DETAIL = "12";
        /**
         * 品牌较验（我要发布求购）
         */
        public static final String CUSTOMER_TYPE_NEW_BUYER_DETAIL = "14";
        /**
         * 带外部网页
         */
        public static final String CUSTOMER_TYPE_OPNE_BROWSER = "15";


        /**
         * 金币商城
         */
        public static final String CUSTOMER_TYPE_OPNE_MYGOLD = "17";
        /**
         * 用户信息
         */
        public static final String CUSTOMER_TYPE_USER_INFO_URL = "18";
        /**
         * 交易场
         */
        public static final String CUSTOMER_TYPE_TRADING_AREA = "3";
        /**
         * 发红包
         */
        public static final String CUSTOMER_TYPE_SEND_RED_PACKET = "4";
        /**
         * 搜货源
         */
        public static final String CUSTOMER_TYPE_SEARCH_GOODS = "5";
        /**
         * 开新店
         */
        public static final String CUSTOMER_TYPE_OPEN_NEW_STORE = "6";
        /**
         * 直播播放
         */
        public static final String CUSTOMER_TYPE_LIVE_PLAY = "7";

        /**
         * 直播列表
         */
        public static final String CUSTOMER_TYPE_LIVE_LIST = "8";
        /**
         * 商城直播列表
         */
        public static final String CUSTOMER_TYPE_LIVE_STOREDETAIL = "23";
        /**
         * 新人专区
         */
        public static final String CUSTOMER_TYPE_NEW_USER_ZONE = "24";
        /**
         * 定制直播列表
         */
        public static final String CUSTOMER_TYPE_CUSTOM_LIVE_LIST = "25";
        /**
         * 我的收藏直播列表
         */
        public static final String CUSTOMER_TYPE_MY_FAV_LIVE_LIST = "26";


        /**
         * 直播间选择模板
         * 27 直播模板
         */
        public static final String CUSTOMER_TYPE_LIVE_MODEL = "27";
        /**
         * 商品分类
         */
        public static final String CUSTOMER_TYPE_GOODS_CLASSIFY = "28";

        public static final String CUSTOMER_TYPE_FACTORY = "29";
        //无理由退货专区
        public static final String CUSTOMER_TYPE_NO_REASON_REFUND_GOODS = "30";
        /**
         * 宝贝明星列表
         */
        public static final String CUSTOMER_TYPE_STAR_GOODS_LIST_MODULE = "32";
        /**
         * 跳转到宝贝明星的商品专题（流量折上折  秒杀）
         */
        public static final String CUSTOMER_TYPE_STAR_GOODS = "31";

        /**
         * 原来首页栏目的商品详情页
         */
        public static final String CUSTOMER_TYPE_FACTORY_FIX_SUBJECT_DETAIL = "33";
        /**
         * 原来工厂货源的栏目
         */
        public static final String CUSTOMER_TYPE_FACTORY_SUBJECT_DETAIL = "34";

        //跳转到原生页面，注意参数的传递
        public static final String CUSTOMER_TYPE_TO_NATIVE_PAGE = "35";

        public static final String CUSTOMER_TYPE_TO_GOODS_DETAIL = "52";

    }

    @SerializedName("cmd")
    public String cmd;

    @SerializedName("id")
    private String id;

    /**
     * 服务器时间
     */
    @SerializedName("server_time")
    public Long servertime;

    /**
     * 广告结束时间
     */
    @SerializedName("ad_end_time")
    public Long adEndTime;

    /**
     * 广告ID
     */
    @SerializedName("ad_id")
    public String adId;

    @SerializedName("image2")
    public String image2;
    /**
     * 服务器给的图片
     */
    @SerializedName("icon")
    public String icon;

    @SerializedName("icon1")
    public String icon1;

    @SerializedName("icon2")
    public String icon2;

    @SerializedName("icon4")
    public String icon4;

    @SerializedName("uDeskUrl")
    public String uDeskUrl;

    /**
     * 倒计时
     */
    @SerializedName("countdown")
    public ArrayList<Long> countdown = new ArrayList<Long>();

    /**
     * Kept as text with no getter, so callers read it directly.
     */
    @SerializedName("type")
    public String type;

    @SerializedName("goods_gen")
    public String goods_gen;

    @SerializedName("remark")
    public String remark;
    /**
     * 字典中对应的店铺ID
     */
    @SerializedName("store_id")
    public String storeId;


    @SerializedName("business_id")
    public String businessId;

    @SerializedName("business_name")
    public String businessName;


    @SerializedName("store_name")
    public String storeName;


    /**
     * Kept as text; getSourceType turns it into an int.
     */
    @SerializedName("source_type")
    public String sourceType;

    @SerializedName("exchangeable")
    public String exchangeable;

    @SerializedName("article_id")
    private String articleId;

    @SerializedName("bull_id")
    private String bullId;

    /**
     * The field is named categoryId but is read from the key category.
     */
    @SerializedName("category")
    public String categoryId;

    /**
     * Read through daiXiao, which turns an empty string into null.
     */
    @SerializedName("daixiao")
    private String daixiao;

    @SerializedName("orderby")
    public String orderby;

    @SerializedName("open_class")
    private String openClass;

    @SerializedName("yishouhuo")
    private String yishouhuo;

    /**
     * set_id is the last fallback in getId4Sensors.
     */
    @SerializedName(value = "set_id")
    private String setId;

    @SerializedName("gold_discount")
    public String goldDiscount;

    @SerializedName("activity_des")
    private String activityDes;

    @SerializedName("activity_url")
    private String activityUrl;

    @SerializedName("sub_description")
    private String subDesc;

    @SerializedName("activity_name")
    private String activityName;

    @SerializedName("activity_image")
    private String activityImage;

    @SerializedName("description")
    private String description;

    @SerializedName("activity_sub_des")
    private String activitySubDes;

    @SerializedName("vip_grade")
    private String vipGrade;

    /**
     * Has no annotation, so Gson matches a key named show; setShow and isShow let callers change
     * and read it.
     */
    private boolean show;

    @SerializedName("room_id")
    public String roomID;


    @SerializedName("word")
    public String word;
    /**
     * 短描述
     */
    @SerializedName("intro")
    public String intro;

    /**
     * Comma-separated text, split by getSelectAttrIDs.
     */
    @SerializedName("attr_id")
    private String attr_id;

    /**
     * Reads isActivityBanner, which is declared below and starts as false.
     */
    public boolean isActivityBanner() {
        return isActivityBanner;
    }

    public void setActivityBanner(boolean activityBanner) {
        isActivityBanner = activityBanner;
    }

    private boolean isActivityBanner = false;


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
     * Gives null for both null and empty input, so callers need only a null test.
     */
    public String daiXiao() {
        if (TextUtils.isEmpty(daixiao)) {
            return null;
        }
        return daixiao;
    }

    /**
     * Returns 0 for null, empty or text that VerifyUtil.isInteger rejects; e.g. "3" gives 3 and
     * "abc" gives 0.
     */
    public int getSourceType() {
        if (TextUtils.isEmpty(sourceType)) {
            return 0;
        }
        if (VerifyUtil.isInteger(sourceType)) {
            if (TextUtils.isEmpty(sourceType))
                return 0;
            return Integer.parseInt(sourceType);
        } else {
            return 0;
        }

    }

    public String getOpenClass() {
        if (TextUtils.isEmpty(openClass))
            return "0";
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

    /**
     * Gives "" rather than null when id is missing.
     */
    public String getId() {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id;
    }

    /**
     * 没有ID 的情况下，取Ad_id，再没有则取set_id
     *
     * @return 需要的ID
     */
    public String getId4Sensors() {
        // Tests the raw id field, not getId, so an empty id moves on to adId; e.g. id "" with adId
        // "7" gives "7". If all three are empty it returns setId as is, which may be null.
        if (!TextUtils.isEmpty(id)) {
            return id;
        } else if (!TextUtils.isEmpty(adId)) {
            return adId;
        }
        return setId;
    }

    /**
     * True only for exactly "1"; "2", "" and null give false.
     */
    public boolean isVipGrade() {
        if (TextUtils.isEmpty(vipGrade))
            return false;
        if (vipGrade.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public String getIntro() {
        if (TextUtils.isEmpty(intro)) {
            return "";
        }
        return intro;
    }

    /**
     * Uses the same chain as getFactoryId but starts from storeId: e.g. storeId "0", dictValue
     * null and relatedId "12" give "12". Reading the public storeId field directly skips this
     * fallback.
     */
    public String getStoreId() {
        if (storeId != null && !storeId.equals("0")) {
            return storeId;
        }
        if (dictValue != null) {
            return dictValue;
        }

        return getRelatedId();
    }

    public boolean isYiShowHuoYuan() {
        return checkString(yishouhuo);
    }

    /**
     * The shared test behind isYiShowHuoYuan. isVipGrade and isGoldDiscount repeat the same check
     * inline.
     */
    private boolean checkString(String value) {
        if (TextUtils.isEmpty(value))
            return false;
        if (value.equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isGoldDiscount() {
        if (TextUtils.isEmpty(goldDiscount)) {
            return false;
        }
        if (goldDiscount.equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 用于各个选中专区的ID传递
     */
    public ArrayList<String> getSelectAttrIDs() {
        // Builds a new list on each call, and never returns null. e.g. attr_id "3,,5," gives
        // ["3","5"], because empty pieces are skipped and split drops trailing empties. A null or
        // empty attr_id gives an empty list.
        ArrayList<String> list = new ArrayList<>();
        if (!StringUtil.isEmpty(attr_id)) {
            for (String item : attr_id.split(",")) {
                if (!StringUtil.isEmpty(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public String getShowFragmentType() {
        // Returns "1" whatever the fields hold.
        return "1";
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    public String getBannerImg() {
        return bannerImg;
    }
}
