/*
 * Counts, per user and per calendar day, how often a user has sent flagged chat text, and turns
 * that count into a mute rule. Each user's history is one HashMap from a yyyy-MM-dd date string to
 * an entry. It is stored through SharedPreferencesHelper under the userId key, in a store named
 * user_disable_send_msg_count. lastTotalKeyWord adds one offence and saves the map, and
 * disableSendMsg reads today's entry to decide whether a mute still applies. isContinuousThreeDay
 * looks for entries on three consecutive dates, and clear wipes the whole store, so the read
 * methods only see what lastTotalKeyWord has written.
 */
package com.galvito.pilaipiwang.model.live;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.lib.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class WeChatKeyWord implements Serializable {
    //用户ID
    private String userId;

    //次数
    private int count;

    //时间戳
    private long time;

    //禁止聊天时间
    private int forbidTime;

    //弹框文案
    private String warningString;

    //禁止发送信息
    private boolean disableSendMsg;

    public WeChatKeyWord(String userId) {
        this.userId = userId;
    }

    public String getWarningString() {
        return warningString;
    }

    public int getCount() {
        return count;
    }

    public int getForbidTime() {
        return forbidTime;
    }

    /**
     * Returns the mute text while today's entry is still inside its window, otherwise null. Count
     * 1 is a warning only, count 2 mutes for 180 s and count 3 for 86400 s, both measured from the
     * entry's time. Any other count returns null here.
     */
    public static String disableSendMsg(Context context, String userId) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, "user_disable_send_msg_count");
        HashMap<String, WeChatKeyWord> weChatKeyWordHashMap = sharedPreferencesHelper.getObject(userId, new TypeToken<HashMap<String, WeChatKeyWord>>() {
        }.getType());
        if (weChatKeyWordHashMap == null || weChatKeyWordHashMap.size() == 0) {
            return null;
        }
        // Only today's key is looked up, so an entry saved under an earlier date never mutes here,
        // even inside its window.
        String dateString = DateUtils.dateToString(new Date(), "yyyy-MM-dd");
        WeChatKeyWord weChatKeyWord = weChatKeyWordHashMap.get(dateString);
        if (weChatKeyWord == null) {
            return null;
        }

        int count = weChatKeyWord.count;
        if (count == 1) {
            return null;
        } else if (count == 2) {
            // Example: a count-2 entry stamped 100000 ms ago gives 100 seconds, which is not over
            // 180, so the three-minute mute text is returned.
            long passTime = System.currentTimeMillis() - weChatKeyWord.time;
            int seconds = (int) passTime / 1000;
            if (seconds > 60 * 3) {
                return null;
            }
            return "您已经被禁言3分钟";
        } else if (count == 3) {
            long passTime = System.currentTimeMillis() - weChatKeyWord.time;
            int seconds = (int) passTime / 1000;
            if (seconds > 60 * 60 * 24) {
                return null;
            }
            return "您已经被禁言1天";
        } else {
            return null;
        }
    }

    /**
     * Records one more offence for today and returns the new entry, which carries the warning text
     * and the mute length in seconds. Example: the first call of a day gives count 1 with
     * forbidTime 0, the second gives count 2 with 180, the third gives count 3 with 86400, and the
     * fourth gives count 4 with 86400.
     */
    public static WeChatKeyWord lastTotalKeyWord(Context context, String userId) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, "user_disable_send_msg_count");

        HashMap<String, WeChatKeyWord> weChatKeyWordHashMap = sharedPreferencesHelper.getObject(userId, new TypeToken<HashMap<String, WeChatKeyWord>>() {
        }.getType());
        // A null map from the store becomes an empty one, so the first offence can still be stored
        // and saved.
        if (weChatKeyWordHashMap == null) {
            weChatKeyWordHashMap = new HashMap<>();
        }
        String dateString = DateUtils.dateToString(new Date(), "yyyy-MM-dd");
        WeChatKeyWord weChatKeyWord;
        // An empty map and a map with no entry for today are handled the same way: both start
        // today at count 1.
        if (weChatKeyWordHashMap.size() == 0) {
            weChatKeyWord = craeteWeChatKeyWord(userId, 1, "您的聊天内容含有敏感词将禁言。批批只保障平台的线上交易，请勿通过微信或其他软件进行私下交易");
            weChatKeyWordHashMap.put(dateString, weChatKeyWord);
        } else {
            WeChatKeyWord temp = weChatKeyWordHashMap.get(dateString);
            if (temp == null) {
                weChatKeyWord = craeteWeChatKeyWord(userId, 1, "您的聊天内容含有敏感词将禁言。批批只保障平台的线上交易，请勿通过微信或其他软件进行私下交易");
                weChatKeyWordHashMap.put(dateString, weChatKeyWord);
            } else {
                // Each step replaces today's entry with a new object whose time is now, so the
                // mute window runs from the latest offence.
                int count = temp.count;
                if (count == 1) {
                    weChatKeyWord = craeteWeChatKeyWord(userId, 2, "您的聊天内容含有敏感词将禁言3分钟。批批只保障平台的线上交易，请勿通过微信或其他软件进行私下交易", 60 * 3);
                } else if (count == 2) {
                    weChatKeyWord = craeteWeChatKeyWord(userId, 3, "您的聊天内容含有敏感词将禁言1天。批批只保障平台的线上交易，请勿通过微信或其他软件进行私下交易", 60 * 60 * 24);
                } else {
                    weChatKeyWord = craeteWeChatKeyWord(userId, count + 1, "多次发送敏感词", 60 * 60 * 24);
                }
                weChatKeyWordHashMap.put(dateString, weChatKeyWord);
            }
        }
        // The whole map is written back, so earlier dates stay in it; nothing here removes them
        // except clear.
        sharedPreferencesHelper.saveObject(userId, weChatKeyWordHashMap);
        return weChatKeyWord;
    }


    /**
     * True only when the map has keys for today, yesterday and the day before. Each earlier date
     * is found by stepping back 86400000 ms and formatting the result as yyyy-MM-dd. Example:
     * offences on three consecutive dates ending today give true, and a gap on any of those dates
     * gives false.
     */
    public static boolean isContinuousThreeDay(Context context, String userId) {
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, "user_disable_send_msg_count");
        HashMap<String, WeChatKeyWord> weChatKeyWordHashMap = sharedPreferencesHelper.getObject(userId, new TypeToken<HashMap<String, WeChatKeyWord>>() {
        }.getType());
        if (weChatKeyWordHashMap == null || weChatKeyWordHashMap.size() == 0) {
            return false;
        } else {
            Date todayDate = new Date();

            Date yesterdayDate = new Date(todayDate.getTime() - 24 * 60 * 60 * 1000);
            Date beforeDaysDate = new Date(yesterdayDate.getTime() - 24 * 60 * 60 * 1000);

            String todayDayString = DateUtils.dateToString(todayDate, "yyyy-MM-dd");
            String yesterdayDayString = DateUtils.dateToString(yesterdayDate, "yyyy-MM-dd");
            String beforeDayString = DateUtils.dateToString(beforeDaysDate, "yyyy-MM-dd");

            if (weChatKeyWordHashMap.containsKey(todayDayString) && weChatKeyWordHashMap.containsKey(yesterdayDayString) && weChatKeyWordHashMap.containsKey(beforeDayString)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Builds an entry stamped with the current time in milliseconds; forbidTime stays 0, which
     * lastTotalKeyWord uses for the warning-only first offence.
     */
    private static WeChatKeyWord craeteWeChatKeyWord(String userId, int count, String warning) {
        WeChatKeyWord temp = new WeChatKeyWord(userId);
        temp.count = count;
        temp.time = System.currentTimeMillis();
        temp.warningString = warning;
        return temp;
    }

    /**
     * Same as the three-argument form, but also sets forbidTime in seconds; the callers here pass
     * 180 or 86400.
     */
    private static WeChatKeyWord craeteWeChatKeyWord(String userId, int count, String warning, int time) {
        WeChatKeyWord temp = new WeChatKeyWord(userId);
        temp.count = count;
        temp.time = System.currentTimeMillis();
        temp.warningString = warning;
        temp.forbidTime = time;
        return temp;
    }

    /**
     * A null context returns with no effect. Otherwise clear is called on the helper with no
     * userId, so it is not limited to one user.
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, "user_disable_send_msg_count");
        sharedPreferencesHelper.clear();
    }
}
