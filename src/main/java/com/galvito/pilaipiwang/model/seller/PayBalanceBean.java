/*
 * Holds a merchant's payment balances parsed by Gson: store type and names at the top level, and
 * one nested object for each of the weixin and alipay channels. Both nested classes have the same
 * shape, two amount strings whose getters return "0" when null or empty. So "10000.00" stays
 * "10000.00", but a missing pendingAmount reads "0". The channel fields themselves are public and
 * are null when their key is absent, so callers must check weixin or alipay before calling their
 * getters.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayBalanceBean implements Serializable {

    /**
     * weixin : {"availableAmount":"0.00","pendingAmount":"0.00"}
     * alipay : {"availableAmount":"10000.00","pendingAmount":"0.00"}
     */

    @SerializedName("storeType")
    public int storeType;
    @SerializedName("legalPersonName")
    public String legalPersonName;
    @SerializedName("merchantName")
    public String merchantName;
    @SerializedName("weixin")
    public Weixin weixin;
    @SerializedName("alipay")
    public Alipay alipay;

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    /**
     * Being a non-static inner class, it holds a reference to its enclosing PayBalanceBean, and
     * Java serialization writes that outer object as well.
     */
    public class Weixin implements Serializable {
        /**
         * availableAmount : 0.00
         * pendingAmount : 0.00
         */

        @SerializedName("availableAmount")
        private String availableAmount;
        @SerializedName("pendingAmount")
        private String pendingAmount;

        public String getAvailableAmount() {
            if (TextUtils.isEmpty(availableAmount)) {
                return "0";
            }
            return availableAmount;
        }

        public String getPendingAmount() {
            if (TextUtils.isEmpty(pendingAmount)) {
                return "0";
            }
            return pendingAmount;
        }
    }

    public class Alipay implements Serializable {
        /**
         * availableAmount : 10000.00
         * pendingAmount : 0.00
         */

        @SerializedName("availableAmount")
        private String availableAmount;
        @SerializedName("pendingAmount")
        private String pendingAmount;

        public String getAvailableAmount() {
            if (TextUtils.isEmpty(availableAmount)) {
                return "0";
            }
            return availableAmount;
        }

        public String getPendingAmount() {
            if (TextUtils.isEmpty(pendingAmount)) {
                return "0";
            }
            return pendingAmount;
        }
    }
}
