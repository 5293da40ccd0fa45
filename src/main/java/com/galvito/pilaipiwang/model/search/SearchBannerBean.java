/*
 * Holds one search banner parsed by Gson from the keys imageUrl, buttonType and url, and exposes
 * them read-only; nothing is checked, so absent keys leave null.
 */
package com.galvito.pilaipiwang.model.search;

import com.google.gson.annotations.SerializedName;

public class SearchBannerBean {

    /**
     * buttonType : 5
     * url : 26125
     */

    private @SerializedName("imageUrl")
    String imageUrl;
    private @SerializedName("buttonType")
    String buttonType;
    private @SerializedName("url")
    String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonType() {
        return buttonType;
    }

    public String getUrl() {
        return url;
    }
}
