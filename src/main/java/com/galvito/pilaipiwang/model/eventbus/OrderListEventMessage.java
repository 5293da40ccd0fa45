/*
 * Boolean-payload event message whose constructor takes a primitive boolean, autoboxed into the
 * Boolean data field.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 我的订单列表事件消息
 */
public class OrderListEventMessage extends PPEventMessage<Boolean> {

    public static final int TYPE_ORDER_LIST_REFRESH = 0x0001;

    public OrderListEventMessage(int type, boolean o) {
        super(type, o);
    }
}
