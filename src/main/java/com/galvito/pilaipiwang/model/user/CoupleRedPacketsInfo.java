/*
 * Holds coupon data from the server, with getters that normalise empty strings for display and
 * convert second-based timestamps to Date. The getters for name, id, receive time, discount,
 * condition and type name write their default back into the field, so the first read fixes the
 * value, while getAddTime and getEndTime return "0" without storing it. createDiscountNote
 * combines condition and discount into colored text.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * 优惠券
 */
public class CoupleRedPacketsInfo implements Serializable{
    /**
     * id
     */
    @SerializedName("coupon_id")
    private String couponId;
    /**
     * 采购批发类型(1:全场惯用2:仅采购商适用,3：仅批发商适用,4：商品适用)
     */
    @SerializedName("app_scope_type")
    private int appScopeType;
    /**
     * 优惠券名称
     */
    @SerializedName("coupon_name")
    private String getCouponName;
    /**
     * 优惠券描述
     */
    @SerializedName("coupon_desc")
    private String couponDesc;
    /**
     * 增加时间
     */
    @SerializedName("add_time")
    private String addTime;
    /**
     * 结束时间
     */
    @SerializedName("end_time")
    private String endTime;
    /**
     * 用户领取时间
     */
    @SerializedName("receive_time")
    private String receiveTime;
    /**
     * 优惠券状态(0-未使用;1-已使用;2-已过期;)
     */
    @SerializedName("coupon_state")
    private int couponState;

    /**
     * 减免金额
     */
    @SerializedName("discount_money")
    private String discountPrice;
    /**
     * 购买满多少金额
     */
    @SerializedName("condition")
    private String condition;
    /**
     * 优惠券类型名
     */
    @SerializedName("coupon_type_name")
    private String couponTypename;

    /**
     * Read from coupon_type_second_reason; unlike the fields above, its getter returns the value
     * unchanged, including null.
     */
    @SerializedName(value = "coupon_type_second_reason")
    private String couponTypeSecondReason;
    @SerializedName(value = "coupon_type_second_desc")
    private String couponTypeSecondDesc;

    public int getAppScopeType() {
        return appScopeType;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public String getCouponName() {
        // An empty or null name becomes "" and is saved, so later reads skip this check.
        if (TextUtils.isEmpty(getCouponName)) {
            getCouponName = "";
        }
        return getCouponName;
    }

    public String getCouponId() {
        if (TextUtils.isEmpty(couponId)) {
            couponId = "";
        }
        return couponId;
    }

    public String getAddTime() {
        if (TextUtils.isEmpty(addTime)) {
            return "0";
        }
        return addTime;
    }

    public Date getAddTimeDate() {
        // Timestamps are in seconds, and multiplying by 1000L gives the milliseconds Date expects,
        // so "90" becomes 90000 ms. An empty value gives null, and a non-numeric one makes
        // Long.parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(addTime)) {
            return null;
        } else {
            return new Date(Long.parseLong(addTime) * 1000L);
        }
    }

    public String getEndTime() {
        if (TextUtils.isEmpty(endTime)) {
            return "0";
        }
        return endTime;
    }

    public Date getEndTimeDate() {
        // Uses the same seconds-to-milliseconds conversion as getAddTimeDate.
        if (TextUtils.isEmpty(endTime)) {
            return null;
        } else {
            return new Date(Long.parseLong(endTime) * 1000L);
        }
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getReceiveTime() {
        if (TextUtils.isEmpty(receiveTime)) {
            // Unlike getAddTime, this stores the "0" default into the field.
            receiveTime = "0";
        }
        return receiveTime;
    }

    public void setCouponState(int couponState) {
        this.couponState = couponState;
    }

    public boolean getCouponState() {
        // True only for state 0, which the field comment calls unused; used (1) and expired (2)
        // both give false.
        return couponState == 0;
    }

    public String getDiscountPrice() {
        if (TextUtils.isEmpty(discountPrice)) {
            discountPrice = "";
        }
        return discountPrice;
    }

    public String getCondition() {
        if (TextUtils.isEmpty(condition)) {
            condition = "";
        }
        return condition;
    }

    public String getCouponTypename() {
        if (TextUtils.isEmpty(couponTypename)) {
            couponTypename = "";
        }
        return couponTypename;
    }

    public String getCouponTypeSecondReason() {
        return couponTypeSecondReason;
    }

    public void setCouponTypeSecondReason(String couponTypeSecondReason) {
        this.couponTypeSecondReason = couponTypeSecondReason;
    }

    public String getCouponTypeSecondDesc() {
        return couponTypeSecondDesc;
    }

    public void setCouponTypeSecondDesc(String couponTypeSecondDesc) {
        this.couponTypeSecondDesc = couponTypeSecondDesc;
    }

    /**
     * Reads condition and discountPrice through their getters. condition 100 and
     * discount 10 give "满100元使用[-¥10]".
     */
    public Spanned createDiscountNote() {
        // The trailing "-" is a placeholder in the template, and the next lines replace it with
        // the bracketed discount.
        String note = String.format("满%s元使用-", getCondition());
        // An empty discount still yields "[-¥]", because getDiscountPrice returns "".
        String discountNote = String.format("[-%s]", "¥" + getDiscountPrice());
        note = note.replace("-", discountNote);
        return StringUtil.formatColor(note, new String[]{"#ff682f"});
    }
}
