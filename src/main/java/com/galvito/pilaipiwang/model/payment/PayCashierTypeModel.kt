/*
 * Describes one payment option decoded by Gson. paymentCode can be matched against the three
 * companion codes to tell WeChat Pay, Alipay and balance payment apart.
 */
package com.galvito.pilaipiwang.model.payment

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PayCashierTypeModel : Serializable {
    companion object{
        //微信支付
        const val CODE_PLATFORM_WETCH_PAY = "weixin"

        //支付宝
        const val CODE_PLATFORM_ALIPAY = "alipay"

        //余额支付
        const val CODE_PLATFORM_BALANCE_PAY = "pipipay"
    }
    /**
     * The amount is kept as a String, so it has to be parsed before any arithmetic.
     */
    @SerializedName("activeMoney") var activeMoney:String? = null

    @SerializedName("paymentCode") var paymentCode:String? = null

    @SerializedName("paymentIcon") var paymentIcon:String? = null

    @SerializedName("paymentName") var paymentName:String? = null

    @SerializedName("tipIcon") var tipIcon:String? = null

    @SerializedName("tipText") var tipText:String? = null

}
