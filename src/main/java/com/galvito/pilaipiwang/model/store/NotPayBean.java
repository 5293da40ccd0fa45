/*
 * Holds a count and its label text from JSON, both as public strings.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotPayBean implements Serializable {

    @SerializedName("num")
    public String num;
    @SerializedName("text")
    public String text;

}
