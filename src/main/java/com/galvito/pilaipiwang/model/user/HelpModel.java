/*
 * Holds one help article as a plain serializable bean: a title, a short description and a URL,
 * each a string read and written through its own getter and setter with no checks.
 */
package com.galvito.pilaipiwang.model.user;

import java.io.Serializable;

/**
 * A help article.
 */
public class HelpModel implements Serializable {
    private String title;
    private String desc;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
