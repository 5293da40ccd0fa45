/*
 * Narrows the RecyclerView exposure helper so that a position counts only when the layout manager
 * holds a view for it and part of that view is visible on screen.
 */
package com.sydato.app.biz.home.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.lib.utils.RecyclerViewExposureUtils

class HomeLiveExposureUtils(recyclerView: RecyclerView?, callback: RecyclerViewExposureUtils.ViewExposureCallback?) : RecyclerViewExposureUtils(recyclerView, callback) {

    override fun checkIegal(position: Int): Boolean {
        val itemPosition: View? = mRecyclerView.layoutManager?.findViewByPosition(position)
        val rect = Rect()
        // A position that has left the layout has no view and is rejected, and
        // getGlobalVisibleRect returns false when the view is fully clipped.
        return if (itemPosition == null) {
            false
        } else itemPosition.getGlobalVisibleRect(rect)
    }
}
