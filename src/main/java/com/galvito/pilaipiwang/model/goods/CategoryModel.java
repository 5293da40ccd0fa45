/*
 * Pairs a category id with its name; both are strings with getters and setters that stay null
 * until set, and the id is text, not a number.
 */
package com.galvito.pilaipiwang.model.goods;

import java.io.Serializable;

/**
 * A category of the collected goods.
 */
public class CategoryModel implements Serializable {
    private String cateId;
    private String cateName;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }
}
