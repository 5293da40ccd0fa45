/*
 * Describes a buyer order with a status, a store name, order status text, ids, totals and a list
 * of Goods, read through getters only. The constructor sets the status and builds the goods list
 * itself, so each new instance already holds three items.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;

import java.util.ArrayList;

public class BuyerOrder {
    /**
     * Type constants 1 to 4; nothing in this class compares status against them.
     */
    public static final int TYPE_UPDATE_PRICE = 1;
    public static final int TYPE_SEND = 2;
    public static final int TYPE_LOGISTICS_SEND = 3;
    public static final int NOT = 4;
    private int status;
    private String storeName = "";
    private String orderStatus = "等待收货";
    private int orderId;
    @SerializedName("goods")
    private ArrayList<Goods> goods;
    private String count;
    private String freight;
    private String totalPrice;

    /**
     * Creates a new list and adds three separate Goods objects that share the same description
     * text. As a result, getGoods never returns null or an empty list for an instance built here.
     */
    public BuyerOrder(int status) {
        this.status = status;
        goods = new ArrayList<>();
        Goods goods = new Goods();
        goods.setDescription("uijghawiughawiughiuawhguiwagaw");
        this.goods.add(goods);
        goods = new Goods();
        goods.setDescription("uijghawiughawiughiuawhguiwagaw");
        this.goods.add(goods);
        goods = new Goods();
        goods.setDescription("uijghawiughawiughiuawhguiwagaw");
        this.goods.add(goods);
    }

    public int getStatus() {
        return status;
    }

    public int getOrderId() {
        return orderId;
    }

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
