/*
 * Wraps a single count with a getter and setter; an unset count reads 0, the int default.
 */
package com.galvito.pilaipiwang.model.arbitration;

import java.io.Serializable;

/**
 * Counts of arbitration orders.
 */
public class ArbitrationOrderCountData implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
