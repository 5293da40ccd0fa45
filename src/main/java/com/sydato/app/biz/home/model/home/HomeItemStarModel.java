package com.sydato.app.biz.home.model.home;

import java.io.Serializable;

/**
 * A star module of the home page.
 */
public class HomeItemStarModel implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
