/*
 * Carries a member's account data as Gson reads it from JSON: ids, VIP flag and validity, several
 * link URLs, two prices and a nested VipCard. Most getters turn a null or empty string into "0"
 * and leave the field unchanged. Three differ: getValidTime gives "", getIsVip gives the text
 * "null", and getuDeskUrl returns the raw value. The card is a public field that callers read
 * directly.
 */
package com.galvito.pilaipiwang.model.members;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MembersUser implements Serializable {

    @SerializedName("im_id")
    private String imId;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("is_vip")
    private String isVip;

    @SerializedName("valid_time")
    private String validTime;

    @SerializedName("rule_url")
    private String ruleUrl; //会员规则链接

    @SerializedName("life_right_url")
    private String lifeRightUrl; //维权链接

    @SerializedName("free_refund_url")
    private String freeRefundUrl; //无理由退货链接

    @SerializedName("store_coupon_url")
    private String storeCouponUrl; //店铺优惠券url

    @SerializedName("platform_coupon_url")
    private String platformCouponUrl;  //平台优惠券url

    /**
     * Has no fallback, so getuDeskUrl returns null when the key is missing.
     */
    @SerializedName("uDeskUrl")
    private String uDeskUrl;

    /**
     * storePrice and platformPrice have no getter in this class.
     */
    @SerializedName("store_price")
    private String storePrice;

    @SerializedName("platform_price")
    private String platformPrice;

    /**
     * Gson leaves this null when the JSON has no vip_card key, so check it before use.
     */
    @SerializedName("vip_card")
    public VipCard vipCard;

    public String getuDeskUrl() {
        return uDeskUrl;
    }

    public String getPlatformCouponUrl() {
        if (TextUtils.isEmpty(platformCouponUrl))
            return "0";
        return platformCouponUrl;
    }

    public String getStoreCouponUrl() {
        if (TextUtils.isEmpty(storeCouponUrl))
            return "0";
        return storeCouponUrl;
    }

    public String getFreeRefundUrl() {
        if (TextUtils.isEmpty(freeRefundUrl))
            return "0";
        return freeRefundUrl;
    }

    public String getLifeRightUrl() {
        if (TextUtils.isEmpty(lifeRightUrl))
            return "0";
        return lifeRightUrl;
    }

    public String getRuleUrl() {
        if (TextUtils.isEmpty(ruleUrl))
            return "0";
        return ruleUrl;
    }

    /**
     * Falls back to "" rather than "0", so nothing shows when no validity time is sent.
     */
    public String getValidTime() {
        if (TextUtils.isEmpty(validTime))
            return "";
        return validTime;
    }

    /**
     * Returns the four-letter string "null", not a null reference, so equals calls on the result
     * never throw.
     */
    public String getIsVip() {
        if (TextUtils.isEmpty(isVip)) {
            return "null";
        }
        return isVip;
    }

    public String getPhoneNumber() {
        if (TextUtils.isEmpty(phoneNumber))
            return "0";
        return phoneNumber;
    }

    public String getImId() {
        if (TextUtils.isEmpty(imId)) {
            return "0";
        }
        return imId;
    }

    /**
     * Describes the VIP card product. Each getter returns "0" for null or empty, and ifShow and
     * purchaseType have no getter here.
     */
    public class VipCard implements Serializable {
        @SerializedName("goods_id")
        private String goodsId; //商品id

        @SerializedName("goods_name")
        private String goodsName; //商品名称

        @SerializedName("price")
        private String price; //商品优惠价

        @SerializedName("if_show")
        private String ifShow;

        @SerializedName("show_price")
        private String showPrice; //商品门市价

        @SerializedName("duration_time")
        private String durationTime; //商品达标时长

        @SerializedName("purchase_type")
        private String purchaseType;

        public String getGoodsId() {
            if (TextUtils.isEmpty(goodsId))
                return "0";
            return goodsId;
        }

        public String getGoodsName() {
            if (TextUtils.isEmpty(goodsName))
                return "0";
            return goodsName;
        }

        public String getPrice() {
            if (TextUtils.isEmpty(price))
                return "0";
            return price;
        }


        public String getShowPrice() {
            if (TextUtils.isEmpty(showPrice))
                return "0";
            return showPrice;
        }

        public String getDurationTime() {
            if (TextUtils.isEmpty(durationTime))
                return "0";
            return durationTime;
        }
    }

}
