/*
 * Holds one past order as parsed by Gson. Consignee, phone, counts, shipping, amounts, status and
 * time are kept as text, and default_image is parsed into a GoodsImage. The fields are public and
 * can be read directly, but getSendUrl() is the only accessor that never yields null.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.io.Serializable;

public class HistoryOrder implements Serializable {
    @SerializedName("consignee")
    public String consignee;
    @SerializedName("send_url")
    public String sendUrl;
    @SerializedName("quantity_sum")
    public String quantitySum;
    @SerializedName("shipping_id")
    public String shippingId;
    @SerializedName("valet_shipping_fee")
    public String valetShippingFee;
    @SerializedName("valet_total_amount")
    public String valetTotalAmount;
    @SerializedName("phone_mob")
    public String phoneMob;
    @SerializedName("status")
    public String status;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("default_image")
    public GoodsImage goodsImage;
    @SerializedName("goods_style")
    public String goodsStyle;


    public String getSendUrl() {
        // Null and empty both become "", so callers can test isEmpty without a null check.
        if (sendUrl == null || sendUrl.length() == 0) {
            return "";
        }
        return sendUrl;
    }
}
