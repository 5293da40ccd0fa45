/*
 * Gson-mapped description block whose description_type string is turned into an int for comparison
 * with the DESC_TYPE constants.
 */
package com.galvito.pilaipiwang.model.fashbuyer;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FashionBuyerDesc implements Serializable {

    public static final int DESC_TYPE_PIPI_BUYER = 1;

    public static final int DESC_TYPE_SPECIAL = 2;

    public static final int DESC_TYPE_NOT_PRICE_MARKUP = 3;// 不涨价的介绍图文

    @SerializedName("description_type")
    private String type;

    @SerializedName("description_text")
    private String desc;

    @SerializedName("description_title")
    private String title;

    /**
     * Null or empty gives 0, which matches no DESC_TYPE constant, and "2" gives DESC_TYPE_SPECIAL.
     * Non-numeric text such as "a" makes Integer.parseInt throw NumberFormatException.
     */
    public int getType() {
        if (TextUtils.isEmpty(type)){
            return 0;
        }
        return Integer.parseInt(type);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
