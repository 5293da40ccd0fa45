/*
 * Evaluation totals by category (total, good, middle, bad and with images), all kept as the
 * strings Gson reads.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluateTotal implements Serializable{

    /**
     * Counts arrive as text, so callers must parse them before comparing or adding.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("good")
    private String good;
    @SerializedName("bad")
    private String bad;
    @SerializedName("image")
    private String image;
    @SerializedName("middle")
    private String middle;

    public String getTotal() {
        return total;
    }

    public String getGood() {
        return good;
    }

    public String getBad() {
        return bad;
    }

    public String getMiddle() {
        return middle;
    }

    public String getImage() {
        return image;
    }
}
