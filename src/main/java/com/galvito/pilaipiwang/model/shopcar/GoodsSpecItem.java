/*
 * Serializable spec entry whose quantity add and reduce move by one within the range zero to
 * stock. At either bound the value stays unchanged and PPToast.show displays a message. goodsId
 * has no SerializedName and is set through its setter.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.toast.PPToast;

import java.io.Serializable;

public class GoodsSpecItem implements Serializable {

    @SerializedName("quantity")
    private int quantity;
    @SerializedName("specId")
    private String specId;
    @SerializedName("specName")
    private String specName;
    @SerializedName("stock")
    private int stock;

    private String goodsId;

    public String getSpecName() {
        return specName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    public int getStock() {
        return stock;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * The check quantity >= stock stops the increment, so with stock 3 a quantity of 3 stays 3. A
     * quantity above stock that arrives in the JSON is never raised further.
     */
    public void add(){
        if (quantity >= stock){
            PPToast.show("不能超过库存数量");
            return;
        }
        quantity = quantity +1;
    }

    /**
     * Only exactly zero blocks the decrement, so a count starting at zero or above never goes
     * negative here.
     */
    public void reduce(){
        if (quantity == 0){
            PPToast.show("不能减少了呦~");
            return;
        }
        quantity = quantity -1;
    }

}
