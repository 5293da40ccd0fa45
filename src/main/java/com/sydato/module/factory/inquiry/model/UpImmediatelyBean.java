/*
 * Collects what the offer screen submits for one inquiry: delivery cycle, description, inquiry id,
 * price, sample price, quote type and quote images. Setters fill it field by field, and isChenData
 * then says whether anything required is still missing.
 */
package com.sydato.module.factory.inquiry.model;

import android.text.TextUtils;

import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;

/**
 * 立即报价提交的数据
 */
public class UpImmediatelyBean {
    /**
     * 交货周期
     */
    private String deliveryCycle;
    /**
     * 工费详情
     */
    private String description;
    /**
     * The inquiry being quoted. It has no doc comment, but isChenData still requires it to be
     * non-empty.
     */
    private String enquiryId;
    /**
     * 报价
     */
    private String price;
    /**
     * 报价单
     */
    private ArrayList<String> templateImageList = new ArrayList<>();
    /**
     * 样衣单价
     */
    private String templatePrice;
    /**
     * 报价类型
     */
    private String templateType;

    public String getDeliveryCycle() {
        return deliveryCycle;
    }

    public void setDeliveryCycle(String deliveryCycle) {
        this.deliveryCycle = deliveryCycle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the live list, not a copy, so callers can add images in place. The list starts empty
     * rather than null.
     */
    public ArrayList<String> getTemplateImageList() {
        return templateImageList;
    }

    public void setTemplateImageList(ArrayList<String> templateImageList) {
        this.templateImageList = templateImageList;
    }

    public String getTemplatePrice() {
        return templatePrice;
    }

    public void setTemplatePrice(String templatePrice) {
        this.templatePrice = templatePrice;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * Checks the fields in declaration order and returns false at the first one that is null or ""
     * (TextUtils.isEmpty), or if the image list is empty. For example, price "120" with
     * templatePrice null gives false. A blank string such as " " counts as filled. The result is
     * never null.
     */
    public Boolean isChenData(){
        if (TextUtils.isEmpty(getDeliveryCycle())){return false;}
        if (TextUtils.isEmpty(getDescription())){return false;}
        if (TextUtils.isEmpty(getEnquiryId())){return false;}
        if (TextUtils.isEmpty(getPrice())){return false;}
        if (TextUtils.isEmpty(getTemplatePrice())){return false;}
        if (TextUtils.isEmpty(getTemplateType())){return false;}
        if (ArrayUtil.isEmpty(getTemplateImageList())){return false;}
        return true;
    }

}
