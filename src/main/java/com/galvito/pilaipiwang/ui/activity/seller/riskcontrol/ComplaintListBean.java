/*
 * Gson model for one row of a deduction list. It holds the summary fields plus the appeal status
 * and a proof list of ComplaintDetailsBean.ProofListBean.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComplaintListBean {

    @SerializedName("id")
    public String id;
    @SerializedName("deductType")
    private String deductType;
    /**
     * Boxed Long, unlike the String deductTime in ComplaintDetailsBean, so it is null when the key
     * is absent.
     */
    @SerializedName("deductTime")
    private Long deductTime;
    @SerializedName("deductReason")
    private String deductReason;
    @SerializedName("deductLogId")
    private String deductLogId;
    @SerializedName("deductScore")
    private String deductScore;
    /**
     * Integer rather than int, so callers must allow for null when "appealStatus" is missing.
     */
    @SerializedName("appealStatus")
    public Integer appealStatus;
    @SerializedName("proofList")
    public ArrayList<ComplaintDetailsBean.ProofListBean> proofList;

    public String getId() {
        return id;
    }

    public String getDeductType() {
        return deductType;
    }

    public Long getDeductTime() {
        return deductTime;
    }

    public String getDeductReason() {
        return deductReason;
    }

    public String getDeductLogId() {
        return deductLogId;
    }

}
