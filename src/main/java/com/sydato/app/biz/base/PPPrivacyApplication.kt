/*
 * Gates startup on a stored consent flag. On the main process, onCreate runs
 * onPrivacyPolicyApplyBefore first. If consent is missing, it swaps ActivityThread's
 * Instrumentation for a PPPrivacyInstrumentation that turns every launched activity into the
 * privacy page named in manifest meta-data, and it skips onPrivacyPolicySuccess. When
 * notifyPrivacyPolicyAgree is called, the deferred setup runs, the original Instrumentation goes
 * back, consent is saved, and the last intercepted activity can be started. If the swap fails,
 * setup continues in full.
 */
package com.sydato.app.biz.base

import android.app.Application
import android.app.Instrumentation
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.util.Log

import com.sydato.app.biz.base.utils.PPProcessUtils
import com.sydato.app.lib.common.PPBuildConfig

/**
 * 隐私协议弹框管理
 */
abstract class PPPrivacyApplication : Application() {

    companion object {

        private const val KEY_SP_NAME = "pp_privacy_policy"
        private const val KEY_PRIVACY_AGRESS_FLAG = "key_privacy_agress_flag"
        /**
         * Manifest meta-data key whose string value names the privacy activity.
         */
        private const val KEY_PRIVACY_CHECK_ACTIVITY = "com.sydato.privacypolicy.page"

        /**
         * 获取不到进程名时，默认第一次执行时对应的进程就是Application主进程.
         */
        private var mIsFristRunAppFlag = true
    }

    /**
     * Never cleared, so after the original is restored it still holds the captured target that
     * notifyPrivacyPolicyAgree reads.
     */
    private var mPrivacyInstrumentation: PPPrivacyInstrumentation? = null
    /**
     * Stays null unless the proxy was installed, which makes a later restore return false.
     */
    private var mOriginInstrumentation: Instrumentation? = null

    override fun onCreate() {
        super.onCreate()
        if (!isRunOnMainProcess()) {
            return
        }
        onPrivacyPolicyApplyBefore()
        if (!isAgreePrivacyPolicy()) {
            //如果未用户未同意隐私协议，则替换当前的Instrumentation，强制拉起本地隐私协议页面
            if (switchInstrumentation(applicationContext, true)) {
                // Returning here defers onPrivacyPolicySuccess to notifyPrivacyPolicyAgree. If the
                // swap returns false, because the meta-data is missing or reflection failed,
                // execution falls through to full setup.
                return
            }
        }
        onPrivacyPolicySuccess()
    }

    /**
     * 判断是否是主进程
     */
    private fun isRunOnMainProcess(): Boolean {
        val packageName = packageName
        val processName = PPProcessUtils.getCurrentProcessName()
        // When the process name is unavailable, only the first call in this process counts as the
        // main process, because the companion flag is cleared on first use.
        if (processName == null) {
            val wasFirstRun = mIsFristRunAppFlag
            mIsFristRunAppFlag = false
            return wasFirstRun
        }
        if(PPBuildConfig.isDebug()) {
            Log.d("isRunOnMainProcess", "pId: ${Process.myPid()}, processName: $processName, isMainProcess: ${processName == packageName}")
        }
        // Only the process named exactly after the package is the main process; a process such as
        // "<package>:remote" is not.
        return processName == packageName
    }

    private fun isAgreePrivacyPolicy(): Boolean {
        val sp = getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
        return sp.getBoolean(KEY_PRIVACY_AGRESS_FLAG, false)
    }

    private fun cachePrivacyPolicy() {
        val sp = getSharedPreferences(KEY_SP_NAME, Context.MODE_PRIVATE)
        sp.edit().putBoolean(KEY_PRIVACY_AGRESS_FLAG, true).apply()
    }

    /**
     * 替换原始的Instrumentation；
     * 在Application中如果检测用户未同意授权，则强制跳转到隐私页面。
     *
     * @param context 上下文对象
     * @param isAgentObject true 设置代理，false 取消代理
     */
    private fun switchInstrumentation(context: Context?, isAgentObject: Boolean): Boolean {
        // Reads the hidden ActivityThread singleton and its mInstrumentation field through
        // reflection, then installs the proxy or puts back the saved original. Any exception is
        // caught and reported as false.
        return try {
            val clazzForName = Class.forName("android.app.ActivityThread")
            val currentActivityThreadMethod = clazzForName.getDeclaredMethod("currentActivityThread")
            currentActivityThreadMethod.isAccessible = true
            val activityThreadObj = currentActivityThreadMethod.invoke(null)
            val mInstrumentationField = clazzForName.getDeclaredField("mInstrumentation")
            mInstrumentationField.isAccessible = true
            val oldInstrumentation = mInstrumentationField[activityThreadObj]
            if (context == null || oldInstrumentation !is Instrumentation) {
                return false
            }
            if (isAgentObject) {
                val privacyClsName = checkPrivacyClassName(context)
                if (privacyClsName != null) {
                    mPrivacyInstrumentation = PPPrivacyInstrumentation(privacyClsName, oldInstrumentation)
                    mOriginInstrumentation = oldInstrumentation
                    mInstrumentationField[activityThreadObj] = mPrivacyInstrumentation
                    return true
                }
            } else {
                if (mOriginInstrumentation != null) {
                    mInstrumentationField[activityThreadObj] = mOriginInstrumentation
                    return true
                }
            }
            false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun checkPrivacyClassName(context: Context?): String? {
        if (context != null) {
            val packageManager = context.packageManager
            try {
                val applicationInfo = packageManager.getApplicationInfo(
                    context.packageName, PackageManager.GET_META_DATA
                )
                if (applicationInfo.metaData != null) {
                    if (applicationInfo.metaData.containsKey(KEY_PRIVACY_CHECK_ACTIVITY)) {
                        var privacyClsName = applicationInfo.metaData.getString(KEY_PRIVACY_CHECK_ACTIVITY)
                        // A relative name such as ".PrivacyActivity" is prefixed with the package
                        // name, following manifest shorthand.
                        if (privacyClsName != null && privacyClsName.startsWith(".")) {
                            privacyClsName = context.packageName + privacyClsName
                        }
                        return privacyClsName
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 外部页面用户同意授权成功回调；
     *
     * @param context
     */
    fun notifyPrivacyPolicyAgree(context: Context?, jumpTargetPage: Boolean) {
        // Deferred setup runs first. The real Instrumentation is then restored and the flag is
        // cached, so later launches skip the proxy.
        onPrivacyPolicySuccess()
        //切换代理Instrumentation，保证不再possess页面
        switchInstrumentation(this@PPPrivacyApplication, false)
        //在sp中缓存用户同意授权的标识
        cachePrivacyPolicy()
        //替换Instrumentation后，跳转到原目标页面
        if (jumpTargetPage) {
            var targetClsName = mPrivacyInstrumentation?.mTargetClassName
            val targetClsIntent = mPrivacyInstrumentation?.mTargetIntent
            // Nothing is launched when no target was captured or the proxy was never installed.
            if (targetClsName.isNullOrBlank()) {
                return
            }
            val targetIntent = Intent(context, Class.forName(targetClsName))
            if (targetClsIntent != null) {
                // Only the captured intent's extras are copied; its action, data and flags are
                // not.
                targetIntent.putExtras(targetClsIntent)
            }
            context?.startActivity(targetIntent)
        }
    }

    protected abstract fun onPrivacyPolicyApplyBefore()
    /**
     * Called from onCreate when consent is already stored or the swap fails; otherwise it is
     * called from notifyPrivacyPolicyAgree.
     */
    protected abstract fun onPrivacyPolicySuccess()
}
