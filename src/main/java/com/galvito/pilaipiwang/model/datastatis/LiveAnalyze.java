/*
 * Gson model whose JSON list key is read into liveScales, a list of LiveScale entries.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 直播分析
 */
public class LiveAnalyze {

    @SerializedName("list")
    private ArrayList<LiveScale> liveScales;

    public ArrayList<LiveScale> getLiveScales() {
        return liveScales;
    }
}
