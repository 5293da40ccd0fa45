/*
 * Maps the JSON of an order-related IM custom message to a read-only model of order, store, goods
 * and target fields, using Gson and @SerializedName keys. The constants hold string values, such
 * as buyer and seller, that callers can compare against; none is read inside this class. Fields
 * missing from the JSON remain null, and the type field has no getter.
 */
package com.galvito.pilaipiwang.model.message;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class OrderMessage implements Serializable {
    public static final String BUYER = "buyer";
    public static final String SELLER = "seller";
    public static final String RETURNORDER = "returnorder";
    public static final String ORDEREVALUATE = "orderevaluate";
    public static final String BUYER_GOODS_EVALUATE = "buyergoodsevaluate";
    public static final String SELLER_GOODS_EVALUATE = "sellergoodsevaluate";
    public static final String ARBITRATION_DETAIL = "arbitration_detail";
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("date")
    private String date;
    @SerializedName("message")
    private String message;
    @SerializedName("type")
    private String type;
    @SerializedName("order_type")
    private String orderType;
    @SerializedName("msg_type")
    private String msgType;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("message_name")
    private String messageName;
    @SerializedName("goods_image")
    private String goodsImage;
    @SerializedName("target_type")
    private String targetType;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getMessageName() {
        return messageName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    /**
     * Reads the custom element's bytes as UTF-8 and parses them. Only the encoding exception is
     * caught, so bad JSON throws from Gson, and the result is null when the data is empty.
     */
    public static OrderMessage parse(V2TIMMessage v2TIMMessage) {
        V2TIMCustomElem v2TIMCustomElem = v2TIMMessage.getCustomElem();
        OrderMessage model = null;
        try {
            String data = new String(v2TIMCustomElem.getData(), "UTF-8");
            model = new Gson().fromJson(data, OrderMessage.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * There is no exception handling here: malformed ext passes Gson's exception to the caller,
     * and a null ext returns null.
     */
    public static OrderMessage parse(String ext) {
        return new Gson().fromJson(ext, OrderMessage.class);
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getTargetType() {
        return targetType;
    }
}
