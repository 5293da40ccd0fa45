/*
 * Pairs one sort order's key with its name as two strings with getters and setters; neither is
 * checked, and both stay null until set.
 */
package com.galvito.pilaipiwang.model.findgoods;

import java.io.Serializable;

/**
 * A sort order of the goods search.
 */
public class OrderModel implements Serializable {
    private String orderKey;
    private String orderName;

    public String getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }
}
