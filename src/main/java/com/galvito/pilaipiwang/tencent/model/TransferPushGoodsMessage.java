/*
 * Carries a goods-push payload as a Gson-mapped object. The constructor copies store, goods,
 * count, sign and text values from a BatchSendModel and sets the inherited type to "2". toJson
 * then writes the whole object with the @SerializedName keys where given and the plain field names
 * elsewhere. The buyer, seller, order, return and arbitration fields are not set by the
 * constructor and are only exposed through getters and setters.
 */
package com.galvito.pilaipiwang.tencent.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.user.BatchSendModel;

public class TransferPushGoodsMessage extends TransferMessage {

    @SerializedName("store_id")
    public String storeId;

    @SerializedName("buyer_id")
    private String buyerId;

    @SerializedName("seller_id")
    private String sellerId;

    @SerializedName("message_name")
    private String messageName;

    @SerializedName("goods_image")
    private String goodsImage;

    @SerializedName("date")
    private String date;

    @SerializedName("order_type")
    private String orderType;

    @SerializedName("msg_type")
    private String msgType;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("return_id")
    private String returnId;

    @SerializedName("arbitration_id")
    public String arbitrationId;

    @SerializedName("return_type")
    private String returnType;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("order_source")
    public int orderSource;

    @SerializedName("goods_id")
    public String goodsId;

    public String messageId;

    @SerializedName("store_name")
    public String storeName;

    public String recommendImageURL;

    public String goodsCount;

    public String message;

    public String textMessage;

    public String getArbitrationId() {
        return arbitrationId;
    }

    public void setArbitrationId(String arbitrationId) {
        this.arbitrationId = arbitrationId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    /**
     * A null or empty value is replaced by "0" and written back to the field. For example, with
     * returnId null, the first call returns "0" and leaves the field as "0", so a later toJson
     * emits "0" instead of leaving the key out.
     */
    public String getReturnId() {
        if (TextUtils.isEmpty(returnId))
            returnId = "0";

        return returnId;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserType() {
        return userType;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public String getSellerId() {
        return sellerId;
    }

    /**
     * tmp must be non-null, since every line reads from it. The count goes through String.valueOf,
     * so a count of 3 is stored as the string "3".
     */
    public TransferPushGoodsMessage(BatchSendModel tmp) {
        type = "2";
        storeName = tmp.getUsername();
        recommendImageURL = tmp.getGoodsUrl();
        goodsId = tmp.getGoodsId();
        storeId = tmp.getStoreId();
        messageId = tmp.getSign();
        goodsCount = String.valueOf(tmp.getNum());
        textMessage = tmp.getTextMessage();
    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getReturnType() {
        return returnType;
    }
}
