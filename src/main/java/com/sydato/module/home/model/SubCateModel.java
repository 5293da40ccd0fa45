/*
 * Holds a sub category as a numeric id plus name, icon and hot icon as text, through plain getters
 * and setters.
 */
package com.sydato.module.home.model;

import java.io.Serializable;

/**
 * A sub category with its icons.
 */
public class SubCateModel implements Serializable {
    /**
     * A primitive int, so it reads 0 when never set, and a real id of 0 cannot be told apart from
     * none.
     */
    private int cateId;
    private String cateName;
    private String cateIcon;
    /**
     * hotIcon is separate from cateIcon and is null when unset.
     */
    private String hotIcon;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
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

    public String getHotIcon() {
        return hotIcon;
    }

    public void setHotIcon(String hotIcon) {
        this.hotIcon = hotIcon;
    }
}
