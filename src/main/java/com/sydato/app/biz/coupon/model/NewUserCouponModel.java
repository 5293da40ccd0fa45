/*
 * Gson model for a new-user coupon response: a total amount string and a list of coupons. Each
 * coupon carries a store name, a logo image, a validity text, start and end times, a discount
 * amount, a minimum spend, a coupon id, a store id and a status. Values are kept as the strings
 * received, with no parsing or formatting here.
 */
package com.sydato.app.biz.coupon.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NewUserCouponModel {
    @SerializedName("total_amount")
    private String totalAmount;
    /**
     * Null when the response omits "list". getList returns this field itself, so changes made to
     * the returned list show up in this model.
     */
    @SerializedName("list")
    private ArrayList<CouponList> list;

    public void setList(ArrayList<CouponList> list) {
        this.list = list;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<CouponList> getList() {
        return list;
    }

    public static class CouponList implements Serializable {

        @SerializedName("store_name")
        private String storeName;
        /**
         * The logo is a GoodsImageModel, so its URL getters apply the plain-then-underscored
         * fallback.
         */
        @SerializedName(value = "store_logo")
        private GoodsImageModel storeLogo;
        @SerializedName(value = "valid_time")
        private String validTime;
        @SerializedName(value = "start_time")
        private String startTime;
        @SerializedName(value = "end_time")
        private String endTime;
        @SerializedName(value = "discount_amount")
        private String discountAmount;
        @SerializedName(value = "condition_price")
        private String conditionPrice;

        /**
         * Gson reads the id from "mCouponId" or either alternate key, and when several appear in
         * one object the last one parsed wins.
         */
        @SerializedName(value = "mCouponId", alternate = {"coupon_id", "couponId"})
        private String couponId;

        @SerializedName(value = "store_id")
        private String store_id;
        @SerializedName(value = "status")
        private String status;

        public String getStatus() {
            return status;
        }

        /**
         * Status is the only coupon field with a setter, so it is the one callers can change after
         * parsing.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public String getStoreId() {
            return store_id;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public String getConditionPrice() {
            return conditionPrice;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getStoreName() {
            return storeName;
        }

        public GoodsImageModel getStoreLogo() {
            return storeLogo;
        }

        public String getValidTime() {
            return validTime;
        }
    }
}
