/*
 * Adds a calendar event with an alarm through the calendar content provider, or opens the system
 * calendar's insert screen prefilled. sendReminders takes the last row of the calendars table as
 * the target calendar. It inserts the event with start and end converted from Unix seconds to
 * milliseconds, then inserts a reminder row for that event using delayMinute. The outcome is
 * reported through OnReminderListener. The URL and delayMinute fields are static, so
 * setDelayMinute affects every later sendReminders call.
 */
package com.sydato.ppbase.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import com.sydato.app.lib.utils.StringUtil;

import java.util.Date;
import java.util.TimeZone;

public class SettingReminders {
    /**
     * Provider URIs; initUrl reassigns them before each send.
     */
    private static String calanderURL = "content://com.android.calendar/calendars";
    private static String calanderEventURL = "content://com.android.calendar/events";
    private static String calanderRemiderURL = "content://com.android.calendar/reminders";
    /**
     * Minutes before the event that the reminder fires; the default is 2.
     */
    private static long delayMinute = 2;

    private static void initUrl() {
        // Parses the Build.VERSION.SDK string. API 8 and up uses the com.android.calendar
        // authority; older levels use calendar.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            calanderURL = "content://com.android.calendar/calendars";
            calanderEventURL = "content://com.android.calendar/events";
            calanderRemiderURL = "content://com.android.calendar/reminders";

        } else {
            calanderURL = "content://calendar/calendars";
            calanderEventURL = "content://calendar/events";
            calanderRemiderURL = "content://calendar/reminders";
        }
    }

    /**
     * @param delayMinute 提醒时间提前分钟
     */
    public static void setDelayMinute(long delayMinute) {
        SettingReminders.delayMinute = delayMinute;
    }

    /**
     * Start and end are Unix seconds as decimal strings; a parse failure is caught below and
     * reported as unsupported.
     */
    public static void sendReminders(final Context context, String title, String startTimeSeconds, String endTimeSeconds, final OnReminderListener listener) {
        initUrl();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            final Cursor cursor = contentResolver.query(Uri.parse(calanderURL), null, null, null, null);
            if (cursor == null && listener != null) {
                listener.onError("很抱歉，您的手机不支持添加提醒");
                return;
            }
            String calId = "";
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        // The last row of the calendars table is chosen, and its _id becomes the
                        // event's calendar_id.
                        cursor.moveToLast();
                        int nameColumn = cursor.getColumnIndex("_id");
                        calId = cursor.getString(nameColumn);
                    }
                } finally {
                    // The cursor is closed in finally even if reading it throws.
                    cursor.close();
                }
            }

            if (StringUtil.isEmpty(calId) && listener != null) {
                listener.onError("很抱歉，您的手机不支持添加提醒");
                return;
            }

            ContentValues event = new ContentValues();
            event.put("title", title);
            event.put("calendar_id", calId);
            System.out.println("calId: " + calId);

            // Seconds times 1000 gives milliseconds, so "1700000000" becomes 1700000000000;
            // getTime returns the same value.
            Date startDate = new Date(Long.parseLong(startTimeSeconds) * 1000);
            Date endDate = new Date(Long.parseLong(endTimeSeconds) * 1000);

            long start = startDate.getTime();
            long end = endDate.getTime();

            event.put("dtstart", start);
            event.put("dtend", end);
            event.put("hasAlarm", 1);
            // Uses the device's default time zone ID; the calendar provider requires an event time
            // zone on insert.
            event.put("eventTimezone", TimeZone.getDefault().getID() + "");
            Uri newEvent = context.getContentResolver().insert(Uri.parse(calanderEventURL), event);
            // The new event's row ID is the last path segment of the returned URI; a null URI
            // throws here and is caught below with the generic message.
            long id = Long.parseLong(newEvent.getLastPathSegment());
            ContentValues values = new ContentValues();
            values.put("event_id", id);
            //提前几分钟有提醒
            values.put("minutes", delayMinute);
            values.put("method", 1);
            // Success depends only on the reminder insert; if that returns null, the event row has
            // already been inserted.
            Uri uri = context.getContentResolver().insert(Uri.parse(calanderRemiderURL), values);
            if (uri != null) {
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                if (listener != null) {
                    listener.onError("设置提醒失败，请重试");
                }
            }
        } catch (Exception e) {
            // Any exception from parsing or the provider ends here with the same "not supported"
            // message.
            if (listener != null) {
                listener.onError("很抱歉，您的手机不支持添加提醒");
            }
        }
    }

    /**
     * Receives either success or a user-facing error message.
     */
    public interface OnReminderListener {
        void onSuccess();

        void onError(String msg);
    }

    /**
     * Does not touch the provider. It hands the event to whichever activity handles ACTION_INSERT
     * on the Events URI. Parse errors and a missing handler activity are not caught here.
     */
    public static void openReminders(Context context, String title, String startTimeSeconds, String endTimeSeconds) {
        Date startDate = new Date(Long.parseLong(startTimeSeconds) * 1000);
        Date endDate = new Date(Long.parseLong(endTimeSeconds) * 1000);
        long start = startDate.getTime();
        long end = endDate.getTime();
        // Prefills begin and end times in milliseconds, the title, and busy availability.
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end).putExtra(CalendarContract.Events.TITLE, title).putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        context.startActivity(intent);
    }
}
