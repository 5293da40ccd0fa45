/*
 * Mutable number and label pair, plus a selection flag that starts false.
 */
package com.galvito.pilaipiwang.model.shopcar;

public class OrderDelivery {

    public int num;
    public String text;
    public boolean isSelect;

    public OrderDelivery(int num, String text) {
        this.num = num;
        this.text = text;
    }

}
