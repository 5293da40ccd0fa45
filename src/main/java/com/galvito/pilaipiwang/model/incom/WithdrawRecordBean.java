/*
 * Decodes one page of withdrawal records: a list of WithdrawItem rows and the offsetId value
 * beside it. Each row keeps amount, time, bank name, card number, card ID and reason as received
 * strings, exposed only through getters.
 */
package com.galvito.pilaipiwang.model.incom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 提现记录bean
 */
public class WithdrawRecordBean {
    //{"list":[],"offsetId":""}

    @SerializedName("list")
    private List<WithdrawItem> list;
    @SerializedName("offsetId")
    private String offsetId;

    public String getOffsetId() {
        return offsetId;
    }

    /**
     * Null when the list key is absent; the field itself is returned, so edits by the caller
     * change this bean's list.
     */
    public List<WithdrawItem> getList() {
        return list;
    }

    /**
     * Rows have no setters; Gson fills their private fields directly.
     */
    public static class WithdrawItem {
        @SerializedName("amount")
        private String amount;
        @SerializedName("createTime")
        private String createTime;
        @SerializedName("bankName")
        private String bankName;
        @SerializedName("bankCardNumber")
        private String bankCardNumber;
        @SerializedName("bankCardId")
        private String bankCardId;
        @SerializedName("reason")
        private String reason;

        public String getBankCardId() {
            return bankCardId;
        }

        public String getAmount() {
            return amount;
        }

        public String getBankCardNumber() {
            return bankCardNumber;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getReason() {
            return reason;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
