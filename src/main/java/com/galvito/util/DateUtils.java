package com.galvito.util;

import java.util.Calendar;
import java.util.Date;

/**
 * The old module's date helpers: the formatting and parsing of com.sydato.app.lib.utils.DateUtils,
 * plus the yesterday check its lists use.
 */
public class DateUtils extends com.sydato.app.lib.utils.DateUtils {

    /**
     * 0 when date falls on the calendar day before now, -1 otherwise. A null date throws
     * NullPointerException.
     */
    public static int isYeaterday(Date date, Date now) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(now);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        boolean same = day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
        return same ? 0 : -1;
    }
}
