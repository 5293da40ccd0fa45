/*
 * Holds the id and name of one supplier offered in a purchase order, as a Serializable bean whose
 * two String fields may be null.
 */
package com.sydato.app.biz.supplier.module.manage.model;

import java.io.Serializable;

/**
 * A supplier to choose in a purchase order.
 */
public class SupplierInfoModel implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
