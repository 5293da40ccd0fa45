/*
 * Plain data holder that Gson fills from JSON keys matching each @SerializedName, plus one local
 * selection flag; every field is read and written through a getter and setter pair with no checks.
 */
package com.sydato.module.home.model;

import com.google.gson.annotations.SerializedName;

public class TopCateModel {
    @SerializedName("cateIdStr")
    private String cateIdStr;
    @SerializedName("id")
    private String id;
    /**
     * Primitive ints stay 0 when the JSON omits the key, while the String fields stay null.
     */
    @SerializedName("ifShow")
    private int ifShow;
    @SerializedName("sort")
    private int sort;
    @SerializedName("subCateIdStr")
    private String subCateIdStr;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("tagName")
    private String tagName;
    @SerializedName("tradingAreaIdStr")
    private String tradingAreaIdStr;
    private Boolean isChoose =Boolean.FALSE;

    public Boolean getChoose() {
        return isChoose;
    }

    public void setChoose(Boolean choose) {
        isChoose = choose;
    }

    public String getCateIdStr() {
        return cateIdStr;
    }

    public void setCateIdStr(String cateIdStr) {
        this.cateIdStr = cateIdStr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIfShow() {
        return ifShow;
    }

    public void setIfShow(int ifShow) {
        this.ifShow = ifShow;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSubCateIdStr() {
        return subCateIdStr;
    }

    public void setSubCateIdStr(String subCateIdStr) {
        this.subCateIdStr = subCateIdStr;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTradingAreaIdStr() {
        return tradingAreaIdStr;
    }

    public void setTradingAreaIdStr(String tradingAreaIdStr) {
        this.tradingAreaIdStr = tradingAreaIdStr;
    }
}
