/*
 * Wraps one XmagicApi instance for a camera pipeline: it runs texture processing, forwards
 * property changes and passes on lifecycle calls. The constructor reads
 * BeautyResManager.getResPath(), so the resource path must be set, and the assets copied, before
 * this object is built. The object is also its own accelerometer listener. Between activityResume
 * and activityPause it feeds each sensor event to the engine together with the default
 * accelerometer.
 */
package com.sydato.module.live.model;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.tencent.xmagic.XmagicApi;
import com.tencent.xmagic.XmagicProperty;

import java.util.ArrayList;

/**
 * desc   : 美颜实现类
 */

public class XMagicImpl implements SensorEventListener {
    private static final String TAG = "XMagicImpl";
    /**
     * This field is assigned only in the constructor. The null checks in the methods below guard
     * calls made through it.
     */
    XmagicApi mXmagicApi;
    private SensorManager mSensorManager;//SensorManager
    private Sensor mAccelerometer; //加速度传感器

    public XMagicImpl(Context context) {
        mXmagicApi =
                new XmagicApi(
                        context,
                        BeautyResManager.getResPath(),
                        new XmagicApi.OnXmagicPropertyErrorListener() {
                            @Override
                            public void onXmagicPropertyError(String error, int errorType) {
                                // Engine property errors are posted to the UI thread only when the
                                // context is an Activity. The posted Runnable is empty, so errors
                                // have no visible effect.
                                if (context instanceof Activity) {
                                    ((Activity) context)
                                            .runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                        }
                                                    });
                                }
                            }
                        });
        //获取系统服务（SensorManager）
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //获取加速度传感器
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Tips arrive on an engine thread. Posting to the main looper is needed because a Toast
        // must be shown from a thread that has a Looper. A later call to setTipsListener replaces
        // this default.
        mXmagicApi.setTipsListener(new XmagicApi.XmagicTipsListener() {
            @Override
            public void tipsNeedShow(String tips, String tipsIcon, int type_, int bigIcontime_) {
                Log.d(TAG, "tipsNeedShow: tips:" + tips);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void tipsNeedHide(String s, String s1, int i) {
            }
        });
    }

    // 这里就是处理纹理的地方了
    public int process(int texture, int width, int height) {
        if (mXmagicApi != null) {
            // The engine returns the id of the output texture. If there is no engine, the input
            // texture id is returned unchanged.
            texture = mXmagicApi.process(texture, width, height);
        }
        return texture;

    }

    public void updateProperty(XmagicProperty<?> property) {
        if (mXmagicApi != null && property != null) {
            mXmagicApi.updateProperty(property);
        }
    }

    public void updateProperties(ArrayList<XmagicProperty<?>> list) {
        if (list != null) {
            // A null or empty list is skipped, so the engine is called only when there is at least
            // one property.
            if(list.size() > 0){
                mXmagicApi.updateProperties(list);
            }
        }
    }

    public void onResume() {
        if (mXmagicApi != null) {
            mXmagicApi.onResume();
        }
    }

    public void onDestroy() {
        if (mXmagicApi != null) {
            mXmagicApi.onDestroy();
        }
    }

    public void onPause() {
        if (mXmagicApi != null) {
            mXmagicApi.onPause();
        }
    }

    public void pauseAudio() {
        if (mXmagicApi != null) {
            mXmagicApi.onPauseAudio();
        }
    }

    public void setTipsListener(XmagicApi.XmagicTipsListener listener) {
        if (null != mXmagicApi) {
            mXmagicApi.setTipsListener(listener);
        }
    }

    /**
     * sensor 数据变化时候回调
     *
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mXmagicApi != null) {
            // The stored accelerometer is passed rather than event.sensor. This is the sensor that
            // was registered in activityResume.
            mXmagicApi.sensorChanged(event, mAccelerometer);
        }
    }

    /**
     * 传感器监听
     *
     * @param sensor
     * @param i
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * @desc 传感器监听
     */
    public void activityResume() {
        // This should be paired with activityPause. Until unregistration, the SensorManager keeps
        // a reference to this object and keeps delivering events.
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * @desc 传感器监听
     */
    public void activityPause() {
        mSensorManager.unregisterListener(this);
    }

}
