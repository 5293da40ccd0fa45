/*
 * Holds one goods category group, either read from JSON or built in code from a group name and its
 * sub-category list, together with a selection flag. Every field has a plain getter and setter, so
 * the object stays freely mutable after parsing.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsCateData {

    @SerializedName("groupId")
    private int groupId;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("status")
    private String status;
    /**
     * Sub-categories live in twoCategoryList; subCateCount is a separate key and is not computed
     * from this list, so the two can disagree.
     */
    @SerializedName("twoCategoryList")
    private List<GoodsSubCateData> twoCategoryList;
    @SerializedName("subCateCount")
    private int subCateCount;
    /**
     * Starts false and changes only through setChoose.
     */
    private boolean isChoose;
    @SerializedName("cateIcon")
    private String cateIcon;
    @SerializedName("cateId")
    private int cateId;
    @SerializedName("cateName")
    private String cateName;
    @SerializedName("ifShow")
    private int ifShow;
    /**
     * An int, so a missing goodsNumber key reads as 0, the same as cateId, groupId, subCateCount
     * and ifShow.
     */
    @SerializedName("goodsNumber")
    private int goodsNumber;

    /**
     * Sets only the group name and list; the ids, counts and ifShow stay 0, status, icon and
     * cateName stay null, and isChoose stays false.
     */
    public GoodsCateData(String groupName, List<GoodsSubCateData> twoCategoryList) {
        this.groupName = groupName;
        this.twoCategoryList = twoCategoryList;
    }

    public List<GoodsSubCateData> getTwoCategoryList() {
        return twoCategoryList;
    }

    public void setTwoCategoryList(List<GoodsSubCateData> twoCategoryList) {
        this.twoCategoryList = twoCategoryList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubCateCount() {
        return subCateCount;
    }

    public void setSubCateCount(int subCateCount) {
        this.subCateCount = subCateCount;
    }

    public boolean isChoose() {
        return isChoose;
    }

    /**
     * Takes choose and writes isChoose, so toggling a group is setChoose(!isChoose()).
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public String getCateIcon() {
        return cateIcon;
    }

    public void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getIfShow() {
        return ifShow;
    }

    public void setIfShow(int ifShow) {
        this.ifShow = ifShow;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

}
