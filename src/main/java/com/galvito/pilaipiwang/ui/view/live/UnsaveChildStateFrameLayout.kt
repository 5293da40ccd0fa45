/*
 * Frame layout that can stop view state from being saved. While the flag set by
 * setInterceptChildsSaveInstance is true, dispatchSaveInstanceState skips the super call, so
 * neither this layout nor any of its descendants writes state into the container.
 */
package com.galvito.pilaipiwang.ui.view.live

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.FrameLayout

/**
 * 可拦截子 View 状态保存的 FrameLayout
 */
class UnsaveChildStateFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var mIsInterceptChildsSaveInstance: Boolean = false


    fun setInterceptChildsSaveInstance(isIntercept: Boolean) {
        if (mIsInterceptChildsSaveInstance != isIntercept) {
            mIsInterceptChildsSaveInstance = isIntercept
        }
    }


    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        if (!mIsInterceptChildsSaveInstance) {
            super.dispatchSaveInstanceState(container)
        }
    }
}
