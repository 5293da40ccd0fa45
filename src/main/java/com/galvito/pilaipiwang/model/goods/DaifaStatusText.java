/*
 * Maps the JSON keys "1", "2" and "3" to three step texts.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DaifaStatusText implements Serializable {

    @SerializedName("1")
    private String step1Text;
    @SerializedName("2")
    private String step2Text;
    @SerializedName("3")
    private String step3Text;

    public String getStep1Text() {
        return step1Text;
    }

    public String getStep2Text() {
        return step2Text;
    }

    public String getStep3Text() {
        return step3Text;
    }
}
