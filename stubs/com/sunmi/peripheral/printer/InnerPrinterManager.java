// Stand-in for Sunmi's printer library (com.sunmi.peripheral.printer; not served here) and for the
// built-in label printer (a device). bindService binds Sunmi's printer service when its package
// (woyou.aidlservice.jiuiv5) is installed, as on Sunmi devices, and answers false elsewhere. The printer
// is loaded with label paper and takes what is printed: each label fed out (labelOutput) is kept as
// its lines, text as printed and a barcode as "barcode:<data>", and read with printedLabels().
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InnerPrinterManager {
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();

    private final List<List<String>> labels = new ArrayList<>();
    private final List<String> current = new ArrayList<>();

    private final SunmiPrinterService printer = new SunmiPrinterService() {
        @Override public int getPrinterMode() { return 2; }

        @Override public void printText(String text, InnerResultCallback callback) {
            for (String line : text.split("\n")) if (!line.isEmpty()) current.add(line);
        }

        @Override public void printBarCode(String data, int symbology, int height, int width, int textPosition,
                                           InnerResultCallback callback) {
            current.add("barcode:" + data);
        }

        @Override public void labelLocate() { current.clear(); }

        @Override public void labelOutput() {
            labels.add(new ArrayList<>(current));
            current.clear();
        }
    };

    public static InnerPrinterManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        if (context == null || callback == null) throw new InnerPrinterException("context and callback are required");
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onConnected(printer));
        return true;
    }

    /** The labels the printer fed out, oldest first. */
    public List<List<String>> printedLabels() {
        return Collections.unmodifiableList(labels);
    }
}
