/*
 * Callback that hands one boolean result to its caller.
 */
package com.galvito.pilaipiwang.tencent;

public interface IPPBoolParamListener {

    void onCallback(boolean value);
}
