/*
 * Wraps one send_url string; with no annotation, Gson matches it by the field name itself.
 */
package com.galvito.pilaipiwang.model.seller;

public class CustomerOrder {
    private String send_url;


    public String getSend_url() {
        return send_url;
    }

    public void setSend_url(String send_url) {
        this.send_url = send_url;
    }
}
