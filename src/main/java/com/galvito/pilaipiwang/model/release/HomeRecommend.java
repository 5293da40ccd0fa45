/*
 * Recommendation quota that Gson reads from JSON: the surplus, total and store_max_goods counts
 * plus a wholesaler flag.
 */
package com.galvito.pilaipiwang.model.release;

import com.google.gson.annotations.SerializedName;

public class HomeRecommend {

    @SerializedName("surplus")
    private int surplus;

    @SerializedName("total")
    private int total;

    @SerializedName("top_level_wholesaler")
    private int topLevelWholesaler;

    public int getSurplus() {
        return surplus;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Any nonzero top_level_wholesaler counts as VIP; a missing key leaves the int at 0, which
     * gives false.
     */
    public boolean isVip() {
        return topLevelWholesaler != 0;
    }

    @SerializedName("store_max_goods")
    private int storeMaxGoods;

    //当前商家赏展列表上限
    public int getStoreMaxGoods() {
        return storeMaxGoods;
    }
}
