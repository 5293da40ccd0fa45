/*
 * Holds one tab of the stroll page as a serializable bean: a string id, the tag name shown for the
 * tab and a subtitle, each with a plain getter and setter.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * A tab of the stroll page.
 */
public class StrollCateNew implements Serializable {
    private String id;
    private String tagName;
    private String subtitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
