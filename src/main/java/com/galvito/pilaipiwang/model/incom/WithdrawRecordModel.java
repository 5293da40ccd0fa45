/*
 * Carries one withdrawal entry as plain fields: the amount, the bank and card it went to, when it
 * was added and its status.
 */
package com.galvito.pilaipiwang.model.incom;

import java.io.Serializable;

/**
 * A withdrawal record.
 */
public class WithdrawRecordModel implements Serializable {
    /**
     * The amount stays as text, so this class does no rounding or parsing, and a caller that adds
     * amounts must parse them first.
     */
    private String amount;
    private String bank_name;
    private String card_no;
    /**
     * add_time is a long whose unit this class does not fix; it reads 0 when never set.
     */
    private long add_time;
    /**
     * status is a bare int code with no meanings defined here, and an unset value reads as 0.
     */
    private int status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
