package com.sydato.app.biz.store.module.storeDetail.model;

import java.io.Serializable;

/**
 * A goods tag of the store.
 */
public class StoreGoodsTagModel implements Serializable {
    private String tagId;
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
