package com.sydato.module.evaluate.model;

import java.io.Serializable;

/**
 * The vip grade of a reviewer.
 */
public class VipItem implements Serializable {
    /** The platform level, e.g. "3"; empty when the user has none. */
    private String grade;
    private String icon;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
