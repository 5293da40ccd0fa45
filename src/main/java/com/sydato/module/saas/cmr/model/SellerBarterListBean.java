/*
 * Maps one row of a seller's exchange list from JSON with Gson: buyer, order and return ids, goods
 * lines, amount and a status code string. The status code drives two parallel switches, one for
 * the label and one for the color resource, so a new status needs a case in both. The known codes
 * are those listed on the status field.
 */
package com.sydato.module.saas.cmr.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.R;

import java.util.ArrayList;

public class SellerBarterListBean {
    @SerializedName("buyerIcon")
    private String buyerIcon;
    @SerializedName("buyerId")
    private String buyerId;
    @SerializedName("buyerName")
    private String buyerName;
    @SerializedName("goodsInfoList")
    private ArrayList<BarterListGoodsBean> goodsInfoList;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("returnId")
    private String returnId;
    //状态码：0-取消；60-待商家处理；61-同意换货，等待买家发货；62-同意换货，批批网处理；63-商家拒绝；64-待商家收货；70-成功；71-关闭
    @SerializedName("status")
    private String status;
    //状态描述
    @SerializedName("statusDesc")
    private String statusDesc;
    //实际退回金额(分)
    @SerializedName("barterAmount")
    private String barterAmount;

    public String getBuyerIcon() {
        return buyerIcon;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public ArrayList<BarterListGoodsBean> getGoodsInfoList() {
        return goodsInfoList;
    }

    public String getBarterAmount() {
        // A null or empty amount reads as "0". Any other value passes through unchanged, still in
        // fen per the field comment.
        if (TextUtils.isEmpty(barterAmount)){
            return "0";
        }else {
            return barterAmount;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReturnId() {
        return returnId;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStatusText() {
        String msg = "";
        // Switching on a null status throws NullPointerException, and codes not listed here give
        // an empty string. These labels are fixed texts, independent of statusDesc from the
        // server.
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
        // Starts from red, which codes 60 to 64 also use. Code 0 and 71 give grey, 70 gives green,
        // and unknown codes keep red.
        int color = R.color.color_FF2727;
        switch (status){
            case "60":
            case "61":
            case "62":
            case "63":
            case "64":
                color = R.color.color_FF2727;
                break;
            case "0":
            case "71":
                color = R.color.color_999999;
                break;
            case "70":
                color = R.color.color_19B360;
                break;
        }
        return color;

    }
}
