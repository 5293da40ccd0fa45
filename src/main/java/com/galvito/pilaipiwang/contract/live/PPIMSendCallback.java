package com.galvito.pilaipiwang.contract.live;

import com.tencent.imsdk.v2.V2TIMValueCallback;

/**
 * <pre>
 *     desc     : IM发送回调
 *                只需关注errorMessage
 * </pre>
 */
public interface PPIMSendCallback<T> extends V2TIMValueCallback<T> {
    /**
     * 错误，用来回调异常信息提示
     * @param errMessage 错误信息
     */
    void showErrorMessage(String errMessage);
}
