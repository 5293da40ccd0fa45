/*
 * Spec row for a goods upload, read by Gson. The color and size getters turn a null or empty value
 * into "", and getStockInt reads the stock text as a number.
 */
package com.galvito.pilaipiwang.model.release;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsUploadSpec  implements Serializable {
    @SerializedName("spec_id")
    private String specId;
    @SerializedName("spec")
    private String spec;
    @SerializedName("color")
    private String color;
    @SerializedName("size")
    private String size;
    @SerializedName("stock")
    private String stock;

    public String getSpecId() {

        return specId;
    }

    public String getSpec() {
        return spec;
    }

    public String getStock() {
        return stock;
    }

    /**
     * A null or empty stock gives 0, and "12" gives 12. Any other text must be a valid int, or
     * Integer.parseInt throws NumberFormatException.
     */
    public int getStockInt() {
        return TextUtils.isEmpty(stock) ? 0 : Integer.parseInt(stock);
    }

    public String getColor() {
        return (color == null || color.length() == 0) ? "" : color;

    }

    public String getSize() {
        return (size == null || size.length() == 0) ? "" : size;
    }
}
