/*
 * String-payload event message with type 1 for a newly added address and type 2 for an exchange
 * that opens the app.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 订单事件
 * <p/>
 */
public class OrderEventMessage extends PPEventMessage<String> {

    /**
     * 新增地址成功
     */
    public static int ORDER_NEW_ADDRESS_SUCCESS = 1;
    /**
     * 无忧兑换打开 app
     */
    public static int CAREFREE_EXCHANGE = 2;

    public OrderEventMessage(int type, String o) {
        super(type, o);
    }
}
