package com.galvito.pilaipiwang.model.store;

import java.io.Serializable;

/**
 * A second-level goods category of the store.
 */
public class GoodsSubCateData implements Serializable {
    private String cateId;
    private String cateName;
    /** Default weight of goods in this category, as the text the server sends. */
    private String weight;
    /** Id of the first-level category this one belongs to. */
    private String parentId;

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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
