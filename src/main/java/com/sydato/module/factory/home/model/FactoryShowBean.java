/*
 * Holds one shown factory fact as a name, a value and a unit, all text, plus an int layoutType,
 * through plain getters and setters with no logic.
 */
package com.sydato.module.factory.home.model;

import java.io.Serializable;

/**
 * One shown fact of a factory.
 */
public class FactoryShowBean implements Serializable {
    private String name;
    private String showValue;
    private String unit;
    /**
     * A primitive int, so it reads 0 when never set, and a layout picked on 0 cannot be told apart
     * from an unset value.
     */
    private int layoutType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
