/*
 * Holds one menu icon entry from JSON with a key, a normal image URL and a clicked-state image
 * URL. Each getter turns a null or empty value into an empty string, so callers can pass the
 * result on without null checks.
 */
package com.galvito.pilaipiwang.model.main;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MenuIcon {

    @SerializedName("key")
    private String key;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("click_image_url")
    private String clickImageUrl;

    public String getImageUrl() {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        return imageUrl;
    }

    public String getClickImageUrl() {
        if (TextUtils.isEmpty(clickImageUrl)) {
            return "";
        }

        return clickImageUrl;
    }

    public String getKey() {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        return key;
    }
}
