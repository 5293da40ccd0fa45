/*
 * Callback pair that reports an error code and message after user info is set or queried.
 */
package com.galvito.pilaipiwang.logic;

public interface ITCUserInfoMgrListener {
    void OnSetUserInfo(int errCode, String errMsg);

    void OnQueryUserInfo(int errCode, String errMsg);
}
