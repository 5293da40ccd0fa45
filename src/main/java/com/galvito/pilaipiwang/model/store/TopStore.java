/*
 * Holds the pinned stores and banners that Gson parses from one response, and each list is null
 * when its key is absent.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.findgoods.TradingGoods;
import com.galvito.pilaipiwang.model.newstyle.Banner;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * desc: 两手置顶的商铺
 */

public class TopStore implements Serializable {

    /**
     * The JSON key storeList fills this field, so the wire name differs from the getter name.
     */
    @SerializedName("storeList")
    private ArrayList<TradingGoods> topList;
    @SerializedName("banner")
    private ArrayList<Banner> banner;

    public ArrayList<TradingGoods> getTopList() {
        return topList;
    }

    public ArrayList<Banner> getBanner() {
        return banner;
    }
}
