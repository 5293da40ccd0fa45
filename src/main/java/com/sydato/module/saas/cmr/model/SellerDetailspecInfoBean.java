/*
 * Maps a spec line from JSON with Gson: a name and public counts. specNum defaults to 0 when the
 * JSON omits it, while applyQuantity stays null.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class SellerDetailspecInfoBean {
    @SerializedName("specName")
    private String specName;
    @SerializedName("specNum")
    public Integer specNum = 0;
    @SerializedName("applyQuantity")
    public Integer applyQuantity;


    public String getSpecName() {
        return specName;
    }

}
