/*
 * A FrameLayout that inflates the chat input layout into itself and sets up its horizontal
 * emoji-face ViewPager2. All three constructors inflate first and then call initView, because the
 * pager lookup needs the inflated children. FaceHolder is a RecyclerView holder that caches child
 * lookups by id, so each id is found with findViewById only once.
 */
package com.galvito.pilaipiwang.tencent.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.galvito.pilaipiwang.R

class PPChatInputView : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_input_layout, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_input_layout, this)
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_chat_input_layout, this)
        initView()
    }


    private lateinit var mFaceViewPager: ViewPager2


    private fun initView() {
        mFaceViewPager = findViewById(R.id.vp_face_layout)
        mFaceViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Keeps one page on each side of the current face page built and attached.
        mFaceViewPager.offscreenPageLimit = 1
    }


    private class FaceHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val views = SparseArray<View?>()

        /**
         * Same lookup as getViewOrNull, but a missing id throws IllegalStateException instead of
         * returning null.
         */
        fun <T : View?> getView(viewId: Int): T {
            return getViewOrNull(viewId) ?: throw IllegalStateException("No view found with id $viewId")
        }

        @Suppress("UNCHECKED_CAST")
        fun <T : View?> getViewOrNull(viewId: Int): T? {
            // Only hits are cached, so a missing id is searched again on each call. The cast is
            // unchecked, so a wrong T fails only where the caller uses the result.
            var view = views[viewId]
            if (view == null) {
                view = itemView.findViewById<View>(viewId)
                if (view != null) {
                    views.put(viewId, view)
                }
            }

            return view as T?
        }
    }
}
