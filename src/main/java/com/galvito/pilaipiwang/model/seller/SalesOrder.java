/*
 * Describes a sales order for display: status, id, store name, order status, prices, a count and a
 * goods list. Only the constructor sets values. It stores the given status and fills goods with
 * three Goods entries that share the same description text, while orderId stays 0 and price,
 * freight and count stay null.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.util.ArrayList;

public class SalesOrder {
    public static final int TYPE_UPDATE_PRICE = 1;
    public static final int TYPE_SEND = 2;
    public static final int TYPE_LOGISTICS_SEND = 3;
    public static final int NOT = 4;

    private int status;
    private int orderId;
    /**
     * storeName and orderStatus start with fixed text and have no setter, so every instance
     * reports the same two values.
     */
    private String storeName = "我的野蛮女友";
    private String orderStatus = "等待收货";
    private String totalPrice;
    private String freight;
    @SerializedName("goods")
    private ArrayList<Goods> goods;
    private String count;

    public SalesOrder(int status) {
        this.status = status;
        goods = new ArrayList<>();
        Goods goods1 = new Goods();
        goods1.setDescription("uijghawiughawiughiuawhguiwagaw");
        goods.add(goods1);
        Goods goods2 = new Goods();
        goods2.setDescription("uijghawiughawiughiuawhguiwagaw");
        goods.add(goods2);
        Goods goods3 = new Goods();
        goods3.setDescription("uijghawiughawiughiuawhguiwagaw");
        goods.add(goods3);
    }

    public int getStatus() {
        return status;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Returns the live list, so callers that add or remove items change this order's goods.
     */
    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public String getCount() {
        return count;
    }

    public String getFreight() {
        return freight;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }
}
