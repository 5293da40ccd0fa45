/*
 * Pairs one order tab type with its order count.
 */
package com.galvito.pilaipiwang.model.order;

import java.io.Serializable;

/**
 * How many orders one order tab holds.
 */
public class OrderCountModel implements Serializable {
    private String type;
    /**
     * Boxed, so count can be null; unboxing it to int without a check throws NullPointerException.
     */
    private Integer count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
