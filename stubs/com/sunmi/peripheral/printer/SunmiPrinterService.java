// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer; not served here): the built-in
// printer's service, the calls the app makes.
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

public interface SunmiPrinterService {
    /** 0 normal paper, 1 black-mark paper, 2 label paper. */
    int getPrinterMode() throws RemoteException;

    void printText(String text, InnerResultCallback callback) throws RemoteException;

    void printBarCode(String data, int symbology, int height, int width, int textPosition, InnerResultCallback callback)
            throws RemoteException;

    /** Moves the label paper to the start of the next label. */
    void labelLocate() throws RemoteException;

    /** Feeds the printed label out. */
    void labelOutput() throws RemoteException;
}
