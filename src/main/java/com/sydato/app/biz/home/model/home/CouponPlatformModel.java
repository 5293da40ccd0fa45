package com.sydato.app.biz.home.model.home;

import java.io.Serializable;

/**
 * A platform coupon.
 */
public class CouponPlatformModel implements Serializable {
    private String dataValue;

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
