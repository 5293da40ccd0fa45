/*
 * Holds one supplier of the store as a Serializable bean with plain accessors and no checks. Its
 * fields cover identity and contact details (id, name, address, phoneMob), a status value, the
 * amount pending settlement and the undelivered quantity, and a list of urls.
 */
package com.sydato.app.biz.supplier.module.manage.model;

import java.io.Serializable;
import java.util.List;

/**
 * A supplier of the store.
 */
public class SupplierModel implements Serializable {
    private String id;
    private String name;
    private String address;
    private String phoneMob;
    /**
     * Primitive int, so it reads 0 until a value is set.
     */
    private int status;
    /**
     * A boxed Long, so it can be null; unboxing it to a long without a null check throws
     * NullPointerException.
     */
    private Long pendingSettlementAmount;
    /**
     * Kept as a String rather than a number, so the caller shows it as it came or parses it.
     */
    private String undeliveredQuantity;
    /**
     * The getter returns this same list object, so changes made through it change the model; the
     * field can also be null.
     */
    private List<String> urlList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneMob() {
        return phoneMob;
    }

    public void setPhoneMob(String phoneMob) {
        this.phoneMob = phoneMob;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getPendingSettlementAmount() {
        return pendingSettlementAmount;
    }

    public void setPendingSettlementAmount(Long pendingSettlementAmount) {
        this.pendingSettlementAmount = pendingSettlementAmount;
    }

    public String getUndeliveredQuantity() {
        return undeliveredQuantity;
    }

    public void setUndeliveredQuantity(String undeliveredQuantity) {
        this.undeliveredQuantity = undeliveredQuantity;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
