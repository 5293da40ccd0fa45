/*
 * Deprecated, read-only status row holding two display texts, a time string and a selection flag.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class DaifaStatus {

    /**
     * Gson runs the implicit no-arg constructor, so these defaults remain when text or date_string
     * is absent.
     */
    @SerializedName("text")
    private String statusText = "等待发货";
    private String statusText2;
    @SerializedName("date_string")
    private String time = "12.20-16:45";

    private boolean isSelected;

    public String getStatusText() {
        return statusText;
    }

    public String getStatusText2() {
        return statusText2;
    }

    public String getTime() {
        return time;
    }

    public boolean isSelected() {
        return isSelected;
    }

}
