/*
 * Pairs a customer service contact's name with the link of its QR code image; both are plain
 * strings that stay null until set.
 */
package com.galvito.pilaipiwang.model.buyer;

import java.io.Serializable;

/**
 * A customer service contact.
 */
public class CustomerServiceModel implements Serializable {
    private String name;
    private String qrcodeUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public void setQrcodeUrl(String qrcodeUrl) {
        this.qrcodeUrl = qrcodeUrl;
    }
}
