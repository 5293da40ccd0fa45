/*
 * Builds a horizontal bar in code: a "<" text view, then a title text view. setTitle fills the
 * title, and clicks on the arrow reach the listener last passed to setListener.
 */
package com.galvito.pilaipiwang.doraemonKit.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The debug pages' title bar: a back arrow that tells the listener, and the title.
 */
class HomeTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnTitleBarClickListener {
        fun onLeftClick()
    }

    private val mBack = TextView(context).apply { text = "<" }
    private val mTitle = TextView(context)

    init {
        orientation = HORIZONTAL
        addView(mBack)
        addView(mTitle)
    }

    fun setTitle(title: String?) {
        mTitle.text = title
    }

    /**
     * Each call replaces the arrow's click handler; passing null leaves a handler that does
     * nothing when the arrow is clicked.
     */
    fun setListener(listener: OnTitleBarClickListener?) {
        mBack.setOnClickListener { listener?.onLeftClick() }
    }
}
