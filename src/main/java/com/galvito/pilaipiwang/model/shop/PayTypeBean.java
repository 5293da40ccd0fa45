/*
 * Two booleans mapped from the alipay and weixin JSON keys; absent keys read false.
 */
package com.galvito.pilaipiwang.model.shop;

import com.google.gson.annotations.SerializedName;

public class PayTypeBean {

    @SerializedName("alipay")
    public boolean alipay;
    @SerializedName("weixin")
    public boolean weixin;

}
