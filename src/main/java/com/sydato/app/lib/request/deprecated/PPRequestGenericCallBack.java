package com.sydato.app.lib.request.deprecated;

/**
 * Names the data type T of a synchronous old-API request, whose PPResult is returned.
 */
public abstract class PPRequestGenericCallBack<T> extends PPResultType {
}
