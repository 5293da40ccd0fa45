/*
 * Tracks where each screen was opened from: every created activity is wrapped into a Source and
 * pushed onto the shared PPSensorSource instance, and the same activity's Source is passed to pop
 * when it resumes. For a non-null activity, SourceWraper.wrap always returns a Source, even
 * without BindSource, so every activity is pushed. The activity's hashCode serves as its identify
 * string, so the Source rebuilt on resume equals the pushed one under Source.equals.
 * FragmentActivities also get a fragment callback so their fragments are tracked too.
 */
package com.sydato.app.bundle.base.analysis.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.sydato.app.bundle.base.analysis.entity.Source
import com.sydato.app.lib.log.PPLog

class SourceLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * One instance is shared by every activity's fragment manager.
     */
    private val mFragmentLifecycleCallbacks :FragmentManager.FragmentLifecycleCallbacks=
            SourceFragmentLifecycleCallback()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val wrap: Source? = SourceWraper.wrap(activity)
        if (wrap != null){
            PPSensorSource.instance.push(wrap)
            PPLog.d("Analysis", "($activity) activity onCreate: 插入- ${wrap.content}, hashCode: ${activity.hashCode()}")
        }

        if (activity is FragmentActivity){
            // Passing true makes the callback also fire for child fragments nested in other
            // fragments.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                    mFragmentLifecycleCallbacks,
                    true
            )
        }
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {
        val wrap = SourceWraper.wrap(activity)
        if (wrap != null){
            // The Source is rebuilt here rather than kept; it matches the pushed one because both
            // carry the same activity hash.
            PPSensorSource.instance.pop(wrap)
            PPLog.d("Analysis", "($activity) activity onResumed: 移除-${wrap.content}上方来源")
        }


    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
