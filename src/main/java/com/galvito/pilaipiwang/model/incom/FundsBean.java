/*
 * Decodes one page of the funds list: a list of FundsItem rows plus the offsetId and createdTime
 * values sent beside it, all read-only once Gson fills them. Each FundsItem keeps every value as a
 * string exactly as received, including amount and timestamps, so callers must parse or format
 * them.
 */
package com.galvito.pilaipiwang.model.incom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 资金列表bean
 */
public class FundsBean {
    //{"list":[],"offsetId":"","createdTime":""}

    @SerializedName("list")
    private List<FundsItem> list;
    @SerializedName("offsetId")
    private String offsetId;
    @SerializedName("createdTime")
    private String createdTime;

    /**
     * Null when the list key is absent from the JSON; the field itself is returned, so changes a
     * caller makes to the list also show in this bean.
     */
    public List<FundsItem> getList() {
        return list;
    }

    public String getOffsetId() {
        return offsetId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    /**
     * One funds flow row; amount is kept as text, so a negative value such as -0.1 stays the
     * string "-0.1" and any sign handling is left to the caller.
     */
    public static class FundsItem{
        /**
         * id : 11100
         * orderSn : 1210476216426498387
         * tradeType : 2
         * flowType : EXPEND
         * flowTypeCn : 团购交易
         * amount : -0.1
         * createdTime : 1485924200
         * day : 2017-02-01
         * time : 10:30:00
         */

        @SerializedName("id")
        private String id;
        @SerializedName("orderSn")
        private String orderSn;
        @SerializedName("tradeType")
        private String tradeType;
        @SerializedName("flowType")
        private String flowType;
        @SerializedName("flowTypeCn")
        private String flowTypeCn;
        @SerializedName("amount")
        private String amount;
        @SerializedName("createdTime")
        private String createdTime;
        @SerializedName("day")
        private String day;
        @SerializedName("time")
        private String time;

        public String getId() {
            return id;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getFlowType() {
            return flowType;
        }

        public String getFlowTypeCn() {
            return flowTypeCn;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public String getAmount() {
            return amount;
        }

        public String getDay() {
            return day;
        }

        public String getTime() {
            return time;
        }
    }
}
