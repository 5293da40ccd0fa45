/*
 * Holds one cart line as Gson reads it from JSON, with each @SerializedName fixing the key it
 * comes from. Prices stay as strings and counts as ints. Only getters are exposed, so values
 * arrive through deserialization rather than through callers.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem;

import java.io.Serializable;
import java.util.List;

public class CartGoodsItem implements Serializable {
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("goodsId")
    private String goodsId;
    @SerializedName("retailPrice")
    private String retailPrice;
    @SerializedName("packPrice")
    private String packPrice;
    @SerializedName("onHandPrice")
    private String onHandPrice;  //手拍价格
    /**
     * A key missing from the JSON leaves retailNum and packNum at 0, while the string fields and
     * specList stay null.
     */
    @SerializedName("retailNum")
    private int retailNum;
    @SerializedName("packNum")
    private int packNum;
    @SerializedName("defaultImage")
    private String defaultImage;
    @SerializedName("specList")
    private List<GoodsSpecItem> specList;

    public String getStoreId() {
        return storeId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getRetailPrice() {
        return retailPrice;
    }

    public String getPackPrice() {
        return packPrice;
    }

    public int getRetailNum() {
        return retailNum;
    }

    public int getPackNum() {
        return packNum;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public List<GoodsSpecItem> getSpecList() {
        return specList;
    }

    public String getOnHandPrice() {
        return onHandPrice;
    }
}
