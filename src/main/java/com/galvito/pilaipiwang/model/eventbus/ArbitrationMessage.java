/*
 * Event message carrying a Boolean payload, tagged with one of two int type codes, 1 and 2, for
 * refresh events.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 仲裁
 * <p/>
 */
public class ArbitrationMessage extends PPEventMessage<Boolean> {
    /**
     * 订单列表刷新
     */
    public static int ARBITRATION_REFRESH = 1;
    /**
     * 订单详情页刷新
     */
    public static int ARBITRATION_DETAIL_REFRESH = 2;

    public ArbitrationMessage(int type, Boolean o) {
        super(type, o);
    }
}
