/*
 * Gson model for the detail of one exchange request: order, store and buyer ids, amounts, the
 * goods lines, the seller's return address, and rejection and invoice fields. Most values are
 * returned as parsed. remainProcessTime is scaled, status is turned into a label and a color
 * resource id, and invoiceName is the only field with a setter. The status tables repeat those in
 * BuyerBarterListBean, so a code change has to be made in both.
 */
package com.sydato.module.saas.cmr.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.R;

import java.util.ArrayList;

public class BuyterExchangeDetailBean {

    /**
     * Public, unlike the other fields, so callers can read or replace it directly; the two status
     * methods switch on it.
     */
    @SerializedName("status")
    public String status;
    @SerializedName("statusDesc")
    private String statusDesc;
    @SerializedName("goodsNum")
    private String goodsNum;
    @SerializedName("returnId")
    private String returnId;
    @SerializedName("orderId")
    private String orderId;
    /**
     * Kept as a Long so a missing key is null, which the getter turns into 0.
     */
    @SerializedName("remainProcessTime")
    private Long remainProcessTime;
    @SerializedName("orderSn")
    private String orderSn;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("buyerName")
    private String buyerName;
    @SerializedName("buyerId")
    private String buyerId;
    @SerializedName("barterAmount")
    private String barterAmount;
    @SerializedName("applyGoodsQuantity")
    private String applyGoodsQuantity;
    @SerializedName("barterGoodsInfoList")
    private ArrayList<DetailExchangeGoodsBean> detailExchangeGoodsList;
    /**
     * Nested Gson object; null when the key is absent.
     */
    @SerializedName("sellerReturnAddress")
    private SellerReturnAddressBean sellerReturnAddress;
    @SerializedName("rejectReason")
    private String rejectReason;
    /**
     * Returned unchanged, unlike remainProcessTime, which is divided by 1000.
     */
    @SerializedName("operatorTime")
    private Long operatorTime;
    @SerializedName("invoiceNo")
    private String invoiceNo;
    @SerializedName("invoiceName")
    private String invoiceName;

    public String getApplyGoodsQuantity() {
        return applyGoodsQuantity;
    }

    public String getBarterAmount() {
        return barterAmount;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public Long getOperatorTime() {
        return operatorTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public Long getRemainProcessTime() {
        // Null gives 0. Otherwise integer division by 1000 drops the remainder, so 90500 becomes
        // 90 and 999 becomes 0.
        if (remainProcessTime == null) {
            return 0L;
        }
        return remainProcessTime / 1000;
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

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public ArrayList<DetailExchangeGoodsBean> getDetailExchangeGoodsList() {
        return detailExchangeGoodsList;
    }

    public SellerReturnAddressBean getSellerReturnAddress() {
        return sellerReturnAddress;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Lets callers overwrite the invoice name after parsing; invoiceNo has no setter.
     */
    public void setInvoiceName(String invoiceName) {
        this.invoiceName = invoiceName;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getStatusText() {
        String text = "";
        // Same table as BuyerBarterListBean: a null status throws NullPointerException, and an
        // unknown code gives an empty string.
        switch (status) {
            case "60":
                text = "等待卖家处理";
                break;
            case "61":
                text = "等待买家发货";
                break;
            case "62":
                text = "同意换货,批批网处理";
                break;
            case "63":
                text = "卖家拒绝换货";
                break;
            case "64":
                text = "等待卖家收货";
                break;
            case "0":
                text = "取消换货";
                break;
            case "70":
                text = "换货成功";
                break;
            case "71":
                text = "换货关闭";
                break;
            default:
                break;
        }
        return text;
    }

    public int getStatusTextColor() {
        int color = 0;
        // Codes 60, 61, 0 and 70 have their own color resource id; everything else, such as 62 or
        // 71, gets the default one.
        switch (status) {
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
            default:
                color = R.color.bg_color_333333;
        }
        return color;
    }
}
