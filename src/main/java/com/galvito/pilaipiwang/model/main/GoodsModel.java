/*
 * Holds one page of goods from JSON, with the page count, load time, an update count and a store
 * status string. It also has a total that callers set, and it declares a listener for collect and
 * cancel-collect events.
 */
package com.galvito.pilaipiwang.model.main;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.seller.GoodTotal;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsModel implements Serializable {
    @SerializedName("goodsList")
    private ArrayList<Goods> goods;

    @SerializedName("totalPage")
    private String totalPage;

    @SerializedName("loadtime")
    private Long loadtime;

    @SerializedName("updateGoodsNumber")
    private String updateGoodsNumber;

    @SerializedName("store_gold_status")
    private String storeGoldStatus;

    /**
     * total has no annotation, so Gson would fill it only from a key named total; otherwise it
     * stays null until setTotal is called.
     */
    private GoodTotal total;

    public void setTotal(GoodTotal total) {
        this.total = total;
    }

    public GoodTotal getTotal() {
        return total;
    }

    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public String getUpdateGoodsNumber() {
        return updateGoodsNumber;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public Long getLoadtime() {
        return loadtime;
    }

    /**
     * Only the exact string "1" counts as open; null or any other value gives false.
     */
    public boolean isOpenGoldState() {
        return "1".equals(storeGoldStatus);
    }

    public interface OnCollectListener {
        void onCollectSuccess();

        void onCancelCollect();
    }
}
