/*
 * Builds a Logger adapter that writes CSV-formatted lines tagged "PPLog" to files under
 * cachePath/PPLog through PPDiskLogHandler. It passes the handler a byte limit of 500 KB. The
 * returned adapter accepts only INFO priority and above, so debug and verbose calls never reach
 * disk.
 */
package com.sydato.app.lib.log;

import android.text.TextUtils;

import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;

import java.io.File;

public class PPDiskLogAdapter extends DiskLogAdapter {
    /**
     * 500 * 1024 = 512000 bytes, handed to PPDiskLogHandler as its size argument.
     */
    private static final int MAX_BYTES = 500 * 1024;

    public static DiskLogAdapter build(String cachePath) {
        String folder = "";
        // With a null or empty cachePath, folder stays "" and is passed to the handler as is.
        if(!TextUtils.isEmpty(cachePath)) {
            folder = cachePath + File.separatorChar + "PPLog";
        }
        PPDiskLogHandler ppDiskLogHandler = new PPDiskLogHandler(folder,"com.sydato.app.lib.log", MAX_BYTES);
        FormatStrategy formatStrategy = CsvFormatStrategy.newBuilder().tag("PPLog")
                .logStrategy(new DiskLogStrategy(ppDiskLogHandler)).build();
        return new DiskLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // VERBOSE and DEBUG are dropped. INFO, WARN, ERROR and ASSERT are written.
                return priority >= Logger.INFO;
            }
        };
    }
}
