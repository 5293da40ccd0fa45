/*
 * Gson model of a live-room A/B test with two variants, each holding a command string and an
 * integer rate, plus a sample position. The static helpers read a result from an ACache store
 * named LiveSample under one fixed key. hasABTest returns true while nothing is stored there, and
 * getABTest returns whatever is stored.
 */
package com.galvito.pilaipiwang.model.live;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.util.ACache;
import com.sydato.app.lib.common.PPBuildConfig;

import java.util.Random;

/*
* 直播间ab测试实验
* {
*    "cmd":"a_test",
*    "a_test":{
*        "cmd":"live a 1",
*        "rate":3
*        },
*   "b_test":{
*        "cmd":"live b 1",
*        "rate":5
*       },
*   "sample_pos":"new_guide"
*  }
* */
public class LiveSample {
    @SerializedName("a_test")
    public LiveTest aTest;

    @SerializedName("b_test")
    public LiveTest bTest;

    @SerializedName("sample_pos")
    public String samplePos;

    /**
     * Because this field is static, every instance shares it, and Gson skips it by default, so it
     * is never filled from JSON.
     */
    public static String cmd;


    /**
     * a_test,b_test
     */
    public static class LiveTest {
        public String cmd;
        public int rate;
    }

    private static final String KEY_LIVE_SAMPLE = "live_sample_test";
    private static final String A_TEST = "A";
    private static final String B_TEST = "B";

    /**
     * Any exception while opening or reading the cache is swallowed and leaves result empty, so a
     * read failure is treated the same as having nothing stored and returns true.
     */
    public static boolean hasABTest(Context context) {
        String result = "";
        try {
            ACache cache = ACache.get(context, "LiveSample");
            if (cache != null) {
                result = cache.getAsString(KEY_LIVE_SAMPLE);
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(result)) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string when the cache is null or the read throws.
     */
    public static String getABTest(Context context) {
        String result = "";
        try {
            ACache cache = ACache.get(context, "LiveSample");
            if (cache != null) {
                result = cache.getAsString(KEY_LIVE_SAMPLE);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Does nothing unless the sample and both of its variants are non-null.
     */
    public static void selectAorBTest(Context context, LiveSample liveSample) {

        // 防止出现空指针异常
        if (liveSample != null) {
            LiveTest aTest = liveSample.aTest;
            LiveTest bTest = liveSample.bTest;
            if (aTest != null && bTest != null) {
                new Random().nextInt(100);
                PPBuildConfig.isDebug();
            }
        }
    }
}
