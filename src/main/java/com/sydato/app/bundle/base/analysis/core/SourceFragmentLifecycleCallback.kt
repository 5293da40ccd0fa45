/*
 * Pushes each resumed, visible fragment that SourceWraper turns into a source onto the shared
 * PPSensorSource stack.
 */
package com.sydato.app.bundle.base.analysis.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sydato.app.lib.log.PPLog

class SourceFragmentLifecycleCallback : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        val source = SourceWraper.wrap(f)
        // Hidden fragments are skipped; a fragment that resumes again is moved to the top, not
        // duplicated.
        if (source != null && f.isHidden.not()) {
            PPSensorSource.instance.push(source)
            PPLog.d("Analysis", "($f) fragment onCreate: 插入- ${source.content}, hashCode: ${f.hashCode()}")
        }
    }

}
