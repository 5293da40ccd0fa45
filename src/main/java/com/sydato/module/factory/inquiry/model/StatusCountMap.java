package com.sydato.module.factory.inquiry.model;

import java.io.Serializable;

/**
 * Enquiry counts by status.
 */
public class StatusCountMap implements Serializable {
    private int all;

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }
}
