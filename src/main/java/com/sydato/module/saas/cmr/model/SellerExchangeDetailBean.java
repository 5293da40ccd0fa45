/*
 * Maps the detail of one exchange request from JSON with Gson: amount, applied goods lines, buyer,
 * dates, rejection reason, shipping info and a countdown to automatic processing. Most getters
 * return the raw strings. The exceptions are the countdown, which is converted to seconds, and two
 * switches that map the status code to a label and to a color resource.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.R;

import java.util.ArrayList;

public class SellerExchangeDetailBean {
    //申请换货商品数量
    @SerializedName("applyGoodsQuantity")
    private String applyGoodsQuantity;
    //换货金额
    @SerializedName("barterAmount")
    private String barterAmount;
    //换货申请商品列表
    @SerializedName("barterGoodsInfoList")
    private ArrayList<DetailExchangeGoodsBean> detailExchangeGoodsList;
    //买家id
    @SerializedName("buyerId")
    private String buyerId;
    //买家昵称
    @SerializedName("buyerName")
    private String buyerName;
    //申请时间
    @SerializedName("operatorDate")
    private String operatorDate;
    //申请详细时间
    @SerializedName("operatorTime")
    private String operatorTime;
    //商家拒绝换货原因
    @SerializedName("rejectReason")
    private String rejectReason;
    //退货id
    @SerializedName("returnId")
    private String returnId;
    //状态码：0-取消；60-待商家处理；61-同意换货，等待买家发货；62-同意换货，批批网处理；63-商家拒绝；64-待商家收货；70-成功；71-关闭
    @SerializedName("status")
    public String status;
    //状态描述
    @SerializedName("statusDesc")
    private String statusDesc;
    //发货单号
    @SerializedName("invoiceNo")
    private String invoiceNo;
    //发货快递公司
    @SerializedName("invoiceName")
    private String invoiceName;
    //剩余自动处理时间（毫秒）
    @SerializedName("remainProcessTime")
    private Long remainProcessTime;

    public String getApplyGoodsQuantity() {
        return applyGoodsQuantity;
    }

    /**
     * Returned as received, without the null default that SellerBarterListBean applies to its
     * amount.
     */
    public String getBarterAmount() {
        return barterAmount;
    }

    public ArrayList<DetailExchangeGoodsBean> getDetailExchangeGoodsList() {
        return detailExchangeGoodsList;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getOperatorDate() {
        return operatorDate;
    }

    public String getOperatorTime() {
        return operatorTime;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getReturnId() {
        return returnId;
    }

    /**
     * status is also a public field, so code can read or change it directly, bypassing this
     * getter.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }
    /**
     * A null value reads as 0. Otherwise integer division truncates, so 90500 ms gives 90 s.
     */
    public Long getRemainProcessTime(){
        if(remainProcessTime == null){
            return 0L;
        }
        return remainProcessTime/1000;
    }

    public String getStatusText() {
        String msg = "";
        // The labels match SellerBarterListBean. A null status throws inside the switch, and
        // unknown codes yield an empty string.
        switch (status){
            case "60":
                msg = "等待卖家处理";
                break;
            case "61":
                msg = "等待买家发货";
                break;
            case "62":
                msg = "同意换货,批批网处理";
                break;
            case "63":
                msg = "卖家拒绝换货";
                break;
            case "64":
                msg = "等待卖家收货";
                break;
            case "0":
                msg = "取消换货";
                break;
            case "71":
                msg = "换货关闭";
                break;
            case "70":
                msg = "换货成功";
                break;
        }
        return msg;
    }

    public int getStatusTextColor() {
        // Only 60 (blue), 61 (red), 0 (grey) and 70 (green) get their own colors. Codes 62, 63, 64
        // and 71, and any unknown code, keep the dark default. This differs from
        // SellerBarterListBean, where 62 to 64 are red and 71 is grey.
        int color = R.color.bg_color_333333;
        switch (status){
            case "60":
                color = R.color.color_4A90E2;
                break;
            case "61":
                color = R.color.color_FF2727;
                break;
            case "0":
                color = R.color.color_999999;
                break;
            case "70":
                color = R.color.color_19B360;
                break;
        }
        return color;

    }
}
