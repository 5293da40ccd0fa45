/*
 * Gson model of a broadcast cover image: an id, a single url and an ImageUrl read from the urlSpec
 * key and exposed as urlSpecs. Each field stays null when its key is missing.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.image.ImageUrl;

public class LivePrepareCoverBean {

    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;
    @SerializedName("urlSpec")
    private ImageUrl urlSpecs;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public ImageUrl getUrlSpecs() {
        return urlSpecs;
    }
}
