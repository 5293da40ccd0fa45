/*
 * Holds the message type code for recommended-goods messages.
 */
package com.galvito.pilaipiwang.tencent.bean;

public class IMMessageType {
    public static final String MESSAGE_TYPE_RECOMMEND_GOODS = "102";
}
