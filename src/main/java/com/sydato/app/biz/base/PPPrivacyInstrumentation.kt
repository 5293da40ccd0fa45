/*
 * Proxy Instrumentation installed by PPPrivacyApplication until consent is given. For every
 * activity the system asks it to create, it records the requested class name and intent, then
 * builds the privacy activity instead. Only newActivity is overridden, so every other
 * Instrumentation callback runs this object's base behaviour rather than the saved original's.
 */
package com.sydato.app.biz.base

import android.app.Activity
import android.app.Instrumentation
import android.content.Intent

class PPPrivacyInstrumentation(privacyClsName: String, instrumentation: Instrumentation) : Instrumentation() {

    internal var mTargetClassName: String? = null

    internal var mTargetIntent: Intent? = null

    private val mPrivacyActivityClsName = privacyClsName

    private val mOriginalInstrumentation = instrumentation

    override fun newActivity(cl: ClassLoader?, className: String?, intent: Intent?): Activity {
        // A blank privacy class name falls back to normal creation and records no target.
        if (mPrivacyActivityClsName.isNullOrBlank()) {
            return mOriginalInstrumentation.newActivity(cl, className, intent)
        }
        // Each interception overwrites the fields, so only the most recent request is remembered.
        mTargetClassName = className
        mTargetIntent = intent
        return mOriginalInstrumentation.newActivity(cl, mPrivacyActivityClsName, Intent())
    }

}
