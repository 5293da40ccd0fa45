/*
 * Decodes the two totals, totalIncome and totalOutgo, as floats; a key missing from the JSON
 * leaves its getter returning 0.0f.
 */
package com.galvito.pilaipiwang.model.incom;

import com.google.gson.annotations.SerializedName;

/**
 * 资金简要信息
 */
public class FundsBriefInfoBean {
    /**
     * totalIncome : 0
     * totalOutgo : 0
     */

    @SerializedName("totalIncome")
    private float totalIncome; // 总收入
    @SerializedName("totalOutgo")
    private float totalOutgo; // 总支出

    public float getTotalIncome() {
        return totalIncome;
    }

    public float getTotalOutgo() {
        return totalOutgo;
    }
}
