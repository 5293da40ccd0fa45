// Stand-in for Huawei HMS ScanKit (not served here): only the members the app calls.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message) { super(message); }
}
