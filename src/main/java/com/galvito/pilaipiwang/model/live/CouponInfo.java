/*
 * Serializable Gson model of a coupon: id, start and end time, issued, received and remaining
 * counts, threshold price and discount, serial number, node and live info, all kept as strings as
 * sent, plus an int show status. Callers must parse the count and amount strings themselves before
 * doing arithmetic.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponInfo implements Serializable {
    @SerializedName("coupon_id")
    private String id;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("issues_count")
    private String issuesCount;
    @SerializedName("receive_count")
    private String receiveCount;
    @SerializedName("condition_price")
    private String conditionPrice;
    @SerializedName("discount_amount")
    private String discountAmount;
    @SerializedName("last_count")
    private String lastCount;
    /**
     * The only numeric field; setShowStatus lets code change it after parsing.
     */
    @SerializedName("show_status")
    private int showStatus;
    @SerializedName("coupon_sn")
    private String couponSn;
    @SerializedName("coupon_node")
    private String couponNode;

    @SerializedName("live_coupon_info")
    private String liveCouponInfo;

    private boolean isShare;

    public String getCouponSn() {
        // Returns "" instead of null when coupon_sn is missing, so callers can use it without a
        // null check; every other string getter here can return null.
        return couponSn == null ? "" : couponSn;
    }

    public void setCouponSn(String couponSn) {
        this.couponSn = couponSn;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public String getCouponNode() {
        return couponNode;
    }

    public void setShare(boolean share) {
        isShare = share;
    }

    public boolean isShare() {
        return isShare;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIssuesCount() {
        return issuesCount;
    }

    public String getReceiveCount() {
        return receiveCount;
    }

    public String getConditionPrice() {
        return conditionPrice;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getLastCount() {
        return lastCount;
    }

    public String getLiveCouponInfo() {
        return liveCouponInfo;
    }

    public int getShowStatus() {
        return showStatus;
    }
}
