/*
 * Mutable pair of spec id and quantity, both strings, filled through setters; neither is checked
 * or parsed.
 */
package com.sydato.module.saas.cmr.model;

public class CommitGoodsSpecsBean {

    private String quantity;
    private String specId;

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSpecId() {
        return specId;
    }
}
