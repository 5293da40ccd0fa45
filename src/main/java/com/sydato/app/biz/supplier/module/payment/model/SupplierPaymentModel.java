package com.sydato.app.biz.supplier.module.payment.model;

import com.sydato.app.biz.supplier.module.manage.model.SupplierListViewItemAbstact;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A payment to a supplier; its list row is dated by createTime (month header, detail time).
 */
public class SupplierPaymentModel extends SupplierListViewItemAbstact implements Serializable {
    private String id;
    private String operatorName;
    private String displayAmount;
    private String paymentString;
    private Long createTime;
    private ArrayList<String> paymentProof;
    private String remark;

    @Override
    protected Long getTimeStamp() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public void setDisplayAmount(String displayAmount) {
        this.displayAmount = displayAmount;
    }

    public String getPaymentString() {
        return paymentString;
    }

    public void setPaymentString(String paymentString) {
        this.paymentString = paymentString;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public ArrayList<String> getPaymentProof() {
        return paymentProof;
    }

    public void setPaymentProof(ArrayList<String> paymentProof) {
        this.paymentProof = paymentProof;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
