package com.sydato.app.biz.store.module.storeDetail.model;

import java.io.Serializable;

/**
 * Goods a store put up in a week.
 */
public class StoreWeeklyUpdateModel implements Serializable {
    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
