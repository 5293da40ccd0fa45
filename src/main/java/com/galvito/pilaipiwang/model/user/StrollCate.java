/*
 * Holds one stroll video category as a serializable bean: a numeric id, which stays 0 when never
 * set, and a name.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * A stroll video category.
 */
public class StrollCate implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
