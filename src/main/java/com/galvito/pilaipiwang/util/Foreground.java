/*
 * Tracks whether the app is in the foreground, using activity lifecycle callbacks on one shared
 * instance. A pause marks the app paused and schedules a check 500 ms later. A resume inside that
 * window cancels the check and keeps the app in the foreground, as when one activity replaces
 * another. If the check runs with no resume in between, it marks the app as background and sends a
 * broadcast through the paused activity. init supplies the handler, and no check is posted without
 * it. destory cancels any pending check and unregisters the callbacks.
 */
package com.galvito.pilaipiwang.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.sydato.app.lib.log.PPLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    /**
     * Milliseconds to wait after a pause before deciding that the app went to the background.
     */
    private final int CHECK_DELAY = 500;
    private static Foreground instance = new Foreground();
    private static Handler handler;
    private static Runnable check;
    private static String TAG = Foreground.class.getSimpleName();
    /**
     * Starts false and becomes true only on a resume, so isForeground reports false until some
     * activity has been resumed.
     */
    private boolean foreground = false;
    private boolean paused = true;

    private Foreground() {

    }

    public static void init(Application application) {
        // Handler() binds to the looper of the thread that calls init, so checks run on that
        // thread.
        handler = new Handler();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static void destory(Application application) {
        if (check != null && handler != null) {
            handler.removeCallbacks(check);
            check = null;
            handler = null;
        }
        if (instance != null && application != null) {
            application.unregisterActivityLifecycleCallbacks(instance);
        }
    }

    public static Foreground get() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PPLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PPLog.d(TAG, "onActivityDestroyed");

    }

    @Override
    public void onActivityPaused(Activity activity) {
        PPLog.d(TAG, "onActivityPaused");
        paused = true;
        // At most one check is pending at a time, because any earlier check is removed before a
        // new one is posted.
        if (check != null && handler != null) {
            handler.removeCallbacks(check);
            check = null;
        }
        check = new RunableImpl(activity);
        if (handler != null) {
            handler.postDelayed(check, CHECK_DELAY);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PPLog.d(TAG, "onActivityResumed");
        paused = false;
        foreground = true;
        if (check != null && handler != null) {
            handler.removeCallbacks(check);
            check = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        PPLog.d(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PPLog.d(TAG, "onActivityStarted");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PPLog.d(TAG, "onActivityStopped");
    }

    public boolean isForeground() {
        return foreground;
    }

    private class RunableImpl implements Runnable {
        private Reference<Activity> reference;

        public RunableImpl(Activity activity) {
            // The reference is weak so a pending check does not keep the paused activity alive. If
            // the activity has been collected, the state still flips but no broadcast is sent.
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (foreground && paused) {
                foreground = false;
                Log.i(TAG, "went background");
                // 发送应用进入后台的广播
                if (reference != null && reference.get() != null) {
                    reference.get().sendBroadcast(new Intent("com.galvito.pilaipiwang.status.foreground"));
                }
            } else {
                Log.i(TAG, "still foreground");
            }
        }
    }
}
