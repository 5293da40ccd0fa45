/*
 * Holds one size label and whether it is picked. The size is given at construction, isSelected
 * starts false, and no no-argument constructor exists.
 */
package com.galvito.pilaipiwang.model.goods;

import java.io.Serializable;

/**
 * A size to filter goods by.
 */
public class SizeModel implements Serializable {
    private String size;
    private boolean isSelected;

    public SizeModel(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
