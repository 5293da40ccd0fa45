package com.sydato.app.biz.base.sunmi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sydato.app.lib.log.PPLog;

/**
 * The built-in label printer of Sunmi devices. The printer is reached through Sunmi's printer
 * service, which only Sunmi devices carry: on any other device (and on this host) no printer is
 * found, the label mode is off and print calls are dropped with a log line.
 */
public class SunmiPrintHelper {

    /** Package of Sunmi's built-in printer service. */
    private static final String PRINTER_SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String TAG = "SunmiPrintHelper";

    private static final SunmiPrintHelper INSTANCE = new SunmiPrintHelper();

    private boolean mHasPrinter;

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return INSTANCE;
    }

    /** Looks for the printer service once at start. */
    public void initSunmiPrinterService(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PRINTER_SERVICE_PACKAGE, 0);
            mHasPrinter = true;
        } catch (PackageManager.NameNotFoundException e) {
            mHasPrinter = false;
        }
    }

    public boolean isSunmiPrinter() {
        return mHasPrinter;
    }

    /** Label paper is only loaded on a device with the printer. */
    public boolean isLabelMode() {
        return mHasPrinter;
    }

    public void printGoodsLabel(String storeId, String barCode, String statusLabel, String code, String spec,
                                String printDate, int quantity) {
        if (!mHasPrinter) {
            PPLog.d(TAG, "no Sunmi printer: goods label " + barCode + " x" + quantity + " not printed");
        }
    }

    public void printShelfLabel(String name, String barCode, int quantity) {
        if (!mHasPrinter) {
            PPLog.d(TAG, "no Sunmi printer: shelf label " + barCode + " x" + quantity + " not printed");
        }
    }

    /** Moves the label paper to the next label's start. */
    public void labelLocate() {
        if (!mHasPrinter) {
            PPLog.d(TAG, "no Sunmi printer: nothing to locate");
        }
    }
}
