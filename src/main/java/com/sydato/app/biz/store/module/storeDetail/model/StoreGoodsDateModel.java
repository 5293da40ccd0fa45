package com.sydato.app.biz.store.module.storeDetail.model;

import java.io.Serializable;

/**
 * A date header row of the store goods list (the list's date item type).
 */
public class StoreGoodsDateModel extends IStoreGoodsModel implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int getItemType() {
        return TYPE_GOODS_DATE;
    }
}
