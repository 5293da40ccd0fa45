/*
 * Holds one hot category as a plain serializable bean with an id, a name and an icon, all kept as
 * strings and set or read without any checks.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * A hot category.
 */
public class HotCateInfo implements Serializable {
    private String id;
    private String name;
    private String icon;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
