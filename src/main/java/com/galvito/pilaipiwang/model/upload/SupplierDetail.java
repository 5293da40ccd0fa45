/*
 * Holds the supplier of an uploaded goods: its id, name, address, a status code and the purchase
 * price.
 */
package com.galvito.pilaipiwang.model.upload;

import java.io.Serializable;

/**
 * The supplier of an uploaded goods.
 */
public class SupplierDetail implements Serializable {
    /**
     * The id is text, so ids are compared with equals.
     */
    private String supplierId;
    private String supplierName;
    private String address;
    /**
     * A bare int code, 0 when never set, with no meanings defined in this class.
     */
    private int status;
    /**
     * Kept as text, so it is not rounded or checked here, and an empty value passes through.
     */
    private String purchasePrice;

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }
}
