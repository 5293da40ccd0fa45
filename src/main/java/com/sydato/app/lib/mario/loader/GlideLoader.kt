/*
 * Implements the image loader contract on top of Glide, using wasabeef transformations and a local
 * blur. init configures Glide's disk cache, default decode format and memory category. request
 * turns one SingleConfig into a Glide request: it either hands a Bitmap to a listener or loads a
 * Drawable or GIF into an ImageView. Both request paths pick their source through load and stack
 * transformations through setShapeModeAndBlur. The remaining lifecycle and cache methods use
 * GlobalConfig.context and do nothing while it is null.
 */
package com.sydato.app.lib.mario.loader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.sydato.app.lib.mario.config.GlobalConfig
import com.sydato.app.lib.mario.config.ScaleMode
import com.sydato.app.lib.mario.config.ShapeMode
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.transformation.PBlurTransformation
import com.sydato.app.lib.mario.utils.ImageUtil

import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.CropSquareTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation

class GlideLoader : ILoader {

    /**
     * Returns without configuring anything when context or memoryCategory is null. Glide.init runs
     * before Glide.with and Glide.get below, so those calls reach the instance built from this
     * builder and not a default one.
     */
    override fun init(context: Context?, cacheSizeInM: Int, memoryCategory: MemoryCategory?, isInternalCD: Boolean) {
        if (context == null || memoryCategory == null) {
            return
        }

        // RGB_565 decodes at two bytes per pixel instead of four for ARGB_8888.
        val requestOptions = RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
        val builder = GlideBuilder()
        if (isInternalCD) {
            // Converts megabytes to bytes: cacheSizeInM = 250 gives 250 * 1024 * 1024 =
            // 262,144,000 bytes, kept in the app's internal cache directory.
            builder.setDiskCache(InternalCacheDiskCacheFactory(context, cacheSizeInM * 1024 * 1024L))
        } else {
            // Same size conversion, but the cache lives in the app's external cache directory.
            builder.setDiskCache(ExternalCacheDiskCacheFactory(context, cacheSizeInM * 1024 * 1024))
        }
        Glide.init(context, builder)
        // The RGB_565 default is set on the request manager that Glide.with returns for this
        // context, so only requests made through that manager pick it up.
        Glide.with(context)
                .applyDefaultRequestOptions(requestOptions)

        // The memory category scales the limits of Glide's memory cache and bitmap pool.
        Glide.get(context).setMemoryCategory(memoryCategory)
    }


    /**
     * Does nothing when config or its context is null. A bitmap request returns early, so the
     * placeholder, thumbnail, override size, priority and error settings below apply only to
     * Drawable and GIF requests.
     */
    @Suppress("UNCHECKED_CAST")
    override fun request(config: SingleConfig?) {
        val context = config?.context
        if (config == null || context == null) {
            return
        }
        val requestManager = Glide.with(context)

        if (config.isAsBitmap) {
            // load returns null when the config names no source, and the ?. calls below then leave
            // nothing to load.
            val builder = load(config, requestManager.asBitmap())
            var builderWithTranform = setShapeModeAndBlur(config, builder)
            val width = config.width
            val height = config.height

            // With both dimensions positive, the bitmap is requested at that size. Otherwise the
            // no-arg CustomTarget asks for Target.SIZE_ORIGINAL, the source's own size. Only a
            // successful load reaches bitmapListener, because neither target overrides a failure
            // callback.
            val requestBitmapTarget = if (width > 0 && height > 0) {
                object : CustomTarget<Bitmap?>(width, height) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        config.bitmapListener?.onSuccess(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }
            } else {
                object : CustomTarget<Bitmap?>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        config.bitmapListener?.onSuccess(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                }
            }

            // The disk cache strategy is the only per-request option carried over to bitmap
            // requests.
            if (config.diskCacheStrategy != null) {
                builderWithTranform = builderWithTranform?.diskCacheStrategy(config.diskCacheStrategy)
            }

            (builderWithTranform as RequestBuilder<Bitmap>?)?.into(requestBitmapTarget as Target<Bitmap>)
            return
        }

        // asGif decodes animated GIFs, and every other request loads as a Drawable.
        var builder: RequestBuilder<*>? = if (config.isGif) {
            requestManager.asGif()
        } else {
            requestManager.asDrawable()
        }

        // builder!! holds because both branches above yield a builder, but load itself can still
        // return null.
        builder = load(config, builder!!)

        // ImageUtil.shouldSetPlaceHolder decides whether placeHolderResId is applied.
        if (ImageUtil.shouldSetPlaceHolder(config)) {
            builder = builder?.placeholder(config.placeHolderResId)
        }
        builder = setShapeModeAndBlur(config, builder)

        // thumbnail takes a size multiplier that Glide accepts from 0 to 1. For example, 0.1f
        // shows a tenth-size image until the full one arrives, and 0f leaves thumbnails off.
        if (config.thumbnail != 0f) {
            builder = builder?.thumbnail(config.thumbnail)
        }

        // The override size applies only when both dimensions are nonzero. A size of 200 by 0
        // leaves Glide to size the image from the target.
        if (config.getoWidth() != 0 && config.getoHeight() != 0) {
            builder = builder?.override(config.getoWidth(), config.getoHeight())
        }

        if (config.diskCacheStrategy != null) {
            builder = builder?.diskCacheStrategy(config.diskCacheStrategy)
        }
        builder = setPriority(config, builder)

        // The error drawable is set only for positive ids, since 0 is never a valid resource id.
        if (config.errorResId > 0) {
            builder = builder?.error(config.errorResId)
        }

        val target = config.target

        // Only ImageView targets are loaded, and any other target leaves the built request unused.
        if (target is ImageView && builder != null) {
            builder.into(target)
        }
    }

    /**
     * Maps the integer priority onto Glide levels: 1 is LOW, 2 is NORMAL, 3 is HIGH and 4 is
     * IMMEDIATE. Any other value, such as 0 or -1, also becomes IMMEDIATE. A null builder is
     * returned unchanged.
     */
    private fun setPriority(config: SingleConfig, builder: RequestBuilder<*>?): RequestBuilder<*>? {
        if (builder == null) {
            return builder
        }
        val priority = config.priority
        return when (priority) {
            1 -> builder.priority(Priority.LOW)
            2 -> builder.priority(Priority.NORMAL)
            3 -> builder.priority(Priority.HIGH)
            4 -> builder.priority(Priority.IMMEDIATE)
            else -> builder.priority(Priority.IMMEDIATE)
        }
    }

    /**
     * Picks one source by fixed precedence: url, filePath, contentProvider, resId, file,
     * assertspath, rawPath, then uri. The first one set wins, so a config with both url and resId
     * loads the url. url and filePath both pass through ImageUtil.appendUrl. Returns null when no
     * source is set.
     */
    private fun load(config: SingleConfig, requestBuilder: RequestBuilder<*>): RequestBuilder<*>? {
        val url = config.url
        val path = config.filePath
        if (!TextUtils.isEmpty(url)) {
            return requestBuilder.load(ImageUtil.appendUrl(url!!))
        } else if (!TextUtils.isEmpty(path)) {
            return requestBuilder.load(ImageUtil.appendUrl(path!!))
        } else if (!TextUtils.isEmpty(config.contentProvider)) {
            return requestBuilder.load(Uri.parse(config.contentProvider))
        } else if (config.resId > 0) {
            return requestBuilder.load(config.resId)
        } else if (config.file != null) {
            return requestBuilder.load(config.file)
        } else if (!TextUtils.isEmpty(config.assertspath)) {
            return requestBuilder.load(config.assertspath)
        } else if (!TextUtils.isEmpty(config.rawPath)) {
            return requestBuilder.load(config.rawPath)
        } else if (config.uri != null) {
            return requestBuilder.load(config.uri)
        }
        return null
    }

    /**
     * Adds transformations in the order MultiTransformation applies them: scaling first, then each
     * enabled effect, then the shape crop. For example, rounded corners are cut from the already
     * center-cropped and filtered image. A scaleMode or shapeMode outside the listed cases adds
     * nothing. Returns the builder unchanged when config is null or no transformation is enabled.
     */
    private fun setShapeModeAndBlur(config: SingleConfig?, builder: RequestBuilder<*>?): RequestBuilder<*>? {
        if (config == null) {
            return builder
        }
        val transformations: MutableList<Transformation<Bitmap?>> = ArrayList()
        when (config.scaleMode) {
            ScaleMode.CENTER_CROP -> transformations.add(CenterCrop())
            ScaleMode.FIT_CENTER -> transformations.add(FitCenter())
        }
        if (config.isNeedBlur) {
            transformations.add(PBlurTransformation(config.blurRadius, config.blurColor))
        }
        if (config.isNeedBrightness) {
            transformations.add(BrightnessFilterTransformation(config.brightnessLeve))
        }
        if (config.isNeedGrayscale) {
            transformations.add(GrayscaleTransformation())
        }
        if (config.isNeedFilteColor) {
            transformations.add(ColorFilterTransformation(config.filteColor))
        }
        if (config.isNeedSwirl) {
            // Swirl and vignette use fixed parameters rather than values from config.
            transformations.add(SwirlFilterTransformation(0.5f, 1.0f, PointF(0.5f, 0.5f)))
        }
        if (config.isNeedToon) {
            transformations.add(ToonFilterTransformation())
        }
        if (config.isNeedSepia) {
            transformations.add(SepiaFilterTransformation())
        }
        if (config.isNeedContrast) {
            transformations.add(ContrastFilterTransformation(config.contrastLevel))
        }
        if (config.isNeedInvert) {
            transformations.add(InvertFilterTransformation())
        }
        if (config.isNeedPixelation) {
            transformations.add(PixelationFilterTransformation(config.pixelationLevel))
        }
        if (config.isNeedSketch) {
            transformations.add(SketchFilterTransformation())
        }
        if (config.isNeedVignette) {
            transformations.add(VignetteFilterTransformation(PointF(0.5f, 0.5f),
                    floatArrayOf(0.0f, 0.0f, 0.0f), 0f, 0.75f))

        }


        when (config.shapeMode) {
            ShapeMode.RECT_ROUND -> transformations.add(RoundedCornersTransformation(config.rectRoundRadius, 0,
                    RoundedCornersTransformation.CornerType.ALL))
            ShapeMode.OVAL -> transformations.add(CropCircleTransformation())
            ShapeMode.SQUARE -> transformations.add(CropSquareTransformation())
        }

        if (transformations.size == 0) {
            return builder
        }
        val transformation = MultiTransformation(transformations)
        return builder?.transform(transformation)
    }

    /**
     * Pauses the requests of the context's request manager and of its child managers, and resume
     * restarts them.
     */
    override fun pause() {
        val context = GlobalConfig.context ?: return
        Glide.with(context).pauseRequestsRecursive()
    }

    override fun resume() {
        val context = GlobalConfig.context ?: return
        Glide.with(context).resumeRequestsRecursive()
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, so this must be called from a
     * background thread.
     */
    override fun clearDiskCache() {
        val context = GlobalConfig.context ?: return
        Glide.get(context).clearDiskCache()
    }

    /**
     * Glide requires clearMemory to run on the main thread.
     */
    override fun clearMemory() {
        val context = GlobalConfig.context ?: return
        Glide.get(context).clearMemory()
    }

    /**
     * level is an Android trim-memory level, forwarded to this context's request manager.
     */
    override fun trimMemory(level: Int) {
        val context = GlobalConfig.context ?: return
        Glide.with(context).onTrimMemory(level)
    }

    /**
     * Forwards a low-memory signal to the request manager rather than clearing Glide's caches
     * directly.
     */
    override fun clearAllMemoryCaches() {
        val context = GlobalConfig.context ?: return
        Glide.with(context).onLowMemory()
    }

    /**
     * The body is empty, so no per-view memory is released.
     */
    override fun clearMemoryCache(view: View?) {}

    /**
     * Always returns false, because nothing here inspects Glide's caches.
     */
    override fun isCached(url: String?): Boolean {
        return false
    }
}
