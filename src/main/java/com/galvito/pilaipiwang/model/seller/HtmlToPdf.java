/*
 * Exposes the store id, sign status, signing URL and entry type read-only. signType is compared
 * against the SIGN_TYPE constants, whose values 2, 3 and 4 must match what the server sends.
 */
package com.galvito.pilaipiwang.model.seller;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 入驻，签署code接口返回格式
 */
public class HtmlToPdf implements Serializable {

    /**
     * 入驻签署入口
     */
    public static final int SIGN_TYPE_AD = 2;
    /**
     * 客服短信签署链入口
     */
    public static final int SIGN_TYPE_STORE_SERVICE = 4;
    /**
     * 开工红包签署入口
     */
    public static final int SIGN_TYPE_SAAS = 3;

    @SerializedName("store_id")
    private int storeId;

    @SerializedName("sign_status")
    private int signStatus;

    /**
     * 是否可以使用支付
     */
    @SerializedName("price_limit")
    private boolean priceLimit;

    @SerializedName("sign_url")
    private String signUrl;

    @SerializedName("token")
    private String token;


    /**
     * 入口类型
     */
    @SerializedName("sign_type")
    private int signType;

    /**
     * Returns price_limit directly; if the key is absent from the response, this is false.
     */
    public boolean canPay() {
        return priceLimit;
    }

    public int getSignStatus() {
        return signStatus;
    }


    public int getSignType() {
        return signType;
    }

    public int getStoreId() {
        return storeId;
    }


    public String getSignUrl() {
        return signUrl;
    }


}
