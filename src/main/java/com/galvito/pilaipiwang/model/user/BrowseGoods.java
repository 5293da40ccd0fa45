/*
 * ORMLite row in t_browse_goods that records one viewed goods item, keyed by goods id, with its
 * category, its price and the time it was recorded.
 */
package com.galvito.pilaipiwang.model.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "t_browse_goods")
public class BrowseGoods implements Serializable {
    /**
     * Caller-supplied primary key, so each goods id maps to at most one row.
     */
    @DatabaseField(id = true, columnName = "goods_id")
    private String goodsId;
    @DatabaseField
    private String cateId;
    @DatabaseField
    private float price;
    @DatabaseField
    private long addTime;

    /**
     * No-arg constructor that ORMLite needs to build the rows it reads.
     */
    public BrowseGoods(){}

    public BrowseGoods(String goodsId, String cateId, float price){
        this.goodsId = goodsId;
        this.cateId = cateId;
        this.price = price;
        // Stamped with the wall-clock time in milliseconds at construction.
        this.addTime = System.currentTimeMillis();
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public String getCateId() {
        return cateId;
    }
}
