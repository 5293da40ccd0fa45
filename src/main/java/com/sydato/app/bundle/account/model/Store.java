/*
 * Models a store as Gson reads it from JSON, with each field bound to a key through
 * SerializedName, and is Java-Serializable. Most accessors return the raw field. Several turn a
 * null or empty string into a display default such as "", "0", "--" or -1. Others parse numeric
 * text to int or float and throw NumberFormatException on non-numeric text. Setters let screens
 * edit single fields in place. The int constants classify the parsed store type from getStoreType
 * and the state from getState and isOpenStatus. Nested and sibling types carry the return address,
 * applications, credit, level and live info.
 */
package com.sydato.app.bundle.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.bundle.account.R;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class Store implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized Store data readable while it is unchanged;
     * changing it makes earlier serialized instances fail with InvalidClassException.
     */
    static final long serialVersionUID = 1978566722955396744L;

    /**
     * getStoreType returns this when the store type text is null or empty.
     */
    public static final int STORE_TYPE_RE_SELECT = -1;//未选择
    public static final int STORE_TYPE_PAY = -2;

    /**
     * Codes 0 to 2 are compared with the value parsed by getStoreType.
     */
    public static final int STORE_TYPE_ENTITY = 0;//实体店
    public static final int STORE_TYPE_FACTORY = 1;//厂家直销
    public static final int STORE_TYPE_NET = 2;//网络店

    /**
     * Shares the value 3 with STORE_NEW_TYPE_ENTITY, so comparing getStoreType() against either
     * constant matches the same stores.
     */
    public static final int STORE_TYPE_ERROR = 3;//找不到

    /**
     * New-scheme store type codes 3 and 4, compared with getStoreType like the older codes.
     */
    public static final int STORE_NEW_TYPE_ENTITY = 3;//实体店（新）
    public static final int STORE_NEW_TYPE_FACTORY = 4;//厂家直销（新）

    //店铺状态
    public static final int STORE_TYPE_WAIT = 0;//待审核
    /**
     * The state codes are compared with the state field, as isOpenStatus does with
     * STORE_TYPE_OPEN. They are not compared with the store type, even though their values 0 to 2
     * repeat the type codes.
     */
    public static final int STORE_TYPE_OPEN = 1;//正常营业中
    public static final int STORE_TYPE_CLOSE = 2;//关闭

    //厂家直供
    @SerializedName("isFactory")
    private Boolean isFactory = false;

    @SerializedName("factoryId")
    private String factoryId;

    /**
     * Gson fills factoryGrade from the JSON key factoryPackageId, not from a key with the field's
     * own name.
     */
    @SerializedName("factoryPackageId")
    private String factoryGrade;


    @SerializedName("goods_list")
    private List<StoreGoodsBrief> goodsList;

    @SerializedName("live_info")
    private StoreLiveInfo liveInfo;


    @SerializedName("add_time")
    private String addTime;

    @SerializedName("arbitration_count")
    private int arbitrationCount;

    /**
     * Holds a fraction as text; getBuyRate turns it into a whole-number percentage.
     */
    @SerializedName("buy_rate")
    private String buy_rate;

    @SerializedName("business_close_time")
    private String businessCloseTime;

    @SerializedName("business_open_time")
    private String businessOpenTime;

    @SerializedName("cate_id")
    private String cateId;

    @SerializedName("collect")
    private String collect;

    /**
     * The close result and its code keep the field spelling clsoe. Their getters return "" and "0"
     * when the value is null or empty.
     */
    @SerializedName("close_store_result")
    private String clsoeStoreResult;

    @SerializedName("close_store_result_code")
    private String clsoeStoreResultCode;

    @SerializedName("description")
    private String description;

    @SerializedName("doorplate")
    private String doorplate;

    /**
     * setExchangeable stores its boolean here as the text "1" or "0".
     */
    @SerializedName("exchangeable")
    private String exchangeable;

    @SerializedName("fans")
    private String fans;

    @SerializedName("fans_string")
    private String fansString;

    @SerializedName("fav")
    private String fav;

    @SerializedName("floor")
    private String floor;

    public boolean isExchangeable() {
        return false;
    }


    @SerializedName("im_qq")
    private String imQQ;

    @SerializedName("im_weixin")
    private String imWeixin;

    /**
     * isDeficiency() is true only when this is exactly 1; the default 0 and every other value give
     * false.
     */
    @SerializedName("is_deficiency")
    private int isDeficiency;

    @SerializedName("is_shipping")
    private String isShipping;


    /**
     * Has no SerializedName. setModifyLicense sets it to mark that the license fields are being
     * edited.
     */
    private boolean isModifyLicense;

    @SerializedName("license_img")
    private String licenseImg;

    @SerializedName("license_msg")
    private String licenseMsg;

    @SerializedName("license_name")
    private String licenseName;

    @SerializedName("license_number")
    private String licenseNumber;

    /**
     * The bond amount as text, parsed to float by getHonestyHond.
     */
    @SerializedName("honesty_bond")
    private String honestyHond;

    @SerializedName("market_id")
    private String marketId;

    @SerializedName("market_name")
    private String marketName;

    @SerializedName("month_goods")
    private String monthGoods;

    @SerializedName("month_view")
    private String monthView;

    @SerializedName("pack_num")
    private String packNum;

    @SerializedName("owner_name")
    private String ownerName;

    /**
     * regionName is read from the JSON key "address", and newRegionName from "region_name".
     * getRegion and getRegionMarket build on the first, while getNewRegion and getNewRegionMarket
     * build on the second.
     */
    @SerializedName("address")
    private String regionName;

    @SerializedName("region_name")
    private String newRegionName;

    @SerializedName("region_id")
    private String regionId;

    @SerializedName("refund_count")
    private int refundCount;

    @SerializedName("refund_rate")
    private float refundRate;

    @SerializedName("open_bail")
    private String openBail;

    @SerializedName("punish_count")
    private int punishCount;

    @SerializedName("honesty_img")
    private String honestyImg;

    @SerializedName("retail_num")
    private String retailNum;

    @SerializedName("sales")
    private int sales;

    @SerializedName("store_banner")
    private String storeBanner;

    @SerializedName("store_banner_original")
    private String storeBannerOriginal;

    @SerializedName("sgrade")
    private StoreLevel level;

    @SerializedName("store_id")
    private String storeId;

    @SerializedName("store_logo")
    private String storeLogo;

    @SerializedName("store_name")
    private String storeName;

    @SerializedName("state")
    private int state;

    @SerializedName("store_type_extend")
    public int storeTypeExtend;

    @SerializedName("tel")
    private String tel;

    @SerializedName("sub_id")
    private String subId;

    @SerializedName("wholesale_market_id")
    private String wholesaleMarketId;

    @SerializedName("room_id")
    public String roomId;

    @SerializedName("evaluate_total")
    public String evaluateTotal;//评论总数

    @SerializedName("praise_rate")
    public String praiseRate;

    @SerializedName("vip_grade")
    public String vipGrade;

    @SerializedName("store_credit")
    public StoreCredit storeCredit;// 信用值

    /**
     * isFirst treats only the exact text "1" as a top-level wholesaler.
     */
    @SerializedName("top_level_wholesaler")
    private String topLevelWholesaler;


    @SerializedName("goods_quality")
    public String goods_quality;//质量分


    /**
     * 直播状态
     * 0关闭 1开启
     */
    @SerializedName("live_status")
    public String liveStatus;

    /**
     * The piece count for mixed batches, where 0 means mixing is not allowed. isMixBuy,
     * getMixBuyValue and getMixBuyNumber all derive from it.
     */
    @SerializedName("mixBuy")
    private int mixBuy;

    /**
     * Gson fills this from any of the keys mStoreType, storeType or store_type. The value stays
     * text until getStoreType parses it.
     */
    @SerializedName(value = "mStoreType", alternate = {"storeType", "store_type"})
    private String storeType;

    /**
     * getVipStore parses this to an int, with 0 when it is empty.
     */
    @SerializedName("store_detailinfo_vip_limit")
    private String vipStore;

    @SerializedName("wap")
    private String wapLink;

    @SerializedName("share_info")
    private String shareInfo;

    private String vipLogo;

    private String applyImage;

    /**
     * isOpenGoldActivity is true only when this is exactly "1".
     */
    @SerializedName("store_gold_status")
    private String storeGoldStatus;

    @SerializedName("store_gold_rate")
    private String storeGoldRate;

    @SerializedName("cooperation_id")
    private String cooperation_id;//=poolId=单池店铺id
    @SerializedName("storeTradingAreaName")
    private String storeTradingAreaName;

    /**
     * 品牌直供=52,直供货源=53
     */
    @SerializedName("store_brand_label")
    private String storeBrandLabel;


    @SerializedName("storeBannerAuditStatus")
    public String storeBannerAuditStatus;//0：待审,1：拒绝,2:通过

    public String getStoreTradingAreaName() {
        return storeTradingAreaName;
    }


    public void setStoreTradingAreaName(String storeTradingAreaName) {
        this.storeTradingAreaName = storeTradingAreaName;
    }

    /**
     * A nested return-address object, kept apart from the flat return* fields further down.
     */
    @SerializedName("return_info")
    private ReturnInfo returnInfo;

    /**
     * A static nested class, so an instance needs no enclosing Store.
     */
    public static class ReturnInfo implements Serializable {

        @SerializedName("consignee")
        private String consignee;

        @SerializedName("phone_mob")
        private String phoneMob;

        @SerializedName("freight_note")
        private String freightNote;

        @SerializedName("region_id")
        private String regionId;

        @SerializedName("region_name")
        private String regionName;

        @SerializedName("address")
        private String address;

        public String getConsignee() {
            return consignee;
        }

        /**
         * Returns 0 for a null or empty region id; otherwise Integer.parseInt, which throws
         * NumberFormatException for text such as "12a".
         */
        public int getRegionId() {
            if (TextUtils.isEmpty(regionId)) {
                return 0;
            }
            return Integer.parseInt(regionId);
        }

        public String getRegionName() {
            return regionName;
        }

        public String getPhoneMob() {
            return phoneMob;
        }

        public String getFreightNote() {
            return freightNote;
        }

        public String getAddress() {
            return address;
        }
    }

    /**
     * The flat return-address fields are set only through their setters here. Nothing in this
     * class copies values between them and returnInfo.
     */
    private String returnPhoneMob;
    private String returnConsignee;
    private String returnAddress;//退货地址
    private String returnRegionId;//退货地址id

    private String returnFreightNote;

    public void setReturnPhoneMob(String returnPhoneMob) {
        this.returnPhoneMob = returnPhoneMob;
    }

    public void setReturnConsignee(String returnConsignee) {
        this.returnConsignee = returnConsignee;
    }


    public String getReturnFreightNote() {
        return returnFreightNote;
    }

    public void setReturnFreightNote(String returnFreightNote) {
        this.returnFreightNote = returnFreightNote;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public void setReturnRegionId(String returnRegionId) {
        this.returnRegionId = returnRegionId;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public String getReturnConsignee() {
        return returnConsignee;
    }

    public String getReturnPhoneMob() {
        return returnPhoneMob;
    }

    public String getReturnRegionId() {
        return returnRegionId;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public float getRefundRate() {
        return refundRate;
    }

    public String getOpenBail() {
        return openBail;
    }

    public int getArbitrationCount() {
        return arbitrationCount;
    }

    public int getPunishCount() {
        return punishCount;
    }

    public String getLicenseMsg() {
        return licenseMsg;
    }

    public String getFans() {
        return fans;
    }

    public String getFansString() {
        return fansString;
    }

    public String getFloor() {
        return floor;
    }

    /**
     * Never returns null: a null or empty image yields "". The license number and license name
     * getters below follow the same rule.
     */
    public String getLicenseImg() {
        if (TextUtils.isEmpty(licenseImg))
            return "";
        return licenseImg;
    }

    public String getDecorationUrl() {
        return decorationUrl;
    }

    @SerializedName("decoration_url")
    private String decorationUrl;

    //是否是编辑状态
    public void setModifyLicense(boolean modifyLicense) {
        isModifyLicense = modifyLicense;
    }

    public boolean isModifyLicense() {
        return isModifyLicense;
    }

    public String getLicenseNumber() {
        if (TextUtils.isEmpty(licenseNumber))
            return "";
        return licenseNumber;
    }

    public String getLicenseName() {
        if (TextUtils.isEmpty(licenseName))
            return "";
        return licenseName;
    }

    public void setLicenseImg(String licenseImg) {
        this.licenseImg = licenseImg;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    /**
     * A null or empty bond reads as 0; otherwise the text is parsed, so "500.00" gives 500.0f.
     * Non-numeric text throws NumberFormatException.
     */
    public float getHonestyHond() {
        if (TextUtils.isEmpty(honestyHond))
            return 0;
        return Float.parseFloat(honestyHond);
    }

    public ReturnInfo getReturnInfo() {
        return returnInfo;
    }

    /**
     * buy_rate 转为百分比文本
     *
     * @return String
     */
    public String getBuyRate() {
        if (StringUtil.isEmpty(buy_rate)) return "0%";
        // Multiplies by 100 and truncates with the int cast, so "0.5" gives 50.0 and then "50%".
        // Fractional percentages are cut off, not rounded, and non-numeric text throws
        // NumberFormatException.
        return (int) (Float.parseFloat(buy_rate) * 100) + "%";
    }

    public String getSubId() {
        return subId;
    }

    public int getStoreType() {
        // An empty value means no type has been chosen and maps to STORE_TYPE_RE_SELECT (-1).
        // Otherwise the text is parsed, so "4" compares equal to STORE_NEW_TYPE_FACTORY.
        if (TextUtils.isEmpty(storeType))
            return STORE_TYPE_RE_SELECT;
        return Integer.parseInt(storeType);
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setExchangeable(boolean is) {
        exchangeable = is ? "1" : "0";
    }

    public StoreLevel getLevel() {
        return level;
    }

    public String getHonestyImg() {
        return honestyImg;
    }

    public String getStoreBannerOriginal() {
        return storeBannerOriginal;
    }

    /**
     * Shows "0" when the evaluation total is null or empty.
     */
    public String getEvaluateTotal() {
        if (TextUtils.isEmpty(evaluateTotal)) {
            return "0";
        }
        return evaluateTotal;
    }

    /**
     * Returns the placeholder "--" when no praise rate was received.
     */
    public String getPraiseRate() {
        if (TextUtils.isEmpty(praiseRate))
            return "--";
        return praiseRate;
    }

    public boolean isDeficiency() {
        return isDeficiency == 1;
    }

    public boolean isShipping() {
        // Only the exact text "1" counts as true; null, "", "0" and "true" all give false.
        return StringUtil.isEmpty(isShipping) ? false : "1".equals(isShipping);
    }


    public void setIsShipping(String isShipping) {
        this.isShipping = isShipping;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getWapLink() {
        return wapLink;
    }

    public String getStoreId() {
        return storeId;
    }

    /**
     * Never returns null: a null name becomes "". getShortName returns the raw field instead and
     * can return null.
     */
    public String getStoreName() {
        if (storeName == null)
            return "";
        return storeName;
    }

    public String getShortName() {
        return storeName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getNewRegionName() {
        return newRegionName;
    }

    public String getRegionId() {
        // A null or empty region id is reported as "0".
        if (TextUtils.isEmpty(regionId))
            return "0";
        return regionId;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getDoorplate() {
        return doorplate;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getStoreBanner() {
        return storeBanner;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getMonthGoods() {
        return monthGoods;
    }

    public String getMonthView() {
        return monthView;
    }


    /**
     * 例 店铺介绍
     *
     * @return String
     */
    public String getDescription() {
        return description;
    }

    public String getRetailNum() {
        // A missing retail count reads as "0"; getPackNum below does the same for the pack count.
        return StringUtil.isEmpty(retailNum) ? "0" : retailNum;
    }

    public String getPackNum() {
        return StringUtil.isEmpty(packNum) ? "0" : packNum;
    }

    /**
     * 例: 地址·市场·门牌号
     *
     * @return String
     */
    public String getRegion() {
        // Joins regionName, marketName and doorplate with "·" and skips an empty market or
        // doorplate. For example, "A", "B" and "" give "A·B". A null region with market "B" gives
        // "·B", which starts with the separator.
        String region = "";
        region += getRegionName() == null ? "" : getRegionName();
        if (getMarketName() != null && getMarketName().length() != 0) {
            region += "·" + getMarketName();
        }
        if (getDoorplate() != null && getDoorplate().length() != 0) {
            region += "·" + getDoorplate();
        }
        return region;
    }

    /**
     * 例: 地址·市场
     *
     * @return String
     */
    public String getRegionMarket() {
        // Same joining as getRegion without the doorplate: "A" and "B" give "A·B", and "A" with an
        // empty market gives "A".
        String region = "";
        region += getRegionName() == null ? "" : getRegionName();
        if (getMarketName() != null && getMarketName().length() != 0) {
            region += "·" + getMarketName();
        }
        return region;
    }

    /**
     * 例: 地区·市场·门牌号
     *
     * @return String
     */
    public String getNewRegion() {
        // Same joining as getRegion, but it starts from newRegionName, which Gson fills from the
        // region_name key.
        String region = "";
        region += getNewRegionName() == null ? "" : getNewRegionName();
        if (getMarketName() != null && getMarketName().length() != 0) {
            region += "·" + getMarketName();
        }
        if (getDoorplate() != null && getDoorplate().length() != 0) {
            region += "·" + getDoorplate();
        }
        return region;
    }

    /**
     * 例: 地区·市场
     *
     * @return String
     */
    public String getNewRegionMarket() {
        String region = "";
        region += getNewRegionName() == null ? "" : getNewRegionName();
        if (getMarketName() != null && getMarketName().length() != 0) {
            region += "·" + getMarketName();
        }
        return region;
    }


    public boolean isCollectGoods() {
        // True when fav is non-empty and not "0", so "1" and "2" both count as collected.
        // setCollect(boolean) writes this field.
        return !TextUtils.isEmpty(fav) && !fav.equals("0");
    }

    public boolean isFirst() {
        // True only for the exact text "1" in topLevelWholesaler.
        return "1".equals(topLevelWholesaler);
    }

    public String getCollect() {
        return collect;
    }

    public int getState() {
        return state;
    }

    public boolean isOpenStatus() {
        // True only when state equals STORE_TYPE_OPEN (1); waiting (0) and closed (2) both give
        // false.
        return state == STORE_TYPE_OPEN;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCateId() {
        return cateId;
    }

    public String getBusinessOpenTime() {
        return businessOpenTime;
    }

    public String getBusinessCloseTime() {
        return businessCloseTime;
    }

    public String getTel() {
        return tel;
    }

    public int getMixBuy() {
        return mixBuy;
    }

    public void setMixBuy(int mixBuy) {
        this.mixBuy = mixBuy;
    }

    /**
     * Whether the whole store may be bought in mixed batches (mixBuy pieces); 0 means not.
     */
    public boolean isMixBuy() {
        return mixBuy != 0;
    }

    /**
     * The mixed-batch piece count as text, "0" when the store does not mix.
     */
    public String getMixBuyValue() {
        return String.valueOf(mixBuy);
    }

    /**
     * Returns the same text as getMixBuyValue, "0" when the store does not mix.
     */
    public String getMixBuyNumber() {
        return String.valueOf(mixBuy);
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }


    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setDoorplate(String doorplate) {
        this.doorplate = doorplate;
    }

    public void setBusinessOpenTime(String businessOpenTime) {
        this.businessOpenTime = businessOpenTime;
    }

    public void setBusinessCloseTime(String businessCloseTime) {
        this.businessCloseTime = businessCloseTime;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public void setStoreBanner(String storeBanner) {
        this.storeBanner = storeBanner;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setRetailNum(String retailNum) {
        this.retailNum = retailNum;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getImQQ() {
        return imQQ;
    }

    public void setImQQ(String imQQ) {
        this.imQQ = imQQ;
    }

    public String getImWeixin() {
        return imWeixin;
    }

    public void setImWeixin(String imWeixin) {
        this.imWeixin = imWeixin;
    }

    public String getWholesaleMarketId() {
        return wholesaleMarketId;
    }

    public void setWholesaleMarketId(String wholesaleMarketId) {
        this.wholesaleMarketId = wholesaleMarketId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setPackNum(String packNum) {
        this.packNum = packNum;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes fav as "1" or "0", and isCollectGoods reads fav. The String overload setCollect
     * writes the separate collect field instead.
     */
    public void setCollect(boolean isFav) {
        if (isFav) {
            fav = "1";
        } else {
            fav = "0";
        }
    }

    public void setVipLogo(String vipLogo) {
        this.vipLogo = vipLogo;
    }

    public String getVipLogo() {
        return vipLogo;
    }

    public String getFav() {
        return fav;
    }

    public int getVipStore() {
        // Returns 0 when StringUtil reports the text empty; otherwise Integer.parseInt, which
        // throws NumberFormatException on non-numeric text.
        return StringUtil.isEmpty(vipStore) ? 0 : Integer.parseInt(vipStore);
    }

    public String getApplyImage() {
        return applyImage;
    }

    public void setApplyImage(String applyImage) {
        this.applyImage = applyImage;
    }

    public boolean isOpenGoldActivity() {
        // True only when storeGoldStatus is exactly "1".
        return "1".equals(storeGoldStatus);
    }

    public String getStoreGoldRate() {
        return storeGoldRate;
    }

    public Boolean isFactory() {
        // Returns the boxed field, which starts as false; a JSON null for isFactory makes it null,
        // so unboxing needs a check.
        return isFactory;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public String getFactoryGrade() {
        return factoryGrade;
    }

    public List<StoreGoodsBrief> getGoodsList() {
        return goodsList;
    }

    public StoreLiveInfo getLiveInfo() {
        return liveInfo;
    }


    public String getCooperation_id() {
        return cooperation_id;
    }

    public void setCooperation_id(String cooperation_id) {
        this.cooperation_id = cooperation_id;
    }

    public String getClsoeStoreResult() {
        if (TextUtils.isEmpty(clsoeStoreResult))
            return "";
        return clsoeStoreResult;
    }

    public String getClsoeStoreResultCode() {
        if (TextUtils.isEmpty(clsoeStoreResultCode))
            return "0";
        return clsoeStoreResultCode;
    }

    /**
     * Maps storeBrandLabel "52" to the specialty tag drawable and "53" to the direct-supply tag.
     * Null or any other label returns 0, which is never a valid Android resource id, so callers
     * treat 0 as no tag.
     */
    public int getStoreBrandDrawableRes() {
        if (null != storeBrandLabel && storeBrandLabel.equals("52"))
            return R.drawable.ic_store_brand_tag_specialty;
        if (null != storeBrandLabel && storeBrandLabel.equals("53"))
            return R.drawable.ic_store_brand_tag_direct;

        return 0;
    }

    /**
     * Groups application records: banner comes from store_banner and licenseStatus from
     * business_license, and both use the StoreBanner shape. It is an inner class, so creating one
     * in code needs an enclosing Store instance.
     */
    public class StoreApply implements Serializable {

        /**
         * One application's id, numeric status, info text and type. It is an inner class of
         * StoreApply, so building one in code needs a StoreApply instance.
         */
        public class StoreBanner implements Serializable {
            @SerializedName("apply_id")
            private int applyId;

            @SerializedName("status")
            private int status;

            @SerializedName("apply_info")
            public String applyInfo;

            @SerializedName("apply_type")
            public String applyType;

            public int getStatus() {
                return status;
            }
            public int getApplyId() {
                return applyId;
            }
        }



        @SerializedName("store_banner")
        public StoreBanner banner;


        @SerializedName("business_license")
        private StoreBanner licenseStatus;

        public StoreBanner getLicenseStatus() {
            return licenseStatus;
        }

    }


}
