package com.galvito.pilaipiwang.model.goods;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One footprint: a goods a user looked at. The key joins userID and goodsID, so looking at the
 * same goods again updates its date instead of adding a row.
 */
@DatabaseTable(tableName = "t_mark_goods")
public class MarkGoods implements Serializable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField(columnName = "goodsID")
    private String goodsID;
    @DatabaseField(columnName = "userID")
    private String userID;
    @DatabaseField(columnName = "date", dataType = DataType.DATE_LONG)
    private Date date;
    @DatabaseField(columnName = "price")
    private String price;

    public MarkGoods() {
    }

    private void updateId() {
        id = userID + ":" + goodsID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
        updateId();
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
        updateId();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
