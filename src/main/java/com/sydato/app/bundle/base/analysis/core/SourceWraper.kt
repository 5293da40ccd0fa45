/*
 * Turns activities, fragments or explicit type and text pairs into Source values, using the
 * BindSource annotation on the class when present. Activity and fragment sources use the object's
 * hashCode, as a decimal string, for their identify. An activity without the annotation still
 * yields an ActivitySource with a null type and empty content, which counts as blank under
 * isBlankSource. A fragment without it yields null, so unannotated fragments produce no source.
 * Explicit pairs need both parts and become an ActivitySource when an activity is given, or an
 * UnFixedSource when it is not.
 */
package com.sydato.app.bundle.base.analysis.core

import android.app.Activity
import androidx.fragment.app.Fragment
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.analysis.entity.Source
import com.sydato.app.bundle.base.analysis.entity.Source.ActivitySource
import com.sydato.app.bundle.base.analysis.entity.Source.FragmentSource
import com.sydato.app.bundle.base.analysis.entity.Source.UnFixedSource

object SourceWraper {
    @JvmStatic
    fun wrap(activity: Activity?): Source? {
        val associatedClass = activity?.javaClass
        return associatedClass?.let {
            val identify = getIdenfityString(activity)
            // If the annotation lookup returns null, the source still gets an empty content and
            // falls back to EXTERNAL.
            if (associatedClass.isAnnotationPresent(BindSource::class.java)) {
                val annotation = associatedClass.getAnnotation(BindSource::class.java)
                var content = ""
                var type: SourceType? = null
                if (annotation != null) {
                    content = annotation.value
                    type = annotation.type
                }
                ActivitySource(type ?: SourceType.EXTERNAL, content, identify)
            } else {
                ActivitySource(null, "", identify)
            }
        }
    }

    @JvmStatic
    fun wrap(fragment: Fragment?): Source? {
        val associatedClass = fragment?.javaClass
        return associatedClass?.let {
            // The fragment's own hash is used, not its activity's, so a fragment never matches its
            // host activity by identify.
            val identify = fragment.hashCode().toString()
            if (associatedClass.isAnnotationPresent(BindSource::class.java)) {
                val annotation = associatedClass.getAnnotation(BindSource::class.java)
                var content = ""
                var type:SourceType? = null
                if (annotation != null) {
                    content = annotation.value
                    type = annotation.type
                }
                FragmentSource(type ?: SourceType.EXTERNAL, content, identify)
            } else {
                null
            }
        }
    }

    @JvmStatic
    fun wrap(sourceType: SourceType?, source: String?): Source? {
        return wrap(null, sourceType, source)
    }

    @JvmStatic
    fun wrap(activity: Activity?, sourceType: SourceType?, source: String?): Source? {
        // Both parts are required. For example, (EXTERNAL, "") or (null, "x") returns null.
        return if (sourceType != null && !source.isNullOrEmpty()) {
            if (activity != null) {
                val identify = getIdenfityString(activity)
                ActivitySource(sourceType, source, identify)
            } else {
                // An UnFixedSource has no identify, so it only equals another source with the same
                // type and content.
                UnFixedSource(sourceType, source)
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun getIdenfityString(activity: Activity?): String? {
        // A null activity gives a null identify, which never matches under equalsByIdentify.
        return activity?.hashCode()?.toString()
    }
}
