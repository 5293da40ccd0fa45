/*
 * Selectable size option made of a name and a selection flag. Only the no-argument constructor
 * keeps the default name. Equality and hashing use sizeName alone, so a selected and an unselected
 * option with the same name are equal.
 */
package com.galvito.pilaipiwang.model.release;

import java.util.Objects;

public class SelectSize {

    private String sizeName = "均码";
    private boolean isSelect;

    public SelectSize() {

    }

    /**
     * Goes through the shared init, so the option starts unselected.
     */
    public SelectSize(String sizeName) {
        init(sizeName, false);
    }

    public SelectSize(String sizeName, boolean isSelect) {
        init(sizeName, isSelect);
    }

    private void init(String sizeName, boolean isSelect) {
        this.sizeName = sizeName;
        this.isSelect = isSelect;
    }

    public String getSizeName() {
        return sizeName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Compares only the names, matching hashCode, which hashes sizeName alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            SelectSize selectSize = (SelectSize) obj;
            if (this.sizeName.equals(selectSize.getSizeName())) {
                return true;
            } else {
                return false;
            }
        }

    }

    @Override
    public int hashCode() {
        return Objects.hash(sizeName);
    }
}
