/*
 * Deprecated Gson model for a set of goods tied to a store, with a record id, start and end time
 * strings and an if_show flag.
 */
package com.galvito.pilaipiwang.model.user;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.util.ArrayList;

@Deprecated
public class AutoGoodsInfo {
    @SerializedName("rec_id")
    public String recId;
    @SerializedName("if_show")
    private String ifShow;

    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("goods")
    public ArrayList<Goods> goods;

    @SerializedName("store_id")
    public String storeId;

    /**
     * Only the exact string "1" counts as shown; the flag is dereferenced directly, so it must be
     * present in the JSON.
     */
    public boolean isShow() {
        if(ifShow.equals("1"))return true;
        return false;
    }

}
