package com.galvito.pilaipiwang.model.incom;

import java.io.Serializable;
import java.util.List;

/**
 * The card types a new bank card may have.
 */
public class BankCardTypeModel implements Serializable {
    private List<String> type;

    public List<String> getType() {
        return type;
    }

    public void setType(List<String> type) {
        this.type = type;
    }
}
