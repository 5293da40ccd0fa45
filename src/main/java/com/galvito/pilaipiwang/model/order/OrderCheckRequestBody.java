/*
 * Builds the checkout request body: a user id, an optional init flag, address, source, refund flag
 * and submitted total. It also holds a list of StoreGoods, each with coupon, shipping and message
 * settings and its own Goods lines, plus optional ad-tracking entries. Lists are created on first
 * add, so a body with no goods or ads leaves them null unless getStoreGoods is called. Every
 * value, quantities and totals included, is carried as a string.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.request.core.PPJsonBody;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckRequestBody extends PPJsonBody {

    @SerializedName("userId")
    private String userId;

    @SerializedName("isInit")
    private String isInit;

    @SerializedName("addressId")
    private String addressId;

    @SerializedName("storeGoods")
    private List<StoreGoods> storeGoods;

    @SerializedName("source")
    private String source;

    @SerializedName("noReasonRefund")
    private String noReasonRefund;

    @SerializedName("submitOrderPayTotal")
    private String submitOrderPayTotal;

    @SerializedName("adsSystemEvent")
    private List<AdsAnalyzeBean> adsSystemEvent;

	/**
	 * isInit stays null with this constructor; the two-argument form sets it.
	 */
	public OrderCheckRequestBody(String userId) {
        this.userId  = userId;
    }

    public OrderCheckRequestBody(String userId, String isInit) {
        this.userId  = userId;
        this.isInit = isInit;
    }

    public void addStoreGoods(StoreGoods goods) {
        if (storeGoods == null) {
            storeGoods = new ArrayList<>();
        }
        storeGoods.add(goods);
    }

    /**
     * Creates the list if it is absent, so this never returns null and callers can add to it
     * directly; the field stays non-null afterwards.
     */
    public List<StoreGoods> getStoreGoods() {
        if (storeGoods == null) {
            storeGoods = new ArrayList<>();
        }
        return storeGoods;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getSource() {
        return source;
    }

    public String getNoReasonRefund() {
        return noReasonRefund;
    }

    public String getSubmitOrderPayTotal() {
        return submitOrderPayTotal;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setNoReasonRefund(String flag) {
        this.noReasonRefund = flag;
    }

    public void setSubmitOrderPayTotal(String submitOrderPayTotal) {
        this.submitOrderPayTotal = submitOrderPayTotal;
    }

    /**
     * Goods for one store. shippingType defaults to "1" and message to an empty string, while
     * couponId and couponType stay null until set.
     */
    public static class StoreGoods {

        @SerializedName("storeId")
        private String storeId;

        @SerializedName("couponId")
        private String couponId;

        @SerializedName("couponType")
        private String couponType;

        @SerializedName("shippingType")
        private String shippingType = "1";

        @SerializedName("message")
        private String message = "";

        @SerializedName("goodsDetails")
        private List<Goods> goodsDetails;

        public StoreGoods(String storeId) {
            this.storeId = storeId;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getMessage() {
            return message;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public void setShippingType(String shippingType) {
            this.shippingType = shippingType;
        }

        /**
         * Goods is private, so this is the only way to add a line; duplicates are kept as separate
         * entries in insertion order.
         */
        public void addGoods(String goodsId, String specId, String goodsNum) {
            if (goodsDetails == null) {
                goodsDetails = new ArrayList<>();
            }
            goodsDetails.add(new Goods(goodsId, specId, goodsNum));
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    /**
     * A single goods line; only the constructor writes its fields, so a line cannot be edited
     * after it is added.
     */
    private static class Goods {

        @SerializedName("goodsId")
        private String goodsId;

        @SerializedName("specId")
        private String specId;

        @SerializedName("num")
        private String num;

        Goods(String goodsId, String specId, String num) {
            this.goodsId = goodsId;
            this.num = num;
            this.specId = specId;
        }

    }

    /**
     * Creates the ad event list on first use and appends entries without removing duplicates.
     */
    public void addAdsAnalyzeItem(AdsAnalyzeBean adsAnalyzeBean) {
        if (adsSystemEvent == null) {
            adsSystemEvent = new ArrayList<>();
        }
        adsSystemEvent.add(adsAnalyzeBean);
    }

    /**
     * Ad attribution for one goods item; the no-argument constructor leaves every field null.
     */
    public static class AdsAnalyzeBean {
        @SerializedName("goodsId")
        String goodsId;
        @SerializedName("planId")
        private String planId;
        @SerializedName("unitId")
        private String unitId;
        @SerializedName("materialId")
        private String materialId;
        @SerializedName("typeOfAd")
        private String typeOfAd;

        public AdsAnalyzeBean(){}

        public AdsAnalyzeBean(String goodsId, String planId, String unitId, String materialId, String typeOfAd){
            this.goodsId = goodsId;
            this.planId = planId;
            this.unitId = unitId;
            this.materialId = materialId;
            this.typeOfAd = typeOfAd;
        }
    }
}
