/*
 * A plain Serializable bean for one home-page star entry: id, title and subjectType as text plus
 * an int type, with getters and setters and no logic. The int type defaults to 0 when unset, while
 * the strings stay null.
 */
package com.sydato.app.biz.home.model.home;

import java.io.Serializable;

/**
 * A star module of the home page.
 */
public class HomeItemStarModel implements Serializable {
    private String id;
    private String title;
    private String subjectType;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
    }
}
