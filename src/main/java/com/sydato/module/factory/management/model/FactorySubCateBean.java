package com.sydato.module.factory.management.model;

import java.io.Serializable;

/**
 * A sub category a factory makes.
 */
public class FactorySubCateBean implements Serializable {
    private String id;
    private String name;
    /** Whether the user ticked this sub category (set on the page, not sent by the server). */
    public boolean selectType;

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
