/*
 * Camera and beauty preferences for broadcasting, persisted as a Serializable object in ACache
 * under a fixed cache name and object key. save passes the write to RxUtil as an async task whose
 * cache put runs in doInIOThread. get reads on the calling thread and falls back to the defaults
 * when nothing is stored: front camera, no mirror and every level at 0.
 */
package com.galvito.pilaipiwang.model.live;

import android.content.Context;

import com.galvito.pilaipiwang.util.ACache;
import com.sydato.ppbase.utils.rxutil.RxAsyncTask;
import com.sydato.ppbase.utils.rxutil.RxUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class LiveSetting implements Serializable {
    /**
     * save and get must use this same cache name and key pair, or a stored setting will not be
     * found.
     */
    private static final String LIVE_SETTING_CACHE = "live_setting_cache";
    private static final String OBJ_LIVE_SETTING = "live_setting";

    //后置摄像头和前置摄像头
    public boolean frontCamera = true;
    //是否镜像
    public boolean mirror = false;
    //美白
    public int whiteningLevel;
    //红润
    public int ruddyLevel;
    //磨皮
    public int beautyLevel;

    public static void save(Context context, LiveSetting liveSetting) {
        RxUtil.executeAsyncTask(new SaveLiveSettingRunable(context, liveSetting));
    }

    /**
     * A missing entry yields a fresh default instance, so this method does not return null.
     */
    public static LiveSetting get(Context context) {
        LiveSetting result = (LiveSetting) ACache.get(context, LIVE_SETTING_CACHE)
                .getAsObject(OBJ_LIVE_SETTING);

        if (result == null) {
            return new LiveSetting();
        }

        return result;
    }

    /**
     * Holds the context only through a WeakReference, so a queued save does not keep it alive. If
     * the context is collected before the task runs, the put is skipped and the task still returns
     * "success".
     */
    private static class SaveLiveSettingRunable extends RxAsyncTask<LiveSetting, String> {

        private WeakReference<Context> mWeakReference;

        public SaveLiveSettingRunable(Context context, LiveSetting liveSetting) {
            super(liveSetting);
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        public String doInIOThread(LiveSetting liveSetting) {

            if (mWeakReference != null && mWeakReference.get() != null) {
                ACache.get(mWeakReference.get(), LIVE_SETTING_CACHE).put(OBJ_LIVE_SETTING, liveSetting);
            }

            return "success";
        }

        /**
         * Both callbacks are empty, so nothing runs after the write and any error is dropped.
         */
        @Override
        public void doInUIThread(String s) {
        }

        @Override
        public void onError(Throwable e) {
        }
    }
}
