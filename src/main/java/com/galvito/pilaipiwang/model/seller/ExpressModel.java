/*
 * Pairs an express company's code with its name.
 */
package com.galvito.pilaipiwang.model.seller;

import java.io.Serializable;

/**
 * An express company.
 */
public class ExpressModel implements Serializable {
    /**
     * Independent strings; nothing here checks that code matches a known company.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
