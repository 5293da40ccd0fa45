package com.sydato.module.factory.findorder.model;

import java.io.Serializable;

/**
 * One enquiry in the find-order list. status: "0" quoting, "10" cooperating, "20" quoting ended, "30" closed.
 */
public class EnquiryItemBean implements Serializable {
    private String enquiryId;
    private String title;
    private String processImage;
    private String price;
    private String quantity;
    private String provinceId;
    private String provinceName;
    private String cityId;
    private String cityName;
    private String status;
    private Integer offerDeadlineRemainDays;
    private Integer remainOfferNumber;
    private String hint;
    private Boolean alreadyOffer;

    public String getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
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

    public Integer getOfferDeadlineRemainDays() {
        return offerDeadlineRemainDays;
    }

    public void setOfferDeadlineRemainDays(Integer offerDeadlineRemainDays) {
        this.offerDeadlineRemainDays = offerDeadlineRemainDays;
    }

    public Integer getRemainOfferNumber() {
        return remainOfferNumber;
    }

    public void setRemainOfferNumber(Integer remainOfferNumber) {
        this.remainOfferNumber = remainOfferNumber;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Boolean getAlreadyOffer() {
        return alreadyOffer;
    }

    public void setAlreadyOffer(Boolean alreadyOffer) {
        this.alreadyOffer = alreadyOffer;
    }
}
