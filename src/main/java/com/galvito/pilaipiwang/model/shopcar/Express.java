/*
 * Serializable holder for one express choice: code, name, invoice number, invoice proof and a
 * select flag, each with a getter and a setter. No field carries SerializedName, so any Gson
 * mapping uses the field names as written. Nothing is validated, and select starts false.
 */
package com.galvito.pilaipiwang.model.shopcar;

import java.io.Serializable;

public class Express implements Serializable {

    private String expressCode;
    private String expressName;
    private String invoiceNo;
    private String invoiceProof;
    private boolean select;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceProof() {
        return invoiceProof;
    }

    public void setInvoiceProof(String invoiceProof) {
        this.invoiceProof = invoiceProof;
    }
}
