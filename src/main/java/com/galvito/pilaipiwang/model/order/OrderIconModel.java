/*
 * Describes one order tab: its type, shown name, icon and the tab type of the order list it leads
 * to.
 */
package com.galvito.pilaipiwang.model.order;

import java.io.Serializable;

/**
 * An order tab of the buyer centre.
 */
public class OrderIconModel implements Serializable {
    /**
     * type and orderListTabType are separate strings; neither is derived from the other, so
     * setting one leaves the other unchanged.
     */
    private String type;
    private String name;
    /**
     * The icon is stored as given text, with no loading or checking here.
     */
    private String icon;
    private String orderListTabType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOrderListTabType() {
        return orderListTabType;
    }

    public void setOrderListTabType(String orderListTabType) {
        this.orderListTabType = orderListTabType;
    }
}
