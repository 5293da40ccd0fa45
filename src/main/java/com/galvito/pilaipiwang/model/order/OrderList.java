/*
 * Serializable order list row: JSON order fields plus client-side flags for position, selection,
 * visibility and edit state, and an address amount set through its setter.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderList implements Serializable {

    @SerializedName("add_time")
    public String addTime;

    @SerializedName("goods_num")
    public String goodsNum;

    @SerializedName("order_sn")
    public String orderSn;

    @SerializedName("order_id")
    public String orderId;

    /**
     * A float amount, unlike the string-typed order fields around it.
     */
    @SerializedName("shipping_fee")
    public float shippingFee;

    /**
     * Boxed so that a missing key stays null rather than 0; read it through getSplitPackage.
     */
    @SerializedName("split_package")
    private  Integer split_package;

    public float getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    @SerializedName("is_sync")
    public  boolean isSync;


    /**
     * Fields with no SerializedName annotation; selected starts false, while setVisibility and
     * setEditFirst start true.
     */
    public int  prderPosition;
    public int index;
    public boolean selected = false;
    public boolean setVisibility = true;
    public  boolean setEditFirst = true;


    /**
     * True only for exactly 1; null, 0 or 2 all give false.
     */
    public boolean getSplitPackage() {
        if(split_package == null){
            return  false;
        }
        return split_package == 1;
    }

    private  float addressmoney;

    public float getAddressmoney() {
        return addressmoney;
    }

    public void setAddressmoney(float addressmoney) {
        this.addressmoney = addressmoney;
    }

    public String getOrderId() {
        return orderId;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    public boolean isSetVisibility() {
        return setVisibility;
    }

    public void setSetVisibility(boolean setVisibility) {
        this.setVisibility = setVisibility;
    }
}
