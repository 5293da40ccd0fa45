/*
 * String-payload event message whose one type code is 1, the same value BankCardEventMessage uses
 * for card deletion.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 订单事件
 * <p/>
 */
public class ReplacementEventMessage extends PPEventMessage<String> {

    /**
     * 解绑银行卡成功
     */
    public static final int TYPE_CARD_DELETE = 0x0000001;

    public ReplacementEventMessage(int type, String o) {
        super(type, o);
    }
}
