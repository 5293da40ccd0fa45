/*
 * Read-only Gson model of a store's full-subtract offer. It holds the start time, end time,
 * maximum return amount and rule as raw strings, plus a list of gradient tiers, each with info
 * text and two flags. Nothing is parsed or checked, so any field is null when its key is missing.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 满减活动
 */
public class CartStoreFullSubtractBean {

    @SerializedName("endTime")
    private String endTime;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("returnMaxAmount")
    private String returnMaxAmount;
    @SerializedName("gradientList")
    private List<GradientItem> gradientList;
    @SerializedName("activityRule")
    private String activityRule;

    public String getActivityRule() {
        return activityRule;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getReturnMaxAmount() {
        return returnMaxAmount;
    }

    public List<GradientItem> getGradientList() {
        return gradientList;
    }

    /**
     * isSatisfy and isGrey default to false when absent from the JSON.
     */
    public static class GradientItem{
        @SerializedName("isSatisfy")
        private boolean isSatisfy;
        @SerializedName("isGrey")
        private boolean isGrey;
        @SerializedName("info")
        private String info;

        public String getInfo() {
            return info;
        }

        public boolean isSatisfy() {
            return isSatisfy;
        }

        public boolean isGrey() {
            return isGrey;
        }
    }

}
