/*
 * Boolean-payload event message; the one-argument constructor sets type 0, while the only named
 * code is 1.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 认证店铺通用类
 * <p/>
 */
public class AuthenticateStoreMessage extends PPEventMessage<Boolean> {
    public static final int HAS_READ_CHANGE_AGREEMENT = 0x0000001;


    public AuthenticateStoreMessage(Boolean o) {
        super(0, o);
    }

    public AuthenticateStoreMessage(int type, Boolean o) {
        super(type, o);
    }
}
