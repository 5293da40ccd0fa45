/*
 * Distinct integer codes, 1 to 7, naming decode, quit, focus, restart, result and decode-outcome
 * actions so callers can switch on them.
 */
package com.belreren.zxing.decoding;

public class Actions {
    public static final int DECODE = 1;
    public static final int QUIT = 2;
    public static final int AUTO_FOCUS = 3;
    public static final int RESTART_PREVIEW = 4;
    public static final int RETURN_SCAN_RESULT = 5;
    public final static int DECODE_SUCCESSED = 6;
    public final static int DECODE_FAILED = 7;
}
