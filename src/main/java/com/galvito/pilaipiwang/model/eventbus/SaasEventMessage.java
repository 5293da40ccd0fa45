/*
 * String-payload event message with one non-final type code, 1, for the exchange that opens the
 * app.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * service
 * <p/>
 */
public class SaasEventMessage extends PPEventMessage<String> {

    /**
     * 无忧兑换打开 app
     */
    public static int CAREFREE_EXCHANGE = 1;

    public SaasEventMessage(int type, String o) {
        super(type, o);
    }
}
