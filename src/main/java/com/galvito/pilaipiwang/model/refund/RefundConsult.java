/*
 * Binds a titled block with a default text, body lines and a background color. body is a
 * LinkedHashMap, so its entries keep their JSON key order.
 */
package com.galvito.pilaipiwang.model.refund;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;

public class RefundConsult {

    @SerializedName("title")
    public Title title;

    @SerializedName("default")
    public String defaultConsult;

    @SerializedName("body")
    public LinkedHashMap<String, String> body;

    @SerializedName("bgcolor")
    private String bgColor;

    /**
     * An empty color string gives #999999; a string Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    public int getBgColor() {
        if (TextUtils.isEmpty(bgColor)) return Color.parseColor("#999999");
        return Color.parseColor(bgColor);
    }

    public final static class Title {
        public String text;
        public String date;
    }
}
