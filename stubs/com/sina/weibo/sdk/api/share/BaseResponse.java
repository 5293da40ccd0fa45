// Stand-in for the old Weibo share API (com.sina.weibo.sdk.api.share, SDK 3.x; the served 11.x no longer has it).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 ok, 1 cancelled, 2 failed. */
    public int errCode;
    public String errMsg;
}
