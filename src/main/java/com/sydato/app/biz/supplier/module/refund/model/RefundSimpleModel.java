package com.sydato.app.biz.supplier.module.refund.model;

import java.io.Serializable;

/**
 * A refund to a supplier, in short.
 */
public class RefundSimpleModel implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
