/*
 * Gson model holding whether a store is limited and the tip to show when it is.
 */
package com.galvito.pilaipiwang.net.java.model;

import com.google.gson.annotations.SerializedName;

public class CheckStoreLimitedModel {

    /**
     * This is a boxed Boolean, so it stays null when the key is absent.
     */
    @SerializedName("isStoreLimited")
    public Boolean isStoreLimited;

    // 限制时的提示
    @SerializedName("limitedTip")
    private String limitedTip;

    public String getLimitedTip() {
        return limitedTip;
    }
}
