/*
 * Proof item mapped from the JSON keys "type" and "url". It also carries an optional videoUrl set
 * by callers, and the getter returns "" instead of null or empty.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ProofListBean {

    @SerializedName("type")
    public int proofType;
    @SerializedName("url")
    public String proofUrl;
    private String videoUrl;

    public void setVideoUrl(String url) {
        videoUrl = url;
    }


    public String getVideoUrl() {
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        return videoUrl;
    }


}
