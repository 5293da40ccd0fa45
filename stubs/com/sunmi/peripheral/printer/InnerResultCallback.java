// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer; not served here): the type of a print
// call's result listener (the app passes none).
package com.sunmi.peripheral.printer;

public abstract class InnerResultCallback {
}
