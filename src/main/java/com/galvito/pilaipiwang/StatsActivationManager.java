/*
 * Reports a one-time activation to the server. trySubmit returns at once if a cached flag says a
 * submission already succeeded; otherwise it uses the cached OAID as the device id, or a fallback
 * UUID when none is cached, and posts it with the platform and the channel name. A successful
 * response sets the flag. A failed response schedules the same parameters again through the main
 * looper, and retryCount caps these retries for the life of the singleton.
 */
package com.galvito.pilaipiwang;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.bundle.channel.ChannelUtil;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.interfaces.IPPApiListener;

import java.util.concurrent.TimeUnit;

/**
 * 激活统计上报：以本地缓存标记做幂等，成功后仅提交一次，失败时延迟重试。
 */
public class StatsActivationManager {

    private static final String TAG = "StatsActivationManager";
    /**
     * Five seconds, which is 5000 ms between a failed response and its resubmission.
     */
    private static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(5);
    /**
     * Counts retries after the first attempt: failures move retryCount 0→1→2→3, and the fourth
     * failure schedules nothing, so one call chain sends at most four requests.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final String SUBMITTED_KEY = "stats_activation_submitted";

    private static StatsActivationManager instance;
    private PPRequest request;
    /**
     * Only a success resets this, so once retries run out, later trySubmit calls get a single
     * attempt and no retries until one succeeds.
     */
    private int retryCount = 0;

    private StatsActivationManager() {}

    public static StatsActivationManager getInstance() {
        if (instance == null) {
            synchronized (StatsActivationManager.class) {
                if (instance == null) {
                    instance = new StatsActivationManager();
                }
            }
        }
        return instance;
    }

    public void trySubmit() {
        // The default of false makes a fresh install submit.
        if (PPCache.getBoolean(SUBMITTED_KEY, false)) {
            return;
        }
        String deviceId = getDeviceId();
        String channel = ChannelUtil.getChannelName();
        submitRequest(deviceId, channel);
    }

    private String getDeviceId() {
        String oaid = PPCache.getString("PEA_MG_OAID");
        // Both a null and an empty OAID fall back to the UUID.
        return TextUtils.isEmpty(oaid) ? ExtensionsKt.getPeaMgUUID() : oaid;
    }

    private void submitRequest(String deviceId, String channel) {
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/data/statsActivation/submit", Object.class);
        javaParam.put("deviceId", deviceId);
        javaParam.put("platform", "android");
        javaParam.put("channel", channel);

        PPParamSet param = new PPParamSet(javaParam);
        // Each attempt replaces the field, so cancel() reaches only the most recent request.
        request = new PPRequest();
        request.excute(param, new IPPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                if (response.hasException()) {
                    handleRetry(deviceId, channel);
                } else {
                    PPCache.set(SUBMITTED_KEY, true);
                    retryCount = 0;
                }
            }
        });
    }

    private void handleRetry(String deviceId, String channel) {
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            // The retry is posted to the main thread whichever thread delivered the response.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitRequest(deviceId, channel);
                }
            }, RETRY_DELAY_MS);
        }
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
