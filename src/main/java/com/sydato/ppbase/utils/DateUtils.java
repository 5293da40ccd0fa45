package com.sydato.ppbase.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the chat and order pages.
 */
public class DateUtils {

    /**
     * Two messages closer than this (milliseconds) share one time label.
     */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /**
     * A message time as chat pages show it: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
     * this year and "yyyy-MM-dd HH:mm" before.
     */
    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (isSameDay(now, then)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(yesterday, then)) {
                pattern = "昨天 HH:mm";
            } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
                pattern = "MM-dd HH:mm";
            } else {
                pattern = "yyyy-MM-dd HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return isSameDay(Calendar.getInstance(), then);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }

    /**
     * Now in seconds, as text.
     */
    public static String getTimestampStr() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * A timestamp text as "yyyy-MM-dd"; "" when it is not a number. Ten digits or fewer are
     * seconds, more are milliseconds.
     */
    public static String timeStampToTime(String stamp) {
        return format(stamp, "yyyy-MM-dd");
    }

    /**
     * A timestamp text as "yyyy.MM.dd".
     */
    public static String timeStampToTime2(String stamp) {
        return format(stamp, "yyyy.MM.dd");
    }

    private static String format(String stamp, String pattern) {
        long value;
        try {
            value = Long.parseLong(stamp == null ? "" : stamp.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (String.valueOf(Math.abs(value)).length() <= 10) {
            value *= 1000;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(value));
    }

    /**
     * Seconds as "d天HH:mm:ss", the day part only when there is one.
     */
    public static String converDate(int seconds) {
        int s = Math.max(seconds, 0);
        String time = String.format(Locale.US, "%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
        return s >= 86400 ? s / 86400 + "天" + time : time;
    }

    /**
     * Whether now ("HH:mm") lies in range ("H:m-H:m"); a range whose end is before its start runs
     * over midnight. False when either does not parse.
     */
    public static boolean isInTime(String range, String now) {
        try {
            String[] parts = range.split("-");
            int start = minutes(parts[0]);
            int end = minutes(parts[1]);
            int current = minutes(now);
            if (start <= end) {
                return current >= start && current <= end;
            }
            return current >= start || current <= end;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
