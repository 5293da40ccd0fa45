/*
 * Serializable holder of one phone text, set and read through its setter and getter.
 */
package com.sydato.module.storeAuthentication.bean;

import java.io.Serializable;

/**
 * The phone of the store owner.
 */
public class AuthenticationStorePhoneData implements Serializable {
    /**
     * Null until setPhone is called; no format is checked.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
