/*
 * Maps a spec entry from JSON with Gson: name, count and applied quantity, all kept as strings.
 * DetailExchangeGoodsBean joins specName and specNum as "name*num" for display, and it does not
 * read applyQuantity.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class SpecInfoListBean {
    @SerializedName("applyQuantity")
    private String applyQuantity;
    @SerializedName("specName")
    private String specName;
    @SerializedName("specNum")
    private String specNum;

    public String getApplyQuantity() {
        return applyQuantity;
    }

    public String getSpecName() {
        return specName;
    }

    public String getSpecNum() {
        return specNum;
    }
}
