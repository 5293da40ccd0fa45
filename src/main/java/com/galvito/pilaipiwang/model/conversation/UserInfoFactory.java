/*
 * Declares the handler type codes, buyer 1 and seller 2, and a static create method taking a type
 * and user ids.
 */
package com.galvito.pilaipiwang.model.conversation;

import java.util.ArrayList;

/**
 * 生产接口
 */
public class UserInfoFactory {

    public static final int CREATE_HANDLER_TYPE_BUYER = 1;
    public static final int CREATE_HANDLER_TYPE_SELLER = 2;

    public static UserInfoInterface create(int type, ArrayList<String> userId) {

        return null;
    }
}
