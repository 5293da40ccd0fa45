/*
 * Holds four arbitration order counts that Gson reads from pre-sale and after-sale keys, each
 * split into untreated and handled. Each getter turns a null or empty value into "" and writes it
 * back to the field, so callers never get null and later calls skip the check.
 */
package com.galvito.pilaipiwang.model.arbitration;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArbitrationOrderNum implements Serializable{
    @SerializedName("pre_sale_untreated")
    private String preSaleUntreated;
    @SerializedName("pre_sale_handle")
    private String preSaleHandle;
    @SerializedName("after_sale_untreated")
    private String afterSaleUntreated;
    @SerializedName("after_sale_handle")
    private String afterSaleHandle;

    /**
     * Returns the pre_sale_untreated value, despite the method name; a missing key comes back as
     * "".
     */
    public String getOrderId() {
        if (TextUtils.isEmpty(preSaleUntreated)){
            preSaleUntreated = "";
        }
        return preSaleUntreated;
    }

    public String getPreSaleHandle() {
        if (TextUtils.isEmpty(preSaleHandle)){
            preSaleHandle = "";
        }
        return preSaleHandle;
    }

    public String getAfterSaleUntreated() {
        if (TextUtils.isEmpty(afterSaleUntreated)){
            afterSaleUntreated = "";
        }
        return afterSaleUntreated;
    }

    public String getAfterSaleHandle() {
        if (TextUtils.isEmpty(afterSaleHandle)){
            afterSaleHandle = "";
        }
        return afterSaleHandle;
    }
}
