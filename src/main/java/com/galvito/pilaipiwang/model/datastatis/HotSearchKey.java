/*
 * Gson model of one hot search keyword and its count, which is also a list item for a multi-type
 * adapter. Gson fills keyword and num from their keys.
 */
package com.galvito.pilaipiwang.model.datastatis;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 热门搜索
 */
public class HotSearchKey implements MultiItemEntity {

    @SerializedName("keyword")
    private String keyword;

    @SerializedName("num")
    private String num;

    /**
     * Not annotated, so a parsed item keeps 0 unless the JSON has an itemType key; the
     * three-argument constructor sets it directly.
     */
    private int itemType;

    public HotSearchKey() {
    }

    public HotSearchKey(String keyword, String num, int type) {
        this.keyword = keyword;
        this.num = num;
        this.itemType = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getNum() {
        return num;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
