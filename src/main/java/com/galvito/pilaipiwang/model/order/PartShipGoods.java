/*
 * Holds one goods line of a partial shipment as Gson reads it: id, name, image, quantity, price,
 * code and shipment number detail. Every value is a string and is exposed by a getter only.
 * RefundInfo keeps a list of these in partShipGoods.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PartShipGoods implements Serializable {
    @SerializedName("goodsId")
    private String goodsId;

    @SerializedName("name")
    private String name;

    @SerializedName("goodsImage")
    private String goodsImage;

    /**
     * Quantity and price arrive as strings, so parse them before doing arithmetic; they are null
     * when the key is missing.
     */
    @SerializedName("quantity")
    private String quantity;

    @SerializedName("price")
    private String price;

    @SerializedName("code")
    private String code;

    @SerializedName("shipNumberDetail")
    private String shipNumberDetail;

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getCode() {
        return code;
    }

    public String getShipNumberDetail() {
        return shipNumberDetail;
    }
}
