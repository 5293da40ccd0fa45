/*
 * Binds a freight refund response: a public list under "order_list" and a buyer block under
 * "buyer_info", whose fields are all strings. Only the buyer block has a getter; the list is read
 * directly.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RefundFreightInfo implements Serializable {
    @SerializedName("order_list")
    public ArrayList<OrderList> orderList;

    @SerializedName("buyer_info")
    private buyerInfo buyerInfo;

    public RefundFreightInfo.buyerInfo getBuyerInfo() {
        return buyerInfo;
    }

    /**
     * As a non-static inner class, each instance refers to an enclosing RefundFreightInfo, and
     * serializing it also writes that outer object.
     */
    public class buyerInfo implements Serializable {
        @SerializedName("order_count")
        public String orderCount;
        @SerializedName("buyer_name")
        public String buyer_name;
        @SerializedName("phone_mob")
        public String phone_mob;
        @SerializedName("consignee")
        public String consignee;
        @SerializedName("address")
        public String address;

    }

}
