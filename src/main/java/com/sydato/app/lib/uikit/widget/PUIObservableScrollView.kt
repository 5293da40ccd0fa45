package com.sydato.app.lib.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * 可监听滚动距离的scrollview
 * a [ScrollView] that'll notify you when it's been scrolled via an added [OnScrollChangedListener].
 */
open class PUIObservableScrollView : ScrollView
{

    private var mScrollOffset: Int = 0

    /**
     * 注册滚动监听
     */
    private val mOnScrollChangedListener = arrayListOf<OnScrollChangedListener>()

    /**
     * Interface definition for a callback to be invoked when the scroll view has been scrolled.
     */
    interface OnScrollChangedListener
    {
        fun onScrollChanged(scrollView: PUIObservableScrollView, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Create a new [PUIObservableScrollView] with the supplied [Context].

     * @param context The context
     */
    constructor(context: Context) : super(context)
    {

    }

    /**
     * The same as [.PUIObservableScrollView] but with the added
     * attributes for use in an XML layout file.

     * @param context The context
     * *
     * @param attrs   The attribute set defined in XML
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    {

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    {
        super.onScrollChanged(l, t, oldl, oldt)
        mScrollOffset = t
        // Listeners are called in registration order. A listener must not add or remove listeners
        // during this callback, because forEach over the ArrayList would then throw
        // ConcurrentModificationException.
        if (!mOnScrollChangedListener.isEmpty())
        {
            mOnScrollChangedListener.forEach {
                it.onScrollChanged(this, l, t, oldl, oldt)
            }
        }
    }

    // A null listener is ignored. A listener already present (by equals) is not added twice, so it
    // is notified once per scroll.
    fun addOnScrollChangedListener(onScrollChangedListener: OnScrollChangedListener?)
    {
        if (onScrollChangedListener != null)
        {
            if (!mOnScrollChangedListener.contains(onScrollChangedListener))
            {
                mOnScrollChangedListener.add(onScrollChangedListener)
            }
        }
    }

    // A null listener, or one never registered, leaves the list unchanged.
    fun removeOnScrollChangedListener(onScrollChangedListener: OnScrollChangedListener?)
    {
        if (onScrollChangedListener == null)
        {
            return
        }

        mOnScrollChangedListener.remove(onScrollChangedListener)
    }
}
