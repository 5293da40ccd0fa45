/*
 * Shows either a looping Lottie animation or a still image in the same frame. Both child views are
 * created lazily and added by every constructor, with the image on top. setUrl sends URLs ending
 * in .zip to Lottie and other non-blank URLs to the Mario loader with an optional corner radius.
 * showBitmap shows a bitmap directly, and loadAssets plays an animation from assets.
 */
package com.galvito.pilaipiwang.ui.view.lottieview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout

/**
 * 支持lottie加载网络zip，也可以通过assets方式加载本地json文件
 */
class PUILottieAnimView : PUIFrameLayout {
    /**
     * Loops forever by default. The empty failure listener swallows load errors, so a failed load
     * leaves the view blank instead of reaching the library's default failure handling.
     */
    private val mLottieView: LottieAnimationView by lazy {
        LottieAnimationView(context).also {
            it.repeatCount = LottieDrawable.INFINITE

            it.setFailureListener {
                // 加载失败时忽略
            }
        }
    }

    private val mAvatarIv: ImageView by lazy {
        ImageView(context)
    }

    constructor(context: Context) : super(context) {
        addView(mLottieView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mAvatarIv.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(mAvatarIv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(mLottieView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mAvatarIv.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(mAvatarIv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(mLottieView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mAvatarIv.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(mAvatarIv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }


    val imageView: ImageView
        get() = mAvatarIv

    fun setUrl(url: String?) {
        setUrl(url, 0)
    }

    fun setUrl(url: String?, radius: Int) {
        // Null or blank URLs change nothing, so the previous content stays on screen.
        if (url == null || url.isBlank()) {
            return
        }
        // The choice depends only on the URL ending in .zip. The radius is ignored on the
        // animation path.
        if (url.endsWith(".zip")) {
            loadLottieAnim(url)
        } else {
            // The animation is stopped before it is hidden so that it does not keep running behind
            // the image.
            mLottieView.cancelAnimation()
            mLottieView.visibility = GONE
            mAvatarIv.visibility = VISIBLE
            Mario.with(context)
                    .url(url)
                    .rectRoundCorner(radius)
                    .into(mAvatarIv)
        }
    }

    fun setImageViewScaleType(scaleType: ImageView.ScaleType) {
        mAvatarIv.scaleType = scaleType
    }

    fun showBitmap(bitmap: Bitmap?) {
        bitmap?.let {
            mLottieView.cancelAnimation()
            mLottieView.visibility = GONE
            mAvatarIv.visibility = VISIBLE
            mAvatarIv.setImageBitmap(bitmap)
        }
    }

    private fun loadLottieAnim(zipUrl: String) {
        mAvatarIv.visibility = GONE
        mLottieView.visibility = VISIBLE
        // The cache key is built from the URL, so each distinct zip URL is cached under its own
        // entry.
        mLottieView.setAnimationFromUrl(zipUrl, "cacheKey$zipUrl")
        mLottieView.playAnimation()
    }

    /**
     * Unlike setUrl, this does not change visibility, so an image view shown by an earlier call
     * still covers the animation.
     */
    fun loadAssets(assetsImage: String, assetsJson: String) {
        mLottieView.setImageAssetsFolder(assetsImage)
        mLottieView.setAnimation(assetsJson)
        mLottieView.loop(true)
        mLottieView.playAnimation()
    }
}
