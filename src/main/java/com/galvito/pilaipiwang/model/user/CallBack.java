/*
 * Outcome listener that receives either onSuccess, or onError with an error code and a reason.
 */
package com.galvito.pilaipiwang.model.user;

public interface CallBack {

    public void onSuccess();

    public void onError(int errorCode, String reason);
}
