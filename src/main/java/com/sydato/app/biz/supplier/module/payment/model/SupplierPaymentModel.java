package com.sydato.app.biz.supplier.module.payment.model;

import java.io.Serializable;

/**
 * A payment to a supplier.
 */
public class SupplierPaymentModel implements Serializable {
    private String id;
    private String operatorName;
    private String displayAmount;
    private String detailsTimeText;
    private String paymentString;
    private String yearMonthText;
    private boolean isShowHeader;
    private boolean isShowFooter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public String getDetailsTimeText() {
        return detailsTimeText;
    }

    public void setDetailsTimeText(String detailsTimeText) {
        this.detailsTimeText = detailsTimeText;
    }

    public String getPaymentString() {
        return paymentString;
    }

    public void setPaymentString(String paymentString) {
        this.paymentString = paymentString;
    }

    public String getYearMonthText() {
        return yearMonthText;
    }

    public void setYearMonthText(String yearMonthText) {
        this.yearMonthText = yearMonthText;
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean isShowHeader) {
        this.isShowHeader = isShowHeader;
    }

    public boolean isShowFooter() {
        return isShowFooter;
    }

    public void setShowFooter(boolean isShowFooter) {
        this.isShowFooter = isShowFooter;
    }
}
