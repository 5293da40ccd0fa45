/*
 * Shrinks ViewPager2 pages as they leave the center: a page at position 0 keeps full size, and its
 * scale falls linearly to mScaleRota at position ±1 and stays there beyond. The pivot slides
 * toward the edge facing the center page, so neighbors shrink toward it.
 */
package com.sydato.app.lib.uikit.banner.transformer

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ScaleInTransformer(private val mScaleRota: Float) : ViewPager2.PageTransformer {

    private val DEFAULT_CENTER = 0.5f

    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        val pageHeight = page.height
        page.pivotY = pageHeight * 0.5f
        page.pivotX = pageWidth * 0.5f
        if (position < -1) {
            page.scaleX = mScaleRota
            page.scaleY = mScaleRota
            // Pages fully off to the left shrink around their right edge, the side facing the
            // center.
            page.pivotX = pageWidth * 1f
        } else if (position > 1) {
            page.pivotX = pageWidth * 0f
            page.scaleX = mScaleRota
            page.scaleY = mScaleRota
        } else {
            if (position < 0.0f) {
                // Linear from 1 at position 0 to mScaleRota at -1; with mScaleRota 0.8 and
                // position -0.5: 0.5*0.2+0.8 = 0.9.
                val scale = (1f + position) * (1f - mScaleRota) + mScaleRota
                page.scaleX = scale
                page.scaleY = scale
                // Pivot moves from mid-width at 0 to the right edge at -1; at -0.5 it sits at 0.75
                // width.
                page.pivotX = pageWidth * (DEFAULT_CENTER + DEFAULT_CENTER * -position)
            } else {
                val scale = (1f - position) * (1f - mScaleRota) + mScaleRota
                page.scaleX = scale
                page.scaleY = scale
                // Mirror of the left side: at 0.5 the pivot sits at 0.25 width, and at 1 it
                // reaches the left edge.
                page.pivotX = pageWidth * ((1f - position) * DEFAULT_CENTER)
            }
        }
    }

}
