/*
 * Sets an image container's aspect ratio from a first loaded bitmap, then loads the full-size
 * image into the view.
 */
package com.sydato.module.goods.details.ui

import android.graphics.Bitmap
import android.widget.ImageView

import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout

import kotlin.jvm.internal.Ref

class ShowBeforeDecorateBitmapListener(
    private val toRatio:Ref.FloatRef,
    private val imgContainer:PUIFrameLayout,
    private val avatarIv:ImageView,
    private val imgUrl:String
): SingleConfig.BitmapListener {
    override fun onSuccess(bitmap: Bitmap?) {
        // Only a bitmap with both sides positive changes the shared ratio, e.g. 800×600 gives
        // 1.333; otherwise the caller's ratio is kept, as on failure.
        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
            toRatio.element = bitmap.width.toFloat() / bitmap.height
        }
        imgContainer.setViewAspectRatio(toRatio.element)

        avatarIv.context?.let {
            Mario.with(it).url(imgUrl).spec(SingleConfig.Spec.BIG).into(avatarIv)
        }
    }

    override fun onFail() {
        imgContainer.setViewAspectRatio(toRatio.element)
    }
}
