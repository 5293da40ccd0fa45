/*
 * Turns JSON pushed as an IM custom message, or an ext string, into a read-only model holding
 * date, text, title, link, category, goods, order, money and sign data. Both parse overloads build
 * a new Gson and map snake_case keys through @SerializedName. There are no setters, so an instance
 * is fixed once parsed, and fields absent from the JSON stay null.
 */
package com.galvito.pilaipiwang.model.message;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.log.PPLog;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class IncrementMessage implements Serializable {
    @SerializedName("date")
    private String date;
    @SerializedName("message")
    private String message;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("cate_name")
    private String cateName;
    @SerializedName("msg_type")
    private String msgType;
    @SerializedName("buy_serve")
    private String buyServe;
    @SerializedName("goods_id")
    private String goodsId;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("money")
    private String money;
    @SerializedName("jumpLink")
    private String jumpLink;
    @SerializedName(value = "signId", alternate = "sign_id")
    private String signId;
    @SerializedName(value = "signType", alternate = "sign_type")
    private String signType;
    @SerializedName("type")
    private String type;

    public String getJumpLink() {
        return jumpLink;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getCateId() {
        return cateId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getCateName() {
        return cateName;
    }

    public String getBuyServe() {
        return buyServe;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMoney() {
        return money;
    }

    /**
     * Decodes the custom element's bytes as UTF-8 and logs the raw text before mapping it. Only
     * the encoding exception is caught, so a Gson syntax error reaches the caller, while an empty
     * payload yields null.
     */
    public static IncrementMessage parse(V2TIMMessage message) {
        V2TIMCustomElem v2TIMCustomElem = message.getCustomElem();
        IncrementMessage model = null;
        try {
            String data = new String(v2TIMCustomElem.getData(), "UTF-8");
            PPLog.d("IncrementMessage", data);
            model = new Gson().fromJson(data, IncrementMessage.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Unlike the message overload, any exception during mapping is caught and printed, so
     * malformed JSON returns null instead of throwing; a null ext also gives null.
     */
    public static IncrementMessage parse(String ext) {
        IncrementMessage model = null;
        try {
            model = new Gson().fromJson(ext, IncrementMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getSignId() {
        return signId;
    }

    public String getSignType() {
        return signType;
    }
}
