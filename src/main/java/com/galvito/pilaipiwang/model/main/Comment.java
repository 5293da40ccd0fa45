/*
 * Holds one comment from JSON: the user name and the comment text.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {

    @SerializedName("user_name")
    private String name;

    @SerializedName("content")
    private String content;

    /**
     * Appends a colon for display, so a null name comes back as "null:".
     */
    public String getName() {
        return name + ":";
    }

    public String getContent() {
        return content;
    }
}
