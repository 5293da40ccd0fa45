/*
 * Holds one enquiry of the order finder as plain getters and setters with no logic. It keeps a
 * title and image, price and quantity, province and city as id and name pairs, a status, the
 * remaining days and offers, a hint, and whether an offer was already made. alreadyOffer has two
 * readers that return the same primitive field. enquiryId is a field of its own beside id, and
 * each one changes only through its own setter.
 */
package com.sydato.module.factory.findorder.model;

import java.io.Serializable;

/**
 * An enquiry in the order finder.
 */
public class EnquiryItemBean implements Serializable {
    private String id;
    private String title;
    private String processImage;
    private String price;
    private String quantity;
    /**
     * Province and city each come as an id and a display name in separate fields. Setting one does
     * not update the other, so keep each pair in step.
     */
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String status;
    /**
     * Remaining days and remaining offer count are held as text and are null when unset, so parse
     * them before comparing or counting.
     */
    private String offerDeadlineRemainDays;
    private String remainOfferNumber;
    private String hint;
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean alreadyOffer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProcessImage() {
        return processImage;
    }

    public void setProcessImage(String processImage) {
        this.processImage = processImage;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOfferDeadlineRemainDays() {
        return offerDeadlineRemainDays;
    }

    public void setOfferDeadlineRemainDays(String offerDeadlineRemainDays) {
        this.offerDeadlineRemainDays = offerDeadlineRemainDays;
    }

    public String getRemainOfferNumber() {
        return remainOfferNumber;
    }

    public void setRemainOfferNumber(String remainOfferNumber) {
        this.remainOfferNumber = remainOfferNumber;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isAlreadyOffer() {
        return alreadyOffer;
    }

    public void setAlreadyOffer(boolean alreadyOffer) {
        this.alreadyOffer = alreadyOffer;
    }

    // 询价单 id（列表项点击时打开详情用）
    private String enquiryId;

    /**
     * Returns enquiryId, not id. The two fields are independent, and either may be null while the
     * other is set.
     */
    public String getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
    }

    /**
     * A second reader of alreadyOffer that boxes the primitive. The result is Boolean.TRUE or
     * Boolean.FALSE, never null, and it always agrees with isAlreadyOffer.
     */
    public Boolean getAlreadyOffer() {
        return alreadyOffer;
    }
}
