package com.sydato.app.biz.home.model.home;

import java.io.Serializable;

/**
 * A platform coupon: the config centre item whose dataValue holds the link (content) to use it.
 */
public class CouponPlatformModel implements Serializable {
    private DataValue dataValue;

    public DataValue getDataValue() {
        return dataValue;
    }

    public void setDataValue(DataValue dataValue) {
        this.dataValue = dataValue;
    }

    public static class DataValue implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
