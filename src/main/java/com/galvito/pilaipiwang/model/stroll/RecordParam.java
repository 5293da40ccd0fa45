/*
 * Carries recording settings that Gson parses. The keys recordResolution and recommendQuality fill
 * resolution and quality, and any absent key leaves 0.
 */
package com.galvito.pilaipiwang.model.stroll;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordParam implements Serializable {
    @SerializedName("recordResolution")
    public int resolution;
    @SerializedName("biteRate")
    public int biteRate;
    @SerializedName("fps")
    public int fps;
    @SerializedName("gop")
    public int gop;
    @SerializedName("recommendQuality")
    public int quality;
}
