/*
 * Carries one order message of the buyer as getter and setter pairs over private fields, with no
 * logic. The fields are String, int or Long, so the instance serializes whole.
 */
package com.sydato.module.buyer.model;

import java.io.Serializable;

/**
 * A recent order message of the buyer.
 */
public class UserOrderMsgModel implements Serializable {
    private String orderId;
    private String returnId;
    /**
     * A primitive int, so it reads 0 until set, and code that branches on it cannot tell an unset
     * type from a type of 0.
     */
    private int type;
    private String title;
    private String content;
    private String goodsImage;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String time;
    /**
     * A boxed Long, unlike type, so it stays null when never set, and unboxing it into a long then
     * throws NullPointerException.
     */
    private Long timeOut;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReturnId() {
        return returnId;
    }

    public void setReturnId(String returnId) {
        this.returnId = returnId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(Long timeOut) {
        this.timeOut = timeOut;
    }
}
