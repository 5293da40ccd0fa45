/*
 * Holds process-wide request settings in one lazily created instance: environment, timeout, time
 * offset and network error listener. Hosts and signing key are recomputed from the environment on
 * each read, so switchHost needs no reset, and a non-empty pp.server system property overrides
 * both hosts.
 */
package com.sydato.app.lib.request.constact

import com.sydato.app.lib.request.callback.PPOnNetErrorListener
import com.sydato.app.lib.request.utils.CalibrationHelper
import com.sydato.request.sign.PPNativeSignUtils

class PPRequestConfig private constructor() {

    private var mEnviron:ENVIRON = ENVIRON.ONLINE
    internal var mOnNetErrorListener: PPOnNetErrorListener? = null
    internal var mTimeOutMilliSecond: Long = Constact.CONSTACT_DEFAULT_TIME_OUT_MILLISECOND
    /**
     * Starts at zero and is only read in this class; being internal, other code in the module may
     * assign it.
     */
    internal var mTimeStreamOffset:Long = 0

    /**
     * 切换 HOST
     */
    enum class ENVIRON {
        ONLINE, RC, GRAY, HW_GRAY, TEST, DEV, //默认 线上
    }

    /**
     * Takes effect on the next read of mJavaHost, mPhpHost or mSignAppKey, since none of them
     * caches a value.
     */
    fun switchHost(environ: ENVIRON) {
        mEnviron = environ
    }

    /**
     * 请求超时时间设置
     */
    fun setTimeOutMilliseconds(milliseconds: Long) {
        mTimeOutMilliSecond = milliseconds
    }

    internal val mJavaHost: String
        get() {
            var javaHost: String
            when (mEnviron) {
                ENVIRON.RC -> {
                    javaHost = HOST.RC.JAVA
                }
                ENVIRON.GRAY -> {
                    javaHost = HOST.GRAY.JAVA
                }
                ENVIRON.HW_GRAY -> {
                    javaHost = HOST.HW_GRAY.JAVA
                }
                ENVIRON.TEST -> {
                    javaHost = HOST.TEST.JAVA
                }
                ENVIRON.DEV -> {
                    javaHost = HOST.DEV.JAVA
                }
                ENVIRON.ONLINE -> {
                    javaHost = HOST.ONLINE.JAVA
                }
            }

            // The pp.server override wins over every environment; e.g. with it set, DEV and ONLINE
            // both return the same host.
            return HOST.server() ?: javaHost
        }

    internal val mSignAppId: String
        get() {
            return PPNativeSignUtils.getAppId()
        }


    internal val mSignAppKey: String
        get() {
            return when (mEnviron) {
                // Online and both gray environments use key index 1; RC, TEST and DEV fall to
                // index 0.
                ENVIRON.ONLINE, ENVIRON.GRAY, ENVIRON.HW_GRAY -> {
                    PPNativeSignUtils.getSignKey(1)
                }
                else -> {
                    PPNativeSignUtils.getSignKey(0)
                }
            }
        }

    internal val mPhpHost: String
        get() {
            return HOST.server() ?: when (mEnviron) {
                ENVIRON.RC -> {
                    HOST.RC.PHP
                }
                ENVIRON.GRAY -> {
                    HOST.GRAY.PHP
                }
                ENVIRON.HW_GRAY -> {
                    HOST.HW_GRAY.PHP
                }
                // DEV shares the TEST PHP host.
                ENVIRON.TEST, ENVIRON.DEV -> {
                    HOST.TEST.PHP
                }
                ENVIRON.ONLINE -> {
                    HOST.ONLINE.PHP
                }
            }
        }

    /**
     * 同步时间
     */
    fun updateTimeStamp() {
        CalibrationHelper.startTimeCalibrat()
    }

    fun cancelTimeStamp() {
        CalibrationHelper.cancelTimeCalibrat()
    }

    /**
     * The same as getTimeStreamOffset(), as a property.
     */
    val timeStreamOffset: Long
        @JvmName("timeStreamOffsetValue") get() = mTimeStreamOffset

    fun getTimeStreamOffset():Long{
        return mTimeStreamOffset
    }

    fun setOnNetErrorListener(listener: PPOnNetErrorListener) {
        mOnNetErrorListener = listener
    }

    companion object {
        private var instance: PPRequestConfig? = null
        @JvmStatic
        fun getInstance(): PPRequestConfig {
            // The outer check skips the lock once the instance exists; the inner check keeps two
            // threads that both saw null from each creating one.
            if(instance==null)
                synchronized(PPRequestConfig::class.java){
                    if(instance==null)
                        instance = PPRequestConfig()
                }

            return instance!!
        }
    }
}
