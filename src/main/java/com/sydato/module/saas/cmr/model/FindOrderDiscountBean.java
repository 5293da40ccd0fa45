/*
 * Maps an extra discount on an order from JSON with Gson. It ties the buyer, store, order, order
 * goods item and discount setting ids to a discount type and two amounts, which their comments
 * give in yuan but which are kept as strings. Every field has a getter, and discountAmount alone
 * has a setter. A caller can therefore replace the per-item amount after parsing while the total
 * stays as received.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class FindOrderDiscountBean {
    //买家ID
    @SerializedName("buyerId")
    private String buyerId;
    //订单额外折扣总额（元）
    @SerializedName("discountAllAmount")
    private String discountAllAmount;
    //订单额外折扣金额（元）
    @SerializedName("discountAmount")
    private String discountAmount;
    //额外折扣设置ID
    @SerializedName("discountId")
    private String discountId;
    //折扣类型
    @SerializedName("discountType")
    private int discountType;
    //订单额外折扣表ID
    @SerializedName("id")
    private String id;
    //订单商品ID
    @SerializedName("orderGoodsId")
    private String orderGoodsId;
    //订单ID
    @SerializedName("orderId")
    private String orderId;
    //商户ID
    @SerializedName("storeId")
    private String storeId;

    /**
     * Stores the string as given, with no parsing or formatting.
     */
    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getDiscountAllAmount() {
        return discountAllAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getDiscountId() {
        return discountId;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getId() {
        return id;
    }

    public String getOrderGoodsId() {
        return orderGoodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStoreId() {
       return storeId;
    }
}
