/*
 * Shows either a looping Lottie animation or a plain image in the same frame, using two full-size
 * stacked children. After setUrl, showBitmap or setImageResource, only one of them is visible. The
 * constructors read two scale types from XML attributes, then add both children. Property
 * initializers run before the constructor body, so the defaults are already set when initAttrs
 * overrides them. setUrl picks the child by URL suffix, while setImageResource, and showBitmap for
 * a non-null bitmap, switch to the image and stop the animation.
 */
package com.sydato.app.biz.home.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType

import com.airbnb.lottie.LottieAnimationView
import com.sydato.app.biz.home.R
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout

/**
 * 封装的LottieAnimationView，且有自己的ImageView负责显示图片
 */
class PUILottieAnimView : PUIFrameLayout {
    constructor(context: Context) : super(context) {
        initAttrs(context, null, 0)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs, 0)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initAttrs(context, attrs, defStyleAttr)
        initView()
    }

    // LottieAnimationView
    private val mLottieView: LottieAnimationView by lazy {
        // Created on first access in initView; the infinite repeat makes any animation loaded
        // later loop.
        LottieAnimationView(context).apply {
            repeatCount = ValueAnimator.INFINITE

            // load failures are ignored
            setFailureListener {
            }
        }
    }

    // 图片的ScaleType
    private val sScaleTypeArray = arrayOf(
        ScaleType.FIT_CENTER,
        ScaleType.CENTER_CROP,
        ScaleType.FIT_START,
        ScaleType.FIT_END
    )
    private var mImageScaleType = ScaleType.CENTER_CROP
    private var mLottieScaleType = ScaleType.FIT_CENTER

    // 负责显示非Lottie的普通图像
    private val mAvatarIv: ImageView by lazy {
        ImageView(context)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PUILottieAnimView,
            defStyleAttr,
            0
        )

        // -1 marks an absent attribute and keeps the default CENTER_CROP.
        val imageScaleType = typedArray.getInt(
            R.styleable.PUILottieAnimView_pui_imgLottieView_imageScaleType,
            -1
        )
        if (imageScaleType >= 0) {
            mImageScaleType = sScaleTypeArray[imageScaleType]
        }

        val lottieScaleType = typedArray.getInt(
            R.styleable.PUILottieAnimView_pui_imgLottieView_lottieScaleType,
            -1
        )
        if (lottieScaleType >= 0) {
            mLottieScaleType = sScaleTypeArray[lottieScaleType]
        }

        // recycle comes after both reads, because the TypedArray cannot be used once recycled.
        typedArray.recycle()
    }

    private fun initView() {
        // The Lottie view is added first, so the image view draws above it.
        addView(mLottieView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mLottieView.scaleType = mLottieScaleType

        addView(mAvatarIv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mAvatarIv.scaleType = mImageScaleType
    }

    /**
     * 加载url标志，如果以.zip结尾，则作为lottie url加载，否则作为
     * 普通图片url加载
     */
    fun setUrl(url: String?) {
        setUrl(url, 0)
    }

    fun setUrl(url: String?, radius: Int) {
        // Blank or null URLs leave the current content untouched.
        if (url.isNullOrBlank()) {
            return
        }
        // The .zip test is case-sensitive, while GIFs match either a lowercase or an uppercase
        // suffix.
        if (url.endsWith(".zip")) {
            loadLottieAnim(url)
        } else {
            // Cancelling keeps the hidden animation from running on.
            mLottieView.cancelAnimation()
            mLottieView.visibility = View.GONE

            mAvatarIv.visibility = View.VISIBLE
            // GIFs skip the rounded-corner transform; other images get radius, which is 0 from the
            // one-argument overload.
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                Mario.with(context).url(url).into(mAvatarIv)
            } else {
                Mario.with(context).rectRoundCorner(radius).url(url).into(mAvatarIv)
            }
        }
    }

    fun setImageViewScaleType(scaleType: ScaleType) {
        mAvatarIv.scaleType = scaleType
    }

    /**
     * 显示bitmap
     */
    fun showBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            mLottieView.cancelAnimation()
            mLottieView.visibility = View.GONE

            mAvatarIv.visibility = View.VISIBLE
            mAvatarIv.setImageBitmap(bitmap)
        }
    }

    /**
     * 从资源中显示图片
     */
    fun setImageResource(drawableResId: Int) {
        mLottieView.cancelAnimation()
        mLottieView.visibility = View.GONE

        mAvatarIv.visibility = View.VISIBLE
        mAvatarIv.setImageResource(drawableResId)
    }

    /**
     * 暂停lottie动画
     */
    fun pauseAnimation() {
        mLottieView.pauseAnimation()
    }

    /**
     * 播放Lottie动画
     */
    fun playAnimation() {
        mLottieView.playAnimation()
    }

    // 加载lottie
    private fun loadLottieAnim(zipUrl: String) {
        mAvatarIv.visibility = View.GONE

        mLottieView.visibility = View.VISIBLE
        // The cache key is the URL prefixed with cacheKey, so each distinct zip URL gets its own
        // cache entry.
        mLottieView.setAnimationFromUrl(zipUrl, "cacheKey$zipUrl")
        mLottieView.playAnimation()
    }

    /**
     * Plays an animation bundled in assets, with images read from the assetsImage folder. The
     * visibility of the two children is left unchanged.
     */
    fun loadAssets(assetsImage: String, assetsJson: String) {
        mLottieView.setImageAssetsFolder(assetsImage)
        mLottieView.setAnimation(assetsJson)
        mLottieView.loop(true)
        mLottieView.playAnimation()
    }

}
