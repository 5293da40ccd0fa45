/*
 * String-payload event message whose only named type code, 1, marks a card deletion.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 银行卡事件通知
 */
public class BankCardEventMessage extends PPEventMessage<String> {

    public static final int TYPE_CARD_DELETE = 0x0000001;

    public BankCardEventMessage(int type, String o) {
        super(type, o);
    }
}
