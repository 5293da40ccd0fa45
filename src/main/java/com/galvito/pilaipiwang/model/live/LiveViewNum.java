/*
 * Gson model for a viewer count, kept as the string from the viewer key and null when that key is
 * missing.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveViewNum implements Serializable {

    @SerializedName("viewer")
    private String viewer;

    public String getViewer() {
        return viewer;
    }

}
