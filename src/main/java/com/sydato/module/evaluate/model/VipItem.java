package com.sydato.module.evaluate.model;

import java.io.Serializable;

/**
 * The vip grade of a reviewer.
 */
public class VipItem implements Serializable {
    private int grade;
    private String icon;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
