package com.galvito.pilaipiwang.contract.live;

/**
 * Callback that only reports an error text, for callers needing no result.
 */
public interface PPIMShowErrorMessageCallback {
    /**
     * 错误，用来回调异常信息提示
     * @param errMessage 错误信息
     */
    void showErrorMessage(String errMessage);
}
