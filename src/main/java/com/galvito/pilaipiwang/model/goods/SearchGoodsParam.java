/*
 * Carries search options as a Serializable bean with getters and setters: a keyword, category,
 * sort order, price bounds, several three-state flags and id lists. Every field starts null, and
 * nothing here checks or converts values, so the minimum and maximum prices stay strings and are
 * never compared.
 */
package com.galvito.pilaipiwang.model.goods;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchGoodsParam implements Serializable {
    private String word;
    private String category;
    private String orderBy;
    /**
     * Setters store the caller's list reference as given, so later changes to that list show up
     * here.
     */
    private ArrayList<String> attrId;
    private String retailNum;
    private String minPrice;
    private String maxPrice;
    /**
     * Boxed Booleans give three states, and null means the filter was not set, which is distinct
     * from false.
     */
    private Boolean hot;
    private Boolean yishouhuo;
    private Boolean isReplace;
    private Boolean isDiscount;
    private ArrayList<String> businessId;
    private ArrayList<String> specSize;
    private String storeType;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public ArrayList<String> getAttrId() {
        return attrId;
    }

    /**
     * The setter is spelled setAttr_id while the getter is getAttrId, so code that calls setters
     * by name must use this spelling.
     */
    public void setAttr_id(ArrayList<String> attrId) {
        this.attrId = attrId;
    }

    public String getRetailNum() {
        return retailNum;
    }

    public void setRetailNum(String retailNum) {
        this.retailNum = retailNum;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public Boolean getHot() {
        return hot;
    }

    public void setHot(Boolean hot) {
        this.hot = hot;
    }

    public Boolean getYishouhuo() {
        return yishouhuo;
    }

    public void setYishouhuo(Boolean yishouhuo) {
        this.yishouhuo = yishouhuo;
    }

    /**
     * getReplace and setReplace work on the field isReplace, and getDiscount and setDiscount work
     * on isDiscount.
     */
    public Boolean getReplace() {
        return isReplace;
    }

    public void setReplace(Boolean replace) {
        isReplace = replace;
    }

    public Boolean getDiscount() {
        return isDiscount;
    }

    public void setDiscount(Boolean discount) {
        isDiscount = discount;
    }

    public ArrayList<String> getBusinessId() {
        return businessId;
    }

    /**
     * Same naming split as for attrId: the value is set through setBusiness_id and read through
     * getBusinessId.
     */
    public void setBusiness_id(ArrayList<String> businessId) {
        this.businessId = businessId;
    }

    public ArrayList<String> getSpecSize() {
        return specSize;
    }

    public void setSpecSize(ArrayList<String> specSize) {
        this.specSize = specSize;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }
}
