/*
 * Holds one page of recommended goods from JSON, with an update count kept as a string, a load
 * time and a total page count.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendModel implements Serializable {
    @SerializedName("goodsList")
    private ArrayList<RecommendGoods> goods;
    @SerializedName("updateGoodsNumber")
    private String updateGoodsNumber;
    @SerializedName("loadtime")
    private Long loadtime;
    /**
     * Public and read directly, since it has no getter, and it stays 0 when the key is absent.
     */
    @SerializedName("totalPage")
    public int totalPage;

    public ArrayList<RecommendGoods> getGoods() {
        return goods;
    }

    public String getUpdateGoodsNumber() {
        return updateGoodsNumber;
    }

    public Long getLoadtime() {
        return loadtime;
    }
}
