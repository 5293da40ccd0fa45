/*
 * Static logging facade over the Logger library. init must run before anything is written. It
 * registers the disk adapter from PPDiskLogAdapter and a console adapter that rejects every
 * priority, so these adapters produce file output only. Every wrapper forwards to Logger, first
 * applying a tag through Logger.t when one is given. Each call to init adds another pair of
 * adapters, so calling it twice writes every accepted line twice.
 */
package com.sydato.app.lib.log;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class PPLog {
    /**
     * Set by init to the raw cachePath. The log files themselves go into its PPLog subfolder.
     */
    public static String logCachePath = null;

    public static void init(String cachePath) {
        logCachePath = cachePath;
        Logger.addLogAdapter(PPDiskLogAdapter.build(cachePath));
        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .tag("PPLog")
                .build();
        AndroidLogAdapter androidLogAdapter = new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Returning false for every priority turns console output off completely.
                return false;
            }
        };
        Logger.addLogAdapter(androidLogAdapter);
    }

    /**
     * Debug priority is below the disk adapter's INFO threshold, so d calls produce no output from
     * the adapters init registers.
     */
    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void d(String tag, String message, Object... args) {
        // Only this overload falls back to an untagged call for a null tag. The other tag
        // overloads pass the tag straight to Logger.t.
        if(tag == null) {
            Logger.d(message, args);
        } else {
            Logger.t(tag).d(message, args);
        }
    }

    public static void d(Object object) {
        Logger.d(object);
    }

    public static void d(String tag, Object object) {
        Logger.t(tag).d(object);
    }

    /**
     * Logs under the constant's name; for example, LogTag.im logs under "im". A null LogTag throws
     * NullPointerException on toString().
     */
    public static void d(LogTag tag, Object object) {
        Logger.t(tag.toString()).d(object);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void i(String tag, String message, Object... args) {
        Logger.t(tag).i(message, args);
    }

    public static void i(LogTag tag, String message, Object... args) {
        Logger.t(tag.toString()).i(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.w(message, args);
    }

    public static void w(String tag, String message, Object... args) {
        Logger.t(tag).w(message, args);
    }

    public static void e(String message, Object... args) {
        // Passes a null throwable, so only the formatted message is logged.
        Logger.e(null, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        Logger.t(tag).e(null, message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void e(String tag, Throwable throwable, String message, Object... args) {
        Logger.t(tag).e(throwable, message, args);
    }

    public static void wtf(String message, Object... args) {
        Logger.wtf(message, args);
    }

    public static void wtf(String tag, String message, Object... args) {
        Logger.t(tag).wtf(message, args);
    }

    /**
     * Logger pretty-prints the JSON and logs it at debug priority, so the adapters init registers
     * drop it.
     */
    public static void json(String json) {
        Logger.json(json);
    }

    public static void json(String tag, String json) {
        Logger.t(tag).json(json);
    }

    public static void xml(String xml) {
        Logger.xml(xml);
    }

    public static void xml(String tag, String xml) {
        Logger.t(tag).xml(xml);
    }
}
