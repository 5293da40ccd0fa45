/*
 * Event message carrying a Boolean payload under an integer code, passed straight to the
 * PPEventMessage superclass.
 */
package com.sydato.module.seller.service.eventbus;

import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;

public class StoreArchiverEvent extends PPEventMessage<Boolean> {


    /**
     * 订阅店铺
     */
    public static int STORE_ATTENTION = 1;

    public StoreArchiverEvent(int code, Boolean data) {
        super(code, data);
    }
}
