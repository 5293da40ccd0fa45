/*
 * Holds one main page sub category: its text id, its name and its icon.
 */
package com.galvito.pilaipiwang.model.main;

import java.io.Serializable;

/**
 * A sub category of the main page.
 */
public class SubCateModel implements Serializable {
    /**
     * The id is text, so ids are compared with equals, not ==.
     */
    private String cateId;
    private String cateName;
    /**
     * Stored as the given text; this class does not load or check it.
     */
    private String cateIcon;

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

    public String getCateIcon() {
        return cateIcon;
    }

    public void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }
}
