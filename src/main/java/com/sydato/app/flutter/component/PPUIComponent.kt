/*
 * Hosts a Flutter view inside a FrameLayout by adding a FlutterFragment that runs on a cached
 * engine stored under this view's own id. A subclass calls init with a FragmentManager and puts an
 * engine into FlutterEngineCache under mEngineId before the fragment attaches. When the fragment
 * is destroyed, the engine is removed from the cache and destroyed, so the engine and the fragment
 * end together.
 */
package com.sydato.app.flutter.component

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngineCache
import java.util.UUID

/**
 * 依赖 flutter 的自定义组件
 * 使引擎和Fragment生命周期一致
 */
open class PPUIComponent : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * A new random UUID is made for each view instance, so each component uses its own cache key.
     */
    val mEngineId = UUID.randomUUID().toString()

    private var mFragmentManager: FragmentManager? = null

    private var mEngineBinding: PPUIComponentBinding? = null

    open fun init(fragmentManager: FragmentManager) {
        // Only the first manager is kept, and later calls do nothing.
        if (mFragmentManager != null) {
            return
        }
        mFragmentManager = fragmentManager
    }


    fun addFragment() {
        // withCachedEngine looks up the engine by this id, so the cache entry must exist by the
        // time the fragment attaches.
        val flutterFragment = FlutterFragment.withCachedEngine(mEngineId)
            .renderMode(RenderMode.texture)
            .build<FlutterFragment>()
        flutterFragment.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event === Lifecycle.Event.ON_DESTROY) {
                // The engine is read before its cache entry is removed, so it can still be
                // destroyed afterwards.
                val engine = FlutterEngineCache.getInstance().get(mEngineId)
                FlutterEngineCache.getInstance().remove(mEngineId)
                mEngineBinding?.detach()
                engine?.destroy()
            }
        })
        (mFragmentManager ?: return)
            .beginTransaction()
            .add(id, flutterFragment)
            .commitAllowingStateLoss()
    }
}
