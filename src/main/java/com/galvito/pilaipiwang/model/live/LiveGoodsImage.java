/*
 * Gson model of one goods image available in several sizes, where each size may arrive under two
 * keys such as spec360 and spec_360. getImage reduces these to a single URL.
 */
package com.galvito.pilaipiwang.model.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGoodsImage implements Serializable {

    @SerializedName("spec180")
    private String spec180;
    @SerializedName("spec_180")
    private String spec_180;

    @SerializedName("spec60")
    private String spec60;

    @SerializedName("spec_60")
    private String spec_60;

    @SerializedName("spec320")
    private String spec320;
    @SerializedName("spec_320")
    private String spec_320;

    @SerializedName("spec360")
    private String spec360;
    @SerializedName("spec_360")
    private String spec_360;

    @SerializedName("spec450")
    private String spec450;

    @SerializedName("spec_450")
    private String spec_450;

    @SerializedName("spec960")
    private String spec960;
    @SerializedName("spec_960")
    private String spec_960;

    /**
     * Prefers the 360 size, then the 180 size, and at each size checks the plain key before the
     * underscored one, skipping null and empty strings. The 60, 320, 450 and 960 fields are not
     * read here, so an image that has only spec_960 yields an empty string.
     */
    public String getImage() {
        if (!TextUtils.isEmpty(spec360)) {
            return spec360;
        }

        if (!TextUtils.isEmpty(spec_360)) {
            return spec_360;
        }

        if (!TextUtils.isEmpty(spec180)) {
            return spec180;
        }

        if (!TextUtils.isEmpty(spec_180)) {
            return spec_180;
        }

        return "";
    }

}
