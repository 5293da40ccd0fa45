/*
 * Groups three lists of RecommendModel decoded from goods, prev_existing and existing; any absent
 * key leaves its list null.
 */
package com.galvito.pilaipiwang.model.increment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendServer {

    @SerializedName("goods")
    public ArrayList<RecommendModel> goods;
    @SerializedName("prev_existing")
    public ArrayList<RecommendModel> prevExisting;
    @SerializedName("existing")
    public ArrayList<RecommendModel> existing;

}
