/*
 * Holds one entry of an arbitration's log as plain fields with getters and setters and no logic of
 * its own. Times are kept as strings and images as lists of strings, so any parsing or formatting
 * happens in the code that reads them. Being Serializable, an entry can be passed whole, but Java
 * serialization succeeds only if both lists are serializable list instances.
 */
package com.galvito.pilaipiwang.model.arbitration;

import java.io.Serializable;
import java.util.List;

/**
 * A log entry of an arbitration.
 */
public class ArbitrationLog implements Serializable {
    /**
     * posterType and applyType are plain ints with no range check, so any number a caller or
     * parser supplies is stored as is; an unset one reads 0.
     */
    private int posterType;
    private String posterName;
    private String storeName;
    private String buyerName;
    /**
     * imageUrl and applyImgList stay null until set, so readers must handle null as well as an
     * empty list.
     */
    private List<String> imageUrl;
    private String content;
    private String remark;
    private int applyType;
    /**
     * applyTime, createTime and contactTime are text, not dates; this class never parses or
     * compares them.
     */
    private String applyTime;
    private String applyContent;
    private String createTime;
    private String contactTime;
    /**
     * refundAddress is one string and is not split into parts here.
     */
    private String refundAddress;
    private List<String> applyImgList;

    public int getPosterType() {
        return posterType;
    }

    public void setPosterType(int posterType) {
        this.posterType = posterType;
    }

    public String getPosterName() {
        return posterName;
    }

    public void setPosterName(String posterName) {
        this.posterName = posterName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApplyContent() {
        return applyContent;
    }

    public void setApplyContent(String applyContent) {
        this.applyContent = applyContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContactTime() {
        return contactTime;
    }

    public void setContactTime(String contactTime) {
        this.contactTime = contactTime;
    }

    public String getRefundAddress() {
        return refundAddress;
    }

    public void setRefundAddress(String refundAddress) {
        this.refundAddress = refundAddress;
    }

    public List<String> getApplyImgList() {
        return applyImgList;
    }

    public void setApplyImgList(List<String> applyImgList) {
        this.applyImgList = applyImgList;
    }
}
