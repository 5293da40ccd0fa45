/*
 * Gson model of an activity analysis reply: a count entry, a scale entry and a list of entries,
 * all read as GoodsAnalyze from the JSON keys count, scale and list.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 活动分析
 */
public class ActivityAnalyze {

    @SerializedName("count")
    private GoodsAnalyze count;

    @SerializedName("scale")
    private GoodsAnalyze scale;

    @SerializedName("list")
    private ArrayList<GoodsAnalyze> list;

    public GoodsAnalyze getCount() {
        return count;
    }

    public GoodsAnalyze getScale() {
        return scale;
    }

    public ArrayList<GoodsAnalyze> getList() {
        return list;
    }
}
