/*
 * Holds an arbitration order read from JSON, with a nested DefaultImage that holds one string per
 * spec_ field. Most String getters replace a null or empty field with "0" on the first read and
 * store it back, so the field itself changes and later reads, including reads after Java
 * serialization, see "0". isOrderLocking turns the orderLocking string into a boolean.
 * getOrderLockingDesc returns a fixed message when the description is empty, without storing it.
 */
package com.galvito.pilaipiwang.model.arbitration;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 仲裁订单
 */
public class ArbitrationOrderData implements Serializable{

    /**
     * Implements Serializable so it can travel with the enclosing order when that order is
     * serialized.
     */
    public class DefaultImage implements Serializable {
        @SerializedName("spec_60")
        public String spec_60;
        @SerializedName("spec_180")
        public String spec_180;
        @SerializedName("spec_320")
        public String spec_320;
        @SerializedName("spec_360")
        public String spec_360;
        @SerializedName("spec_450")
        public String spec_450;
        @SerializedName("spec_960")
        public String spec_960;
    }

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("buyer_name")
    private String buyerName;

    @SerializedName("seller_id")
    private String sellerId;

    @SerializedName("buyer_id")
    private String buyerId;

    @SerializedName("seller_name")
    private String sellerName;

    @SerializedName("order_amount")
    private String orderAmount;

    @SerializedName("apply_type")
    private String applyType;

    @SerializedName("add_time")
    private String addTime;

    @SerializedName("goods_style")
    private String goodsStyle;

    @SerializedName("shipping_fee")
    private String shippingFee;

    @SerializedName("quantity_total")
    private String quantityTotal;

    @SerializedName("return_id")
    private String returnId;

    @SerializedName("arbitration_id")
    private String arbitrationId;

    /**
     * defaultImage is public and read directly; it stays null when the JSON lacks default_image.
     */
    @SerializedName("default_image")
    public DefaultImage defaultImage;

    /**
     * Primitive boolean, false when is_show is absent.
     */
    @SerializedName("is_show")
    private boolean isShow ;

    @SerializedName("orderLocking")
    private String orderLocking;

    @SerializedName("orderLockingDesc")
    private String orderLockingDesc;

    /**
     * Example: if order_id arrived empty, the first call sets orderId to "0" and returns it. The
     * same lazy default repeats in each String getter down to getArbitrationId.
     */
    public String getOrderId() {
        if (TextUtils.isEmpty(orderId)) {
            orderId = "0";
        }
        return orderId;
    }

    public String getBuyerName() {
        if (TextUtils.isEmpty(buyerName)) {
            buyerName = "0";
        }
        return buyerName;
    }

    public String getSellerId() {
        if (TextUtils.isEmpty(sellerId)) {
            sellerId = "0";
        }
        return sellerId;
    }

    public String getBuyerId() {
        if (TextUtils.isEmpty(buyerId)) {
            buyerId = "0";
        }
        return buyerId;
    }

    public String getSellerName() {
        if (TextUtils.isEmpty(sellerName)) {
            sellerName = "0";
        }
        return sellerName;
    }

    public String getOrderAmount() {
        if (TextUtils.isEmpty(orderAmount)) {
            orderAmount = "0";
        }
        return orderAmount;
    }

    public String getApplyType() {
        if (TextUtils.isEmpty(applyType)) {
            applyType = "0";
        }
        return applyType;
    }

    public String getAddTime() {
        if (TextUtils.isEmpty(addTime)) {
            addTime = "0";
        }
        return addTime;
    }

    public String getGoodsStyle() {
        if (TextUtils.isEmpty(goodsStyle)) {
            goodsStyle = "0";
        }
        return goodsStyle;
    }

    public String getShippingFee() {
        if (TextUtils.isEmpty(shippingFee)) {
            shippingFee = "0";
        }
        return shippingFee;
    }

    public String getQuantityTotal() {
        if (TextUtils.isEmpty(quantityTotal)) {
            quantityTotal = "0";
        }
        return quantityTotal;
    }

    /**
     * A null or empty id set here is still read back as "0" by getReturnId.
     */
    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public String getReturnId() {
        if (TextUtils.isEmpty(returnId)) {
            returnId = "0";
        }
        return returnId;
    }

    public String getArbitrationId() {
        if (TextUtils.isEmpty(arbitrationId)) {
            arbitrationId = "0";
        }
        return arbitrationId;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Example: "1" gives true, while null, "" and "0" give false; any other non-empty text also
     * counts as locked.
     */
    public boolean isOrderLocking() {
        return !TextUtils.isEmpty(orderLocking) && !(orderLocking.equals("0"));
    }

    /**
     * Returns a fixed Chinese prompt when the description is empty but does not store it, so the
     * field stays empty.
     */
    public String getOrderLockingDesc() {
        if (TextUtils.isEmpty(orderLockingDesc)) {
            return "暂时没有数据,请稍后手动刷新数据再试";
        }
        return orderLockingDesc;
    }
}
