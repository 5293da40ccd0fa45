package com.sydato.app.lib.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Handler for the logger's DiskLogStrategy: each message's text is appended to a log file in folder,
 * on a background thread; a new file (appName_1.csv, _2 ...) is started once one reaches maxFileSize.
 */
public class PPDiskLogHandler extends Handler {
    private final String folder;
    private final String appName;
    private final int maxFileSize;

    public PPDiskLogHandler(String folder, String appName, int maxFileSize) {
        super(startThread());
        this.folder = folder;
        this.appName = appName;
        this.maxFileSize = maxFileSize;
    }

    private static android.os.Looper startThread() {
        HandlerThread thread = new HandlerThread("PPDiskLog");
        thread.start();
        return thread.getLooper();
    }

    @Override
    public void handleMessage(Message msg) {
        if (TextUtils.isEmpty(folder) || msg.obj == null) return;
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) return;
        int index = 0;
        File file;
        do {
            file = new File(dir, appName + "_" + index++ + ".csv");
        } while (file.exists() && file.length() >= maxFileSize);
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.append(msg.obj.toString());
        } catch (IOException ignored) {
        }
    }
}
