// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer; not served here): hears the
// built-in printer service bind and go.
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
