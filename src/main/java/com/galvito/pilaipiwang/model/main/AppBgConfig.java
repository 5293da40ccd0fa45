/*
 * Holds three image URLs, for the background, the header and a combined image, parsed by Gson from
 * background_image_url, head_image_url and all_image_url.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;

public class AppBgConfig {

    @SerializedName("background_image_url")
    private String bgImageUrl;

    @SerializedName("head_image_url")
    private String headImageUrl;

    @SerializedName("all_image_url")
    private String allImageUrl;


    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getAllImageUrl() {
        return allImageUrl;
    }
}
