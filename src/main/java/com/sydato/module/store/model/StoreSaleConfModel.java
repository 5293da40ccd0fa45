/*
 * Holds one sale setting of the store: type, name, value, title and content, all as text, read and
 * written through plain getters and setters.
 */
package com.sydato.module.store.model;

import java.io.Serializable;

/**
 * A sale setting of the store.
 */
public class StoreSaleConfModel implements Serializable {
    private String type;
    private String name;
    /**
     * value is kept as text, so any number or flag in it must be parsed by the caller.
     */
    private String value;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
