/*
 * A Gson and Serializable model of a coupon bundle: a list of coupons plus a total amount kept as
 * a string. Each list entry is a DicountCoupon holding its id, threshold price, discount amount,
 * store name, store logo and time fields. All of these are strings except the logo image object.
 * Values are kept exactly as received, with no parsing, so callers must convert amounts
 * themselves.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.io.Serializable;
import java.util.ArrayList;

public class NewUserDicountCoupon implements Serializable {


    /**
     * This is null when the JSON has no list key. The getter returns this same list object, so
     * changes made through it alter this model.
     */
    @SerializedName("list")
    private java.util.ArrayList<DicountCoupon> list;

    @SerializedName("total_amount")
    private String totalAmount;

    public void setList(ArrayList<DicountCoupon> list) {
        this.list = list;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public java.util.ArrayList<DicountCoupon> getList() {
        return list;
    }


    /**
     * Static nested, so it is created without an outer instance. It is Serializable so the outer
     * object's list can be written out by Java serialization.
     */
    public static class DicountCoupon implements Serializable {

        @SerializedName("coupon_id")
        private String couponId;

        @SerializedName("condition_price")
        private String conditionPrice;

        @SerializedName("discount_amount")
        private String discountAmount;


        @SerializedName("store_name")
        private String storeName;

        @SerializedName("store_logo")
        private GoodsImage storeLogo;

        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        @SerializedName("valid_time")
        private String validTime;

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

        public GoodsImage getStoreLogo() {
            return storeLogo;
        }

        public String getValidTime() {
            return validTime;
        }
    }
}
