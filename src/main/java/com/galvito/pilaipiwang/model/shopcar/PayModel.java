/*
 * Carries the answer that starts a payment: the WeChat request fields, the Alipay order string,
 * the order id and a few extra values. Every field is read from its own name as key, apart from
 * package, which needs a mapping. getPackage and getM_package read the same field, so either name
 * serves a caller.
 */
package com.galvito.pilaipiwang.model.shopcar;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Payment order answer: the WeChat fields, the Alipay order string and the order id.
 */
public class PayModel implements Serializable {
    /**
     * The key orderID matches the field name, so the annotation leaves the mapping as it would be
     * anyway.
     */
    @SerializedName("orderID")
    private String orderID;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * timestamp is kept as text, so its digits reach the caller unchanged.
     */
    private String timestamp;
    @SerializedName("package")
    private String m_package;
    private String sign;
    /**
     * order_string stays as one unparsed text.
     */
    private String order_string;
    /**
     * total_fee is text, so this class does no arithmetic or rounding on it.
     */
    private String total_fee;
    private String test_url;
    /**
     * payUrl is public, so it can be read or written directly as well as through getPayUrl and
     * setPayUrl.
     */
    public String payUrl;
    private String checkType;
    /**
     * Defaults to false when never set or when the key is absent.
     */
    private boolean status;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the same value as getPackage.
     */
    public String getM_package() {
        return m_package;
    }

    /** The WeChat "package" value, the same as getM_package. */
    public String getPackage() {
        return m_package;
    }

    /**
     * Also changes what getPackage returns, since both read this field.
     */
    public void setM_package(String m_package) {
        this.m_package = m_package;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOrder_string() {
        return order_string;
    }

    public void setOrder_string(String order_string) {
        this.order_string = order_string;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getTest_url() {
        return test_url;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
