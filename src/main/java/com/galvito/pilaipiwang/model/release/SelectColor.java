/*
 * Selectable color option holding a name plus an int res, a selection flag or an SKU image path,
 * depending on which constructor is used. Equality and hashing use colorName alone. So two options
 * with the same name match in lists and hash sets whatever their res, image or selection.
 */
package com.galvito.pilaipiwang.model.release;

import java.util.Objects;

public class SelectColor {

    /**
     * Each of the three constructors overwrites this default.
     */
    private String colorName = "红色";
    private int res;
    private boolean isSelect;

    public SelectColor(String colorName, int res) {
        this.colorName = colorName;
        this.res = res;
    }

    public SelectColor(String colorName, boolean isSelect) {
        this.colorName = colorName;
        this.isSelect = isSelect;
    }

    public String getColorName() {
        return colorName;
    }

    public int getRes() {
        return res;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public void setColor(int res) {
        this.res = res;
    }

    private String skuImagePath;

    public SelectColor(String colorName, String skuImagePath) {
        this.colorName = colorName;
        this.skuImagePath = skuImagePath;
    }

    public String getSkuImagePath() {
        return skuImagePath;
    }

    public void setSkuImagePath(String skuImagePath) {
        this.skuImagePath = skuImagePath;
    }


    /**
     * Compares only the names, matching hashCode, which hashes colorName alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            SelectColor selectColor = (SelectColor) obj;
            if (selectColor.getColorName().equals(getColorName())) {
                return true;
            } else {
                return false;
            }
        }

    }

    @Override
    public int hashCode() {
        return Objects.hash(colorName);
    }
}
