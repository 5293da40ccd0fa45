/*
 * Holds one activity record read from JSON: room and message, a gradient list of price tiers, the
 * orders involved, several return and order amounts, start and end times, the rule text and an
 * online status. Amounts arrive as Strings. Some getters parse them to floats and others return
 * them as Strings, with null or empty input turned into 0 or "". Gson fills the two lists with the
 * nested GradientPrice and OrderData records, which are read-only.
 */
package com.galvito.pilaipiwang.model.discounts;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FullReduceDetail implements Serializable {
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("msg")
    private String msg;
    /**
     * Null when the gradient key is absent, so callers that iterate it must check first.
     */
    @SerializedName("gradient")
    private ArrayList<GradientPrice> gradientList;
    @SerializedName("order_data")
    private ArrayList<OrderData> orderList;
    @SerializedName("entry_return_amount")
    private String entryReturnAmount;
    @SerializedName("return_max_amount")
    private String returnMaxAmount;
    @SerializedName("estimate_return_amount")
    private String estimateReturnAmount;
    @SerializedName("total_order_amount")
    private String totalOrderAmount;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("activity_rule")
    private String activityRule;
    @SerializedName("actual_return_amount")
    private String actualReturnAmount;
    /**
     * Defaults to 0 when absent, which getStatusString treats like any other value that is not 2.
     */
    @SerializedName("online_status")
    private int onlineStatus;

    public String getRoomId() {
        return roomId;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<GradientPrice> getGradientList() {
        return gradientList;
    }

    public ArrayList<OrderData> getOrderList() {
        return orderList;
    }

    public String getEntryReturnAmount() {
        return entryReturnAmount;
    }

    public String getReturnMaxAmount() {
        return returnMaxAmount;
    }

    /**
     * Parses the stored String, so "12.5" gives 12.5f; null or empty gives 0, while text that is
     * not a number makes Float.parseFloat throw NumberFormatException.
     */
    public float getEstimateReturnAmount() {
        if (TextUtils.isEmpty(estimateReturnAmount)) return 0;
        return Float.parseFloat(estimateReturnAmount);
    }

    /**
     * String form of the estimate, returning "" instead of null so callers get a non-null value.
     */
    public String getEstimateReturnAmountStr() {
        if (TextUtils.isEmpty(estimateReturnAmount)) return "";
        return estimateReturnAmount;
    }

    /**
     * Same parsing rule as the estimate: empty gives 0 and non-numeric text throws.
     */
    public float getTotalOrderAmount() {
        if (TextUtils.isEmpty(totalOrderAmount)) return 0;
        return Float.parseFloat(totalOrderAmount);
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }


    public String getActivityRule() {
        return activityRule;
    }

    /**
     * Same rule as getEstimateReturnAmount: empty gives 0 and a non-numeric string throws.
     */
    public float getActualReturnAmount() {
        if (TextUtils.isEmpty(actualReturnAmount)) return 0;
        return Float.parseFloat(actualReturnAmount);
    }

    /**
     * Returns "" for a missing amount, matching getEstimateReturnAmountStr.
     */
    public String getActualReturnAmountStr() {
        if (TextUtils.isEmpty(actualReturnAmount)) return "";
        return actualReturnAmount;
    }

    /**
     * Only onlineStatus 2 gives the first label; 0, 1, 3 or any other value gives the second.
     */
    public String getStatusString() {
        if (onlineStatus == 2) {
            return "活动中";
        } else {
            return "已参与";
        }
    }

    /**
     * One price tier of the gradient list, with amounts kept as unparsed Strings.
     */
    public static class GradientPrice implements Serializable {
        @SerializedName("discount_amount")
        private String discountAmount;
        @SerializedName("condition_price")
        private String conditionPrice;
        /**
         * Filled from a JSON boolean; a missing key leaves it false.
         */
        @SerializedName("is_satisfy")
        private boolean isSatisfy;
        @SerializedName("diff_price")
        private String diffPrice;
        @SerializedName("info")
        private String info;
        /**
         * The key is infoForNotMoreBuy in camel case, unlike the snake_case keys around it.
         */
        @SerializedName("infoForNotMoreBuy")
        private String infoForNotMoreBuy;

        public String getInfoForNotMoreBuy() {
            return infoForNotMoreBuy;
        }

        public String getInfo() {
            return info;
        }

        public boolean isSatisfy() {
            return isSatisfy;
        }

        public String getDiffPrice() {
            return diffPrice;
        }

        public String getConditionPrice() {
            return conditionPrice;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }
    }

    /**
     * One order tied to the record; every field, including the amount and the status, stays an
     * unparsed String.
     */
    public static class OrderData implements Serializable {
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("status")
        private String status;
        @SerializedName("order_amount")
        private String orderAmount;
        @SerializedName("order_sn")
        private String orderSn;

        public String getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getStatus() {
            return status;
        }
    }
}
