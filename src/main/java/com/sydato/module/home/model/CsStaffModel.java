/*
 * Holds one customer service staff: a nested Display with the avatar, a boxed userSource and an
 * initTime as text. Display is Serializable too, so the whole object serializes.
 */
package com.sydato.module.home.model;

import java.io.Serializable;

/**
 * A customer service staff.
 */
public class CsStaffModel implements Serializable {
    /**
     * Null until set, so check for null before reading the avatar.
     */
    private Display display;
    /**
     * A boxed Integer that is null when unset, and unboxing it to int then throws
     * NullPointerException.
     */
    private Integer userSource;
    private String initTime;

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Integer getUserSource() {
        return userSource;
    }

    public void setUserSource(Integer userSource) {
        this.userSource = userSource;
    }

    public String getInitTime() {
        return initTime;
    }

    public void setInitTime(String initTime) {
        this.initTime = initTime;
    }

    /** How the staff is shown to the user. */
    public static class Display implements Serializable {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
