// Stand-in for Aliyun OSS Android SDK v1's exception (the served 2.x SDK no longer has it).
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message) { super(message); }
    public OSSException(String message, Throwable cause) { super(message, cause); }
}
