/*
 * One goods entry for evaluation, with price, code, description, store details, status, default
 * image and order id, filled by Gson and read through getters. Entries are compared by order id,
 * so collections that rely on equals treat two entries from the same order as the same entry.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.io.Serializable;

public class EvaluateGoods implements Serializable{
    @SerializedName("price")
    private String price;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("store_logo")
    private String storeLogo;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("status")
    private int status;
    @SerializedName("default_image")
    private GoodsImage goodsImage;
    @SerializedName("order_id")
    private String orderId;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public GoodsImage getGoodsImage() {
        return goodsImage;
    }

    public int getStatus() {
        return status;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Two EvaluateGoods are equal exactly when their getOrderId values match by String.equals,
     * whatever the other fields hold. Any other argument type falls back to Object identity. For
     * example, two entries with order_id "12" but different goods_id are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof EvaluateGoods) {
            if (((EvaluateGoods)o).getOrderId().equals(getOrderId())) {
                return true;
            } else {
                return false;
            }
        }
        return super.equals(o);
    }
}
