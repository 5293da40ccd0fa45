/*
 * Serializable card record whose bank name and card number start from fixed initial values and
 * whose select flag starts false; nothing in the class changes them.
 */
package com.galvito.pilaipiwang.model.incom;

import java.io.Serializable;

public class BankCard implements Serializable {
    private String bankName = "中国农业银行";

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    private String bankCardNo = "9348";

    public boolean isSelect() {
        return select;
    }

    private boolean select;
}
