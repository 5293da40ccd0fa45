/*
 * Keeps a per-day counter in a private SharedPreferences file, tied to the calendar date it was
 * last written on. The date is stored as three strings and compared field by field with today's. A
 * stored date that is not today makes getCurrentCount report 0, and makes uploadGoodsCount reset
 * the counter to the total saved by setTotal, or 10 if none was saved. On the same day, each
 * uploadGoodsCount call lowers the counter by one and never below 0. Every write uses commit, so
 * it is saved before the method returns.
 */
package com.galvito.pilaipiwang.ui.activity.release;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class HomeGoodsManager {

    private static final String HOME_GOODS_NAME = "home_goods_count";

    /**
     * Created on the first getInstance call. The context passed then opens the preferences, and
     * contexts passed on later calls are not used.
     */
    private static HomeGoodsManager instance;
    private SharedPreferences preferences;

    private static final String DATE_OLD_YEAR = "oldYear";
    private static final String DATE_OLD_MONTH = "oldMonth";
    private static final String DATE_OLD_DAY = "oldDay";
    private static final String COUNT = "home_goods_count";
    /**
     * Key of the total that the counter is reset to on a new day.
     */
    private static final String DATE_COUNT = "data_count";

    private HomeGoodsManager(Context context) {
        preferences = context.getSharedPreferences(HOME_GOODS_NAME, Context.MODE_PRIVATE);
    }


    public static HomeGoodsManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomeGoodsManager(context);
        }
        return instance;
    }

    public void uploadGoodsCount(){

        Calendar date = Calendar.getInstance();
        String currentYear =  String.valueOf(date.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so one is added. getCurrentCount and setCurrentCount build
        // the strings the same way, so stored and current values match; for example, March is "3"
        // in both.
        String currentMonth =   String.valueOf((date.get(Calendar.MONTH) + 1));
        String currentDay =  String.valueOf( date.get(Calendar.DAY_OF_MONTH));
        String oldYear = preferences.getString(DATE_OLD_YEAR,null);
        String oldMonth = preferences.getString(DATE_OLD_MONTH,null);
        String oldDay = preferences.getString(DATE_OLD_DAY,null);

        // No date is stored yet, so today is saved and the counter starts at 1.
        if(oldYear == null){
            preferences.edit()
                    .putString(DATE_OLD_YEAR,currentYear)
                    .putString(DATE_OLD_MONTH,currentMonth)
                    .putString(DATE_OLD_DAY,currentDay)
                    .putInt(COUNT,1)
                    .commit();
        }else{
            // Same day: a stored 3 becomes 2, and at 0 nothing is written.
            if(oldYear.equals(currentYear) && oldMonth.equals(currentMonth) &&oldDay.equals(currentDay)){
                int count = preferences.getInt(COUNT,0);
                if(count > 0){
                    preferences.edit()
                            .putInt(COUNT,count - 1)
                            .commit();
                }
            }else{
                // Different day: the counter becomes the total and today is stored. This call
                // itself does not subtract one.
                int count = preferences.getInt(DATE_COUNT,10);
                preferences.edit()
                        .putString(DATE_OLD_YEAR,currentYear)
                        .putString(DATE_OLD_MONTH,currentMonth)
                        .putString(DATE_OLD_DAY,currentDay)
                        .putInt(COUNT,count)
                        .commit();
            }
        }
    }

    public void setTotal(int count){
        preferences.edit()
                .putInt(DATE_COUNT,count)
                .commit();
    }

    /**
     * Overwrites the counter and marks it as belonging to today, so getCurrentCount returns it
     * until the date changes.
     */
    public void setCurrentCount(int count){
        Calendar date = Calendar.getInstance();
        String currentYear =  String.valueOf(date.get(Calendar.YEAR));
        String currentMonth =  String.valueOf((date.get(Calendar.MONTH) + 1));
        String currentDay =  String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        preferences.edit()
                .putString(DATE_OLD_YEAR,currentYear)
                .putString(DATE_OLD_MONTH,currentMonth)
                .putString(DATE_OLD_DAY,currentDay)
                .putInt(COUNT,count)
                .commit();
    }

    public int getCurrentCount(){
        Calendar date = Calendar.getInstance();
        String currentYear =   String.valueOf(date.get(Calendar.YEAR));
        String currentMonth =  String.valueOf((date.get(Calendar.MONTH) + 1));
        String currentDay =  String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        String oldYear = preferences.getString(DATE_OLD_YEAR,null);
        String oldMonth = preferences.getString(DATE_OLD_MONTH,null);
        String oldDay = preferences.getString(DATE_OLD_DAY,null);
        // With no stored date, or one from another day, 0 is returned and the preferences are left
        // unchanged.
        if(oldYear == null){
            return 0;
        }else{
            if(oldYear.equals(currentYear) && oldMonth.equals(currentMonth) &&oldDay.equals(currentDay)){
                return preferences.getInt(COUNT,0);
            }else{
                return 0;
            }
        }
    }
}
