/*
 * Gson model of one deduction record with its appeal: appeal status as both a number and text,
 * deduction time and score as strings, the reject and reason options, and two proof lists. The
 * deduction images and the appeal proofs both use the nested ProofListBean. Getters cover only
 * some of the string fields; the rest are read directly as public fields.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComplaintDetailsBean {
    @SerializedName("id")
    public String id;
    /**
     * Primitive int, so a missing "appealStatus" key leaves 0, while appealStatusStr carries the
     * display text separately.
     */
    @SerializedName("appealStatus")
    public int appealStatus;
    @SerializedName("deductTime")
    public String deductTime;
    @SerializedName("deductImages")
    public ArrayList<ProofListBean> deductImages;
    @SerializedName("deductScore")
    public String deductScore;
    @SerializedName("deductLogId")
    public String deductLogId;
    @SerializedName("appealContent")
    public String appealContent;
    @SerializedName("rejectOptionId")
    public String rejectOptionId;
    @SerializedName("rejectReason")
    public String rejectReason;
    @SerializedName("reasonOptionId")
    public String reasonOptionId;
    @SerializedName("reason")
    public String reason;
    @SerializedName("appealStatusStr")
    public String appealStatusStr;
    @SerializedName("appealProofList")
    public ArrayList<ProofListBean> appealProofList;

    public String getId() {
        return id;
    }

    public String getAppealContent() {
        return appealContent;
    }

    public String getRejectOptionId() {
        return rejectOptionId;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getReasonOptionId() {
        return reasonOptionId;
    }

    public String getReason() {
        return reason;
    }

    public String getDeductLogId() {
        return deductLogId;
    }


    /**
     * Reads JSON keys "proofType" and "proofUrl", unlike the top-level ProofListBean in this
     * package, which reads "type" and "url". ComplaintListBean reuses this nested type.
     */
    public class ProofListBean {
        @SerializedName("proofType")
        public int proofType;
        @SerializedName("proofUrl")
        public String proofUrl;
    }

    public String getDeductTime() {
        return deductTime;
    }

}
