/*
 * Holds server settings read from JSON and decides, once per cache entry, whether full sensor data
 * is reported. randomSensorsData draws that decision from sensorLogRate and stores it as the
 * string "true" or "false" in an ACache file under the SENSOR_LOG_RATE key. Later calls reuse the
 * stored string and do not draw again. isTotalSensorsData(Context) reads only the stored string,
 * while the static field of the same name changes only inside randomSensorsData.
 */
package com.galvito.pilaipiwang.model.device;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.util.ACache;

import java.io.Serializable;
import java.util.Random;

public class ServerInfo implements Serializable {

    public static final String SENSOR_LOG_RATE = "sensor_log_rate";
    public static final String FILE_NAME = "SERVER_INFO_CACHE";
    @SerializedName("service_tel")
    private String serviceTel;
    @SerializedName("sensor_is_on")
    private String sensorIsOn;
    @SerializedName("sensor_log_rate")
    private int sensorLogRate;
    @SerializedName("pipiLogin")
    public String pipiLogin;
    @SerializedName("live_notice")
    public String liveNotice;
    @SerializedName("cheak_live_time")
    public int cheakLiveTime;
    /**
     * Process-wide flag that starts false; only randomSensorsData sets it, so it carries no
     * decision until that method has run.
     */
    public static boolean isTotalSensorsData;

    public int getSensorLogRate() {
        return sensorLogRate;
    }

    /**
     * True only when sensor_is_on is exactly "1"; null or empty gives false.
     */
    public boolean sensorIsOn() {
        if (TextUtils.isEmpty(sensorIsOn)) {
            return false;
        } else {
            return sensorIsOn.equals("1");
        }
    }

    public static void randomSensorsData(Context context, int sensorLogRate) {
        if (context == null) {
            return;
        }
        ACache aCache = ACache.get(context, FILE_NAME);
        if (aCache != null) {
            // A stored value wins over sensorLogRate: any non-empty string sets the flag ("true"
            // to true, anything else to false) and ends the call without writing.
            String is_stats_log = aCache.getAsString(SENSOR_LOG_RATE);
            if (!TextUtils.isEmpty(is_stats_log)) {
                if (is_stats_log.equals("true")) {
                    isTotalSensorsData = true;
                } else {
                    isTotalSensorsData = false;
                }
                return;
            }
        }
        String is_stats_log = "false";
        // With sensorLogRate 0 no draw happens, because the int modulo would throw
        // ArithmeticException, and "false" is stored.
        if (sensorLogRate != 0) {
            // Example: with sensorLogRate 10 and nextInt() returning 20, 20 % 10 + 1 = 1, so
            // interval is 1 and the flag becomes true; returning 23 gives 4, which is not picked.
            int interval = Math.abs(new Random().nextInt() % sensorLogRate + 1);
            if (interval == 1) {
                isTotalSensorsData = true;
                is_stats_log = "true";
            } else {
                is_stats_log = "false";
            }
        }
        // Saving the result makes later calls return early in the cached branch, so the draw
        // happens only once while the entry exists.
        if (aCache != null) {
            aCache.put(SENSOR_LOG_RATE, is_stats_log);
        }
    }

    /**
     * Answers from the cache alone: true only if the stored string is exactly "true"; a null
     * context, a missing cache or an empty value gives false.
     */
    public static boolean isTotalSensorsData(Context context) {
        if (context == null) {
            return false;
        } else {
            ACache aCache = ACache.get(context, FILE_NAME);
            if (aCache != null) {
                String is_stats_log = aCache.getAsString(SENSOR_LOG_RATE);
                if (TextUtils.isEmpty(is_stats_log)) {
                    return false;
                } else {
                    if (is_stats_log.equals("true")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }

        }
    }

    public String getServiceTel() {
        return serviceTel;
    }
}
