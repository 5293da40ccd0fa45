package com.sydato.app.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Date helpers. Timestamps are milliseconds unless a method says seconds.
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String dateToString(Date date) {
        return dateToString(date, DEFAULT_PATTERN);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String stampToString(long stamp) {
        return stampToString(stamp, DEFAULT_PATTERN);
    }

    public static String stampToString(long stamp, String pattern) {
        return dateToString(new Date(stamp), pattern);
    }

    /**
     * The text as a date of pattern, null when it does not parse.
     */
    public static Date stringToDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" text as a timestamp, 0 when it does not parse.
     */
    public static long dateToStamp(String text) {
        Date date = stringToDate(text, DEFAULT_PATTERN);
        return date == null ? 0 : date.getTime();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static String todayString() {
        return dateToString(new Date(), "yyyy-MM-dd");
    }

    /**
     * The start of the day days ago, in seconds (the unit of the server's add times).
     */
    public static long getTimeFromDay(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Seven days before now.
     */
    public static long getSevenDayTime() {
        return System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
    }

    /**
     * Seconds of a video as "mm:ss", e.g. 125 gives "02:05".
     */
    public static String liveVideo(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * Seconds left as "d天HH:mm:ss", the day part only when there is one.
     */
    public static String formatCountDown(long seconds) {
        long s = Math.max(seconds, 0);
        long day = s / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
        return day > 0 ? day + "天" + time : time;
    }

    /**
     * Seconds left as "d天h小时m分s秒", leading zero parts left out.
     */
    public static String converDate(int seconds) {
        int s = Math.max(seconds, 0);
        int day = s / 86400;
        int hour = s % 86400 / 3600;
        int minute = s % 3600 / 60;
        StringBuilder builder = new StringBuilder();
        if (day > 0) builder.append(day).append("天");
        if (day > 0 || hour > 0) builder.append(hour).append("小时");
        if (day > 0 || hour > 0 || minute > 0) builder.append(minute).append("分");
        return builder.append(s % 60).append("秒").toString();
    }

    /**
     * Milliseconds as "HH:mm:ss" (hours not wrapped).
     */
    public static String formatLongToTimeStr(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * A span of milliseconds split into days, hours and minutes; addTime is its text, e.g.
     * "1天2小时3分钟".
     */
    public static TimeDuring getTimeDuring(long ms) {
        long minutes = Math.max(ms, 0) / 60000;
        TimeDuring during = new TimeDuring();
        during.day = minutes / 1440;
        during.hour = minutes % 1440 / 60;
        during.minute = minutes % 60;
        during.addTime = (during.day > 0 ? during.day + "天" : "")
                + (during.day > 0 || during.hour > 0 ? during.hour + "小时" : "") + during.minute + "分钟";
        return during;
    }

    public static class TimeDuring {
        public long day;
        public long hour;
        public long minute;
        public String addTime;
    }

    /**
     * A random number of eight digits, as text.
     */
    public static String getRandomNumber() {
        return String.valueOf(10000000 + new Random().nextInt(90000000));
    }
}
