/*
 * Color, size and count triple. Color and size are fixed by the only constructor, while num can
 * change later through setNum.
 */
package com.galvito.pilaipiwang.model.release;

import java.io.Serializable;

public class ReleaseStock implements Serializable {
    private String color;
    private String size;

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private int num;

    public ReleaseStock(String color, String size, int num) {
        this.color = color;
        this.size = size;
        this.num = num;
    }
}
