/*
 * Holds the goods counts shown on the goods manager tabs.
 */
package com.galvito.pilaipiwang.model.store;

import java.io.Serializable;

/**
 * Goods counts of the goods manager tabs.
 */
public class GoodsManagerCount implements Serializable {
    /**
     * Three independent counts, each 0 until set; no total is kept, so any sum must be computed by
     * adding them.
     */
    private int upCount;
    private int downCount;
    private int explainVideoCount;

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public int getDownCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getExplainVideoCount() {
        return explainVideoCount;
    }

    public void setExplainVideoCount(int explainVideoCount) {
        this.explainVideoCount = explainVideoCount;
    }
}
