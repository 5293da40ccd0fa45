/*
 * Pairs a discount's name with its amount.
 */
package com.galvito.pilaipiwang.model.order;

import java.io.Serializable;

/**
 * One discount of an order.
 */
public class OrderDiscountDetail implements Serializable {
    private String name;
    /**
     * Kept as text and passed through unparsed.
     */
    private String amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
