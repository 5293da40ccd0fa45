/*
 * Holds a serializable SKU whose price and stock come from JSON, plus local cart state. add and
 * reduce keep the quantity between 0 and stock and show a toast instead of crossing a bound. The
 * total is recomputed from price and quantity on every read.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.toast.PPToast;

import java.io.Serializable;

public class ExchangeSkuBean implements Serializable {
    //规格Id
    @SerializedName("goodsSpecId")
    private String goodsSpecId;
    //规格名称
    @SerializedName("goodsSpecName")
    private String specName;
    //价格
    @SerializedName("goodsSpecPrice")
    private double goodsSpecPrice;
    //库存
    @SerializedName("goodsSpecQuantity")
    private int stock;
    //购物车数量
    private int quantity = 0;
    //剩余可抵扣金额
    private double remainingPrice;
    //总价
    private double totalPrice = 0;

    public String getGoodsSpecId() {
        return goodsSpecId;
    }

    public String getSpecName() {
        return specName;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getStock() {
        return stock;
    }

    /**
     * Stores the value as given, with none of the bound checks that add and reduce apply.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void add() {
        // With stock 3, the quantity climbs from 0 to 3 and a fourth add only shows the toast. A
        // stock of 0 blocks every add.
        if (quantity >= stock) {
            PPToast.show("不能超过库存数量");
            return;
        }
        quantity += 1;
    }

    public void reduce() {
        if (quantity == 0) {
            PPToast.show("不能减少了呦~");
            return;
        }
        quantity -= 1;
    }

    /**
     * The price arrives in hundredths, so 1999 reads as 19.99.
     */
    public double getGoodsSpecPrice() {
        return goodsSpecPrice / 100;
    }

    /**
     * Overwrites the cached totalPrice on each call, so it always follows the current price and
     * quantity.
     */
    public double getTotalPrice() {
        totalPrice = getGoodsSpecPrice() * quantity;
        return totalPrice;
    }

    public double getRemainingPrice() {
        return remainingPrice;
    }

    public void setRemainingPrice(double remainingPrice) {
        this.remainingPrice = remainingPrice;
    }
}
