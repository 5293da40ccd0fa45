/*
 * Gson model of a store's advert list, read from the liveAdvertList key into a public list of
 * LiveTurnPageListBean.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LiveTurnBean {
    @SerializedName("storeId")
    private String storeId;

    @SerializedName("liveAdvertList")
    public ArrayList<LiveTurnPageListBean> liveTurnPageListBeans;
}
