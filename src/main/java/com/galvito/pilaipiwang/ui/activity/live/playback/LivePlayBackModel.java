/*
 * Holds the playback addresses returned by a live-replay request: a flag for whether m3u8 playback
 * exists, an mp4 address, and a base and a play m3u8 address. Gson fills each field from the JSON
 * key in its SerializedName, and being Serializable lets the object be put into an Intent or
 * Bundle.
 */
package com.galvito.pilaipiwang.ui.activity.live.playback;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直播回放地址请求得到的模型
 */
public class LivePlayBackModel implements Serializable {
    /**
     * Boxed Boolean, so it stays null when the response leaves the key out; unboxing it without a
     * null check would throw.
     */
    @SerializedName("hasM3u8Play")
    private Boolean hasM3u8Play;
    @SerializedName("mp4Url")
    private String mp4Url;
    @SerializedName("baseM3u8Url")
    private String baseM3u8Url;
    @SerializedName("playM3u8Url")
    private String playM3u8Url;

    public Boolean getHasM3u8Play() {
        return hasM3u8Play;
    }

    public void setHasM3u8Play(Boolean hasM3u8Play) {
        this.hasM3u8Play = hasM3u8Play;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public String getBaseM3u8Url() {
        return baseM3u8Url;
    }

    public void setBaseM3u8Url(String baseM3u8Url) {
        this.baseM3u8Url = baseM3u8Url;
    }

    public String getPlayM3u8Url() {
        return playM3u8Url;
    }

    public void setPlayM3u8Url(String playM3u8Url) {
        this.playM3u8Url = playM3u8Url;
    }
}
