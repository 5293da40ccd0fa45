/*
 * Gson model holding four exchange counts keyed by status: three waiting states and an ended
 * total. Each count stays the string received and is never parsed, so a missing key reads as null
 * rather than 0.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;

public class BarterGroupByStatusNumBean {

    @SerializedName("waitSellerAcceptedNum")
    private String waitSellerAcceptedNum;
    @SerializedName("waitBuyerProcessNum")
    private String waitBuyerProcessNum;
    @SerializedName("waitSellerProcessNum")
    private String waitSellerProcessNum;
    @SerializedName("endTotalNum")
    private String endTotalNum;

    public String getEndTotalNum() {
        return endTotalNum;
    }

    public String getWaitBuyerProcessNum() {
        return waitBuyerProcessNum;
    }

    public String getWaitSellerAcceptedNum() {
        return waitSellerAcceptedNum;
    }

    public String getWaitSellerProcessNum() {
        return waitSellerProcessNum;
    }
}
