package com.belreren.net;

/**
 * The response may hold an error instead of data; check hasError first.
 */
public interface ApiListener<T> {
    /**
     * Called when a response is received.
     */
    public void onResponse(ApiResponse<T> response);
}
