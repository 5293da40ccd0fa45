/*
 * Holds one store certification: id and name as text, an int status, and the validity text,
 * through plain getters and setters with no logic.
 */
package com.sydato.module.storeAuthentication.bean;

import java.io.Serializable;

/**
 * A certification of the store.
 */
public class AuthenticationListData implements Serializable {
    private String id;
    private String name;
    /**
     * A primitive int, so an unset status reads 0 and cannot be told apart from a status of 0.
     */
    private int status;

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

    /** Validity text shown beside the name, e.g. "生效中". */
    private String validString;

    public String getValidString() {
        return validString;
    }

    public void setValidString(String validString) {
        this.validString = validString;
    }
}
