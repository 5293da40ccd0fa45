/*
 * Holds one integer constant, RESULT_CODE_COPY, for chat code.
 */
package com.galvito.pilaipiwang.tencent;

public class ChatConstant {

    public static final int RESULT_CODE_COPY = 1;
}
