/*
 * Holds one block of the store page: an int type and the goods shown in it as an ArrayList.
 */
package com.galvito.pilaipiwang.model.decoration;

import java.io.Serializable;
import com.galvito.pilaipiwang.model.goods.Goods;
import java.util.ArrayList;

/**
 * A decoration block of the store page.
 */
public class StoreDecoration implements Serializable {
    private int type;
    /**
     * The list stays null until set, and the getter hands out the stored list itself, so changes
     * to it change this block.
     */
    private ArrayList<Goods> goods;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<Goods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<Goods> goods) {
        this.goods = goods;
    }
}
