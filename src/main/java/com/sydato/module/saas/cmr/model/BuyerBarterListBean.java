/*
 * Gson model for one entry in a buyer's exchange list: store, order and amount data plus the goods
 * lines as BarterListGoodsBean objects. Besides plain getters, it turns the status code into
 * display data: a label through getStatusText and a color resource id through getStatusTextColor.
 * Both depend on status being set.
 */
package com.sydato.module.saas.cmr.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.R;

import java.util.ArrayList;

public class BuyerBarterListBean {

    @SerializedName("status")
    private String status;
    @SerializedName("statusDesc")
    private String statusDesc;
    @SerializedName("returnId")
    private String returnId;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("storeId")
    private String storeId;
    @SerializedName("storeName")
    private String storeName;
    @SerializedName("barterAmount")
    private String barterAmount;
    /**
     * Null when the key is missing; getGoodsInfoList returns this same list object, not a copy.
     */
    @SerializedName("goodsInfoList")
    private ArrayList<BarterListGoodsBean> goodsInfoList;
    @SerializedName("storeIcon")
    private String storeIcon;


    public String getReturnId() {
        return returnId;
    }

    public ArrayList<BarterListGoodsBean> getGoodsInfoList() {
        return goodsInfoList;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getStoreIcon() {
        return storeIcon;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getBarterAmount() {
        // A null or empty amount becomes "0"; any other string is returned unchanged.
        if (TextUtils.isEmpty(barterAmount)) {
            return "0";
        }
        return barterAmount;
    }

    public String getStatusText() {
        String text = "";
        // A null status makes this switch throw NullPointerException; an unlisted code gives an
        // empty label.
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
        // Only four codes get their own color; every other code, including 62, 63, 64 and 71,
        // falls to the default. The result is a resource id, not a color value, so callers must
        // resolve it.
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
