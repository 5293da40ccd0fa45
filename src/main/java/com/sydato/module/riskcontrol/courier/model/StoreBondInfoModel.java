/*
 * Gson model for bond amounts that turns each stored number into a two-decimal display string.
 */
package com.sydato.module.riskcontrol.courier.model;

import com.google.gson.annotations.SerializedName;

public class StoreBondInfoModel {

    @SerializedName("needToPaymentBond")
    private Double needToPaymentBond;
    @SerializedName("remainBond")
    private Double remainBond;

    /**
     * Null and zero both give "0.00". Otherwise the value is divided by 100, so 12345.0 becomes
     * "123.45" and 5.0 becomes "0.05".
     */
    public String getNeedToPaymentBond() {
        if (needToPaymentBond == null || needToPaymentBond == 0) {
            // 返回价格默认 0.00
            return "0.00";
        }
        return String.format("%.2f", needToPaymentBond / 100);
    }

    public String getRemainBond() {
        if (remainBond == null || remainBond == 0) {
            // 返回价格默认 0.00
            return "0.00";
        }
        return String.format("%.2f", remainBond / 100);
    }

}
