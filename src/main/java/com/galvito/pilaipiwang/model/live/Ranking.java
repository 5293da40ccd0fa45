/*
 * Holds one ranking entry that Gson fills from the JSON keys rank and message. Both values are
 * kept as strings and can only be read.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ranking implements Serializable {
    @SerializedName("rank")
    private String rank;

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getRank() {
        return rank;
    }
}
