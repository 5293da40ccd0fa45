/*
 * Holds one selectable bank for the add-card screen: its id, its display name and whether the user
 * has ticked it.
 */
package com.galvito.pilaipiwang.model.incom;

import java.io.Serializable;

/**
 * A bank the user can pick when adding a card.
 */
public class BankModel implements Serializable {
    private String bank_id;
    private String bank_name;
    /**
     * Starts false, and setIsSelect changes only this bank, so keeping a single choice across a
     * list is up to the caller.
     */
    private boolean isSelect;

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
