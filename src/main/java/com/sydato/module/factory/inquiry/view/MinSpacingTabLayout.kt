/*
 * A tab layout that lowers its parent's private minimum width for scrollable tabs to 10 when it is
 * constructed. If the reflection fails, it prints the stack trace and keeps the default.
 */
package com.sydato.module.factory.inquiry.view

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

class MinSpacingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null
) : TabLayout(context, attrs){

    init {
        initMinWidth()
    }

    private fun initMinWidth() {
        try {
            // Lower the private minimum width of scrollable tabs via reflection
            val field = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            field.isAccessible = true
            field.set(this, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
