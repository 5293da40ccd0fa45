/*
 * Gson-mapped model of a shop as the server sends it, with getters that turn the raw string and
 * int fields into display values and flags. Most flags are strings compared against "1" or "0",
 * and several getters replace an empty value with "0" or "" so views never receive null. Collect
 * state lives in fav: setCollect(boolean) writes it, and collect() sends it to the server through
 * StoreServerApi and reports the outcome to a listener. The separate collect field is only read
 * and written through getCollect and setCollect(String).
 */
package com.galvito.pilaipiwang.model.store;

import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.util.StringUtil;

import java.io.Serializable;

public class Store implements Serializable {

    /**
     * These are values of the state field; only STORE_TYPE_OPEN is checked here, by isOpenStatus.
     */
    public static final int STORE_TYPE_CLOSE = 2;
    public static final int STORE_TYPE_WAIT = 0;
    public static final int STORE_TYPE_ERROR = 3;
    public static final int STORE_TYPE_OPEN = 1;
    /**
     * Has no SerializedName, so Gson maps this field from a JSON key named vipLogo.
     */
    private String vipLogo;
    @SerializedName("fav")
    private String fav;
    // 库存不足
    @SerializedName("is_deficiency")
    private int isDeficiency;
    // 是否提供配送
    @SerializedName("is_shipping")
    private String isShipping;
    // 店号
    @SerializedName("store_id")
    private String storeId;
    // 店名
    @SerializedName("store_name")
    private String storeName;
    // 店主姓名
    @SerializedName("owner_name")
    private String ownerName;
    // 门牌号
    @SerializedName("doorplate")
    private String doorplate;
    // 开店时间
    @SerializedName("business_open_time")
    private String businessOpenTime;
    // 关店时间
    @SerializedName("business_close_time")
    private String businessCloseTime;
    // 店LOGO
    @SerializedName("store_logo")
    private String storeLogo;
    // 店banner
    @SerializedName("store_banner")
    private String storeBanner;
    // 添加时间
    @SerializedName("add_time")
    private String addTime;
    // 月销量
    @SerializedName("month_goods")
    private String monthGoods;
    // 点击量
    @SerializedName("month_view")
    private String monthView;
    // 本店简介
    @SerializedName("description")
    private String description;
    // 本店电话
    @SerializedName("tel")
    private String tel;
    // 类目
    @SerializedName("cate_id")
    private String cateId;
    // QQ
    @SerializedName("im_qq")
    private String imQQ;
    // 微信
    @SerializedName("im_weixin")
    private String imWeixin;
    // 地区id
    @SerializedName("region_id")
    private String regionId;
    // 地区
    @SerializedName("region_name")
    private String regionName;
    // 是否收藏
    @SerializedName("collect")
    private String collect;
    // 零批件数
    @SerializedName("retail_num")
    private String retailNum;
    // 整件件数
    @SerializedName("pack_num")
    private String packNum;
    // 混批件数
    @SerializedName("mix_buy")
    private String mixBuy;
    // 分享链接
    @SerializedName("wap")
    private String wapLink;
    // 销量
    @SerializedName("sales")
    private int sales;
    // 市场id
    @SerializedName("market_id")
    private String marketId;
    // 市场名称
    @SerializedName("market_name")
    private String marketName;
    // banner原图
    @SerializedName("store_banner_original")
    private String storeBannerOriginal;
    // 店铺是否营业
    @SerializedName("state")
    private int state;
    /**
     * Nested store grade object, parsed into StoreLevel from the sgrade key.
     */
    @SerializedName("sgrade")
    private StoreLevel level;
    // 是否是一级批发商
    @SerializedName("top_level_wholesaler")
    private String topLevelWholesaler;
    // 优质店铺
    private String youzhi;
    // VIP等级
    @SerializedName("vip_grade")
    public String vipGrade;
    // 店铺认证
    @SerializedName("store_apply")
    public StoreApply storeApply;
    // 总体评价信息
    @SerializedName("evaluate_total")
    public String evaluate_total;
    /**
     * Kept as the server's raw string, like the other public rating fields next to it.
     */
    @SerializedName("goods_quality")
    public String goods_quality;
    // 店铺信用等级
    @SerializedName("store_credit")
    public StoreCredit storeCredit;
    // 好评率
    @SerializedName("praise_rate")
    public String praise_rate;
    @SerializedName("wholesale_market_id")
    private String wholesaleMarketId;
    /**
     * Has no SerializedName, so Gson reads it from an applyImage key; otherwise it is only set and
     * read through its accessors.
     */
    private String applyImage;

    public StoreLevel getLevel() {
		return level;
	}

    public String getStoreBannerOriginal() {
        return storeBannerOriginal;
    }

    public int getSales() {
        return sales;
    }

    /**
     * The server sends is_deficiency as a number, and only exactly 1 counts as true.
     */
    public boolean isDeficiency() {
        return isDeficiency == 1;
    }

    public boolean isShipping() {
        // Any value other than the string "1", including null and empty, means no delivery.
        if (StringUtil.isEmpty(isShipping)) {
            return false;
        }
        return "1".equals(isShipping);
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

    public String getStoreName() {
		// Never returns null, so callers can set it on a view directly.
		return storeName == null ? "" : storeName;
	}

    public String getRegionName() {
        return regionName;
    }

    public String getRegionId() {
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

    public String getDescription() {
        return description;
    }

    public String getRetailNum() {
        // Empty or null counts are shown as "0"; other values pass through unchecked.
        if (StringUtil.isEmpty(retailNum)) {
            return "0";
        }
        return retailNum;
    }

    public String getPackNum() {
        if (StringUtil.isEmpty(packNum)) {
            return "0";
        }
        return packNum;
    }

    public String getMixBuyString() {
        // Both null/empty and "0" mean mixed batches are off. Otherwise the text carries an HTML
        // font tag and must be rendered as HTML; for example, mixBuy "5" gives 全店满 <font
        // color=#FF682F>5</font> 件可以混批采购.
        if (StringUtil.isEmpty(mixBuy) || mixBuy.equals("0")) {
            return "本店不支持混批";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("全店满 ").append("<font color=#FF682F>").append(mixBuy).append("</font> 件可以混批采购");
        return buffer.toString();
    }

    public String getMixBuyNumber() {
        if(StringUtil.isEmpty(mixBuy))
            return "0";
        return mixBuy;
    }

    /**
     * Parses mixBuy with Integer.valueOf, so a non-numeric string such as "5件" throws
     * NumberFormatException; only null and empty map to 0.
     */
    public int getMixBuy() {
        if (mixBuy == null || mixBuy.length() == 0) {
            return 0;
        }
        return Integer.valueOf(mixBuy);
    }

    /**
     * Joins region, market and doorplate with "·", skipping empty market and doorplate parts. For
     * example, region "A", market "B" and an empty doorplate give "A·B", while a null region with
     * market "B" gives "·B".
     */
    public String getRegion() {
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
     * Same as getRegion without the doorplate part.
     */
    public String getRegionMarket() {
        String region = "";

        region += getRegionName() == null ? "" : getRegionName();

        if (getMarketName() != null && getMarketName().length() != 0) {
            region += "·" + getMarketName();
        }

        return region;
    }

    public boolean isCollectGoods() {
        // fav counts as collected when it is non-empty and not "0"; setCollect(boolean) writes
        // only "1" or "0".
        return !TextUtils.isEmpty(fav) && !fav.equals("0");
    }

    /**
     * Only the exact string "1" marks a top-level wholesaler.
     */
    public boolean isFirst() {
        return "1".equals(topLevelWholesaler);
    }

    /**
     * Unlike getMixBuyString, an empty string counts as mixed batches allowed here, because only
     * null and "0" are excluded.
     */
    public boolean isMixBuy() {
        return mixBuy != null && !mixBuy.equals("0");
    }

    public String getMixBuyValue() {
        return mixBuy;
    }

    public String getCollect() {
        return collect;
    }

    public int getState() {
        return state;
    }

    public String getYouzhi() {
        return youzhi;
    }

    public void setYouzhi(String youzhi) {
        this.youzhi = youzhi;
    }

    // 是否营业中
    public boolean isOpenStatus() {
        return state == STORE_TYPE_OPEN;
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

    public void setMixBuy(String mixBuy) {
        this.mixBuy = mixBuy;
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
     * This overload sets fav, which isCollectGoods and collect() read, while setCollect(String)
     * sets the separate collect field.
     */
    public void setCollect(boolean isCollect) {
        if (isCollect) {
            this.fav = "1";
        } else {
            this.fav = "0";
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

    /**
     * Sends the current fav value together with storeId to the server. fav itself is not changed
     * here, so callers update it themselves, for example through setCollect(boolean), after a
     * callback.
     */
    public void collect(StoreServerApi serverApi, User user, final GoodsModel.OnCollectListener listener) {
        serverApi.collect(user, storeId, fav, null, null, new ApiListener<Integer>() {

            @Override
            public void onResponse(ApiResponse<Integer> response) {
                if (!response.hasError()) {
                    // Result code 0 reports a new collect and 2 a cancelled one. Any other code or
                    // an error response calls nothing, and a null listener is skipped.
                    switch (response.get()) {
                        case 0:
                            if (listener != null)
                                listener.onCollectSuccess();
                            break;
                        case 2:
                            if (listener != null)
                                listener.onCancelCollect();
                            break;
                        default:
                            break;
                    }
                }
            }

        });
    }

    public String getApplyImage() {
        return applyImage;
    }

    public void setApplyImage(String applyImage) {
        this.applyImage = applyImage;
    }

    /**
     * Store certification wrapper; the certification details sit one level down, under
     * store_banner.
     */
    public class StoreApply implements Serializable {

        @SerializedName("store_banner")
        public StoreBanner banner;

        // 认证信息
        public class StoreBanner implements Serializable {
            // 认证图片
            @SerializedName("apply_info")
            public String applyInfo;
            // 认证状态
            @SerializedName("status")
            public String status;
            // 认证类型
            @SerializedName("apply_type")
            public String applyType;
        }
    }

}
