package com.sydato.app.biz.store.module.storeDetail.model;

import java.io.Serializable;

/**
 * A date the store put goods up.
 */
public class StoreGoodsDateModel implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
