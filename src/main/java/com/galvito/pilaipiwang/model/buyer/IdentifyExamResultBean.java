/*
 * Result of an identity exam: the identity type earned, as an int, and a list of discount coupons,
 * each with amount, description, threshold and type, all read by Gson and exposed through getters
 * only.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IdentifyExamResultBean {


    @SerializedName("discountCoupons")
    private List<DiscountCouponsItem> discountCoupons;

    @SerializedName("examIdentityType")
    private int examIdentityType;

    public List<DiscountCouponsItem> getDiscountCoupons() {
        return discountCoupons;
    }

    public int getExamIdentityType() {
        return examIdentityType;
    }

    /**
     * One coupon. Amount and threshold stay as the strings received, and type is 0 when its key is
     * absent.
     */
    public static class DiscountCouponsItem {
        @SerializedName("amount")
        private String amount;
        @SerializedName("desc")
        private String desc;
        @SerializedName("threshold")
        private String threshold;
        @SerializedName("type")
        private int type;

        public int getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }

        public String getThreshold() {
            return threshold;
        }

        public String getDesc() {
            return desc;
        }

    }
}
