/*
 * Blurs a Glide image through the inherited blur transform and, when a color is given, tints the
 * blurred result with that color. The color also feeds the disk cache key, equality and hash, so
 * tinted and untinted loads of the same radius are cached separately.
 */
package com.sydato.app.lib.mario.transformation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

import jp.wasabeef.glide.transformations.BlurTransformation

import java.security.MessageDigest

class PBlurTransformation(radius: Int, val color: Int? = null) : BlurTransformation(radius) {

    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val bitmap = super.transform(context, pool, toTransform, outWidth, outHeight)

        return if (color != null) {
            val canvasBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(canvasBitmap)
            val paint = Paint()
            paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
            // SRC_ATOP paints the color only where the blurred pixels are not fully transparent,
            // so the blur's shape and alpha are kept.
            paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            canvasBitmap
        } else {
            bitmap
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        super.updateDiskCacheKey(messageDigest)
        if (color != null) {
            // Added only when a color is set, so an untinted instance produces the parent's key
            // unchanged.
            messageDigest.update("color=$color".toByteArray())
        }
    }

    override fun equals(other: Any?): Boolean =
        super.equals(other) && (other as? PBlurTransformation)?.color == color

    /**
     * A null color adds 0, so it hashes the same as a color value of 0.
     */
    override fun hashCode(): Int = super.hashCode() + 31 * (color ?: 0)
}
