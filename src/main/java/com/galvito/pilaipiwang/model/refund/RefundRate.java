/*
 * Carries monthly return figures (rate, total, stock-out and quality) as the strings the JSON
 * holds, with field names equal to their keys.
 */
package com.galvito.pilaipiwang.model.refund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RefundRate implements Serializable {

    @SerializedName("return_month_rate")
    public String return_month_rate;

    @SerializedName("return_month_total")
    public String return_month_total;

    @SerializedName("return_month_stockout")
    public String return_month_stockout;

    @SerializedName("return_month_quality")
    public String return_month_quality;

}
