/*
 * Holds one supplier offered when releasing goods, as a Serializable bean that is built either
 * empty and filled through setters, or all at once by the four-argument constructor.
 */
package com.sydato.app.biz.store.model;

import java.io.Serializable;

/**
 * A supplier to choose when releasing goods.
 */
public class SupplierModel implements Serializable {
    private String address;
    private String id;
    private String name;
    /**
     * Primitive int, so it reads 0 until a value is set; nothing here gives particular values a
     * meaning.
     */
    private int status;

    /**
     * The empty form leaves the three strings null and status 0 until the setters run.
     */
    public SupplierModel() {
    }

    public SupplierModel(String address, String id, String name, int status) {
        this.address = address;
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
