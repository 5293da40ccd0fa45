/*
 * Holds a factory product category as an id and a display name, both text, through plain getters
 * and setters. Either value is null until set.
 */
package com.sydato.module.factory.home.model;

import java.io.Serializable;

/**
 * A product category of a factory.
 */
public class FactoryProductCateBean implements Serializable {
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
