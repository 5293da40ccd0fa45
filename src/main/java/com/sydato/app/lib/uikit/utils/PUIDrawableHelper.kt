/*
 * Builds item drawables and loads vectors without throwing. The separator background is a
 * two-layer drawable: a separator fill, with an inset background fill drawn over it. The vector
 * loader logs any failure and returns null. Both methods are stateless and share only the log tag.
 */
package com.sydato.app.lib.uikit.utils

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

import com.sydato.app.lib.uikit.PUILog

/**
 * PUIDrawableHelper.
 *
 */
object PUIDrawableHelper {
    private val TAG = PUIDrawableHelper::class.java.simpleName

    /**
     * Creates a background with a separator line at the top or bottom.
     */
    @JvmStatic
    fun createItemSeparatorBg(
            @ColorInt separatorColor: Int,
            @ColorInt bgColor: Int,
            separatorHeight: Int,
            top: Boolean,
    ): LayerDrawable {
        val separatorDrawable = ShapeDrawable()
        separatorDrawable.paint.style = Paint.Style.FILL
        separatorDrawable.paint.color = separatorColor
        val bgDrawable = ShapeDrawable()
        bgDrawable.paint.style = Paint.Style.FILL
        bgDrawable.paint.color = bgColor

        // Order matters: the separator is layer 0 and is drawn first, so it shows only where layer
        // 1 is inset.
        val layers =
            arrayOf(
                separatorDrawable,
                bgDrawable
            )
        val layerDrawable = LayerDrawable(layers)
        // Only the background layer is inset, by separatorHeight pixels at the top or at the
        // bottom. For example, top=true with a height of 2 leaves a 2-pixel separator band above
        // the background.
        layerDrawable.setLayerInset(
            1,
            0,
            if (top) separatorHeight else 0,
            0,
            if (top) 0 else separatorHeight
        )

        return layerDrawable
    }

    /**
     * 加载 vector 资源, 失败时返回 null
     */
    @JvmStatic
    fun getVectorDrawable(
        context: Context,
        @DrawableRes resVector: Int,
    ): Drawable? {
        // Stays null if loading throws. AppCompatResources can also return null on its own.
        var drawable: Drawable? = null
        try {
            drawable = AppCompatResources.getDrawable(context, resVector)
        } catch (e: Exception) {
            // The name lookup is wrapped in runCatching, so an unknown id puts null in the message
            // instead of raising a second exception.
            PUILog.d(
                TAG,
                "Error in getVectorDrawable. resVector=$resVector, resName=${runCatching { context.resources.getResourceName(
                    resVector
                ) }.getOrNull()}${e.message}"
            )
        }

        return drawable
    }
}
