package com.sydato.app.biz.base.sunmi;

import android.content.Context;
import android.os.RemoteException;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.sydato.app.lib.log.PPLog;

/**
 * The built-in label printer of Sunmi devices, reached through Sunmi's printer service, which only
 * Sunmi devices carry: elsewhere the service does not bind, the label mode is off and print calls
 * are dropped with a log line.
 */
public class SunmiPrintHelper {

    private static final String TAG = "SunmiPrintHelper";
    /** getPrinterMode of a printer loaded with label paper. */
    private static final int LABEL_MODE = 2;
    private static final int BARCODE_CODE128 = 8;
    private static final int BARCODE_HEIGHT = 60;
    private static final int BARCODE_WIDTH = 2;
    private static final int BARCODE_TEXT_BELOW = 2;

    private static final SunmiPrintHelper INSTANCE = new SunmiPrintHelper();

    private SunmiPrinterService mPrinterService;

    private final InnerPrinterCallback mCallback = new InnerPrinterCallback() {
        @Override
        protected void onConnected(SunmiPrinterService service) {
            mPrinterService = service;
        }

        @Override
        protected void onDisconnected() {
            mPrinterService = null;
        }
    };

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return INSTANCE;
    }

    /** Binds the printer service once at start; it answers later, on the main thread. */
    public void initSunmiPrinterService(Context context) {
        try {
            if (!InnerPrinterManager.getInstance().bindService(context.getApplicationContext(), mCallback)) {
                PPLog.d(TAG, "no Sunmi printer service");
            }
        } catch (InnerPrinterException e) {
            PPLog.e(TAG, "Sunmi printer service: " + e.getMessage());
        }
    }

    public boolean isSunmiPrinter() {
        return mPrinterService != null;
    }

    /** Whether the printer is loaded with label paper. */
    public boolean isLabelMode() {
        if (mPrinterService == null) {
            return false;
        }
        try {
            return mPrinterService.getPrinterMode() == LABEL_MODE;
        } catch (RemoteException e) {
            return false;
        }
    }

    /** quantity labels of one goods: its code and spec, status, date and store, and its barcode. */
    public void printGoodsLabel(String storeId, String barCode, String statusLabel, String code, String spec,
                                String printDate, int quantity) {
        if (mPrinterService == null) {
            PPLog.d(TAG, "no Sunmi printer: goods label " + barCode + " x" + quantity + " not printed");
            return;
        }
        for (int i = 0; i < quantity; i++) {
            printLabel(code + " " + spec + "\n" + statusLabel + " " + printDate + " " + storeId + "\n", barCode);
        }
    }

    /** quantity labels of one shelf: its name and barcode. */
    public void printShelfLabel(String name, String barCode, int quantity) {
        if (mPrinterService == null) {
            PPLog.d(TAG, "no Sunmi printer: shelf label " + barCode + " x" + quantity + " not printed");
            return;
        }
        for (int i = 0; i < quantity; i++) {
            printLabel(name + "\n", barCode);
        }
    }

    /** Moves the label paper to the next label's start. */
    public void labelLocate() {
        if (mPrinterService == null) {
            PPLog.d(TAG, "no Sunmi printer: nothing to locate");
            return;
        }
        try {
            mPrinterService.labelLocate();
        } catch (RemoteException e) {
            PPLog.e(TAG, "labelLocate: " + e.getMessage());
        }
    }

    private void printLabel(String text, String barCode) {
        try {
            mPrinterService.labelLocate();
            mPrinterService.printText(text, null);
            mPrinterService.printBarCode(barCode, BARCODE_CODE128, BARCODE_HEIGHT, BARCODE_WIDTH, BARCODE_TEXT_BELOW, null);
            mPrinterService.labelOutput();
        } catch (RemoteException e) {
            PPLog.e(TAG, "label " + barCode + ": " + e.getMessage());
        }
    }
}
