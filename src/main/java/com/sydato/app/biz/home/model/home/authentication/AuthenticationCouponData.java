/*
 * A Serializable coupon bean holding a discount price as text, a numeric condition and an end
 * timestamp, with getters and setters and no logic.
 */
package com.sydato.app.biz.home.model.home.authentication;

import java.io.Serializable;

/**
 * A coupon given for a certification.
 */
public class AuthenticationCouponData implements Serializable {
    private String discountPrice;
    /**
     * condition is a boxed Double, so it can be null when unset, unlike endTimestamp, which
     * defaults to 0.
     */
    private Double condition;
    private long endTimestamp;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Double getCondition() {
        return condition;
    }

    public void setCondition(Double condition) {
        this.condition = condition;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }
}
