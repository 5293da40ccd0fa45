/*
 * Boolean-payload event message; its only constructor fixes the type at 0.
 */
package com.galvito.pilaipiwang.model.eventbus;

public class TencenChatMsgCountMessage extends PPEventMessage<Boolean> {
    public TencenChatMsgCountMessage(Boolean o) {
        super(0, o);
    }
}
