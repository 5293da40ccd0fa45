// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer; not served here): binding failed.
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {
    public InnerPrinterException(String message) {
        super(message);
    }
}
