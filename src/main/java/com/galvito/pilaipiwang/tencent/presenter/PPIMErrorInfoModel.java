package com.galvito.pilaipiwang.tencent.presenter;

/**
 * The server's verdict on a refused IM message (the error text of a failed send is this as JSON):
 * handleType says what the app does (1 nothing, 2 show msg, 3 and 4 a dialog with msg), status the
 * state of a link check.
 */
public class PPIMErrorInfoModel {

    private int handleType;
    private String msg;
    private int status;

    public int getHandleType() {
        return handleType;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }
}
