package com.galvito.pilaipiwang.util.tencent;

/**
 * Answer of a protection API call: its HTTP status and body text.
 */
public class ApiResponse {
    public final int status;
    public final String body;

    public ApiResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }
}
