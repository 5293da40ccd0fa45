// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer; not served here): the result of
// one print call (the app passes none).
package com.sunmi.peripheral.printer;

public abstract class InnerResultCallback {
    public abstract void onRunResult(boolean isSuccess);
}
