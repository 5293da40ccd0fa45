/*
 * Gson model for a titled text block; title and text are read-only and null when absent from the
 * JSON.
 */
package com.sydato.module.riskcontrol.courier.model;

import com.google.gson.annotations.SerializedName;

public class FalsePunishmentModel {

    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
