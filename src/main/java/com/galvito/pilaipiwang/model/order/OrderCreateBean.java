/*
 * Maps an order-creation reply: a list of created orders, each with its id, order number and the
 * store it belongs to.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderCreateBean {

    @SerializedName("orderDetail")
    private List<OrderCreateItem> orderDetail;

    public List<OrderCreateItem> getOrderDetail() {
        return orderDetail;
    }

    /**
     * storeId lets a caller match each created order to its store.
     */
    public static class OrderCreateItem {
        @SerializedName("orderId")
        private String orderId;
        @SerializedName("orderSn")
        private String orderSn;
        @SerializedName("storeId")
        private String storeId;

        public String getStoreId() {
            return storeId;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }
    }
}
