/*
 * Gson model whose getter parses the string total and divides it by 100, so "2550" gives 25.5.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class BarterTotalAmountBean {

    @SerializedName("barterTotalAmount")
    private String barterTotalAmount;

    public Double getBarterTotalAmount() {
        return Double.valueOf(barterTotalAmount) / 100;
    }
}
