package com.sydato.module.home.model;

import java.io.Serializable;

/**
 * A customer service staff.
 */
public class CsStaffModel implements Serializable {
    private String display;
    private String userSource;
    private String initTime;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getInitTime() {
        return initTime;
    }

    public void setInitTime(String initTime) {
        this.initTime = initTime;
    }
}
