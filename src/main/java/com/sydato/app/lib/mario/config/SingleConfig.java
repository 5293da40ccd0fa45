/*
 * Gathers one image request's options in ConfigBuilder and turns them into a SingleConfig when
 * into or asBitmap is called, and either call hands the config straight to
 * GlobalConfig.getLoader().request. The constructor is where values are derived: the url may be
 * rewritten for a server size, and a bitmap listener is wrapped through ImageUtil. The loader then
 * reads the request through the getters.
 */
package com.sydato.app.lib.mario.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sydato.app.lib.mario.utils.ImageUtil;

import java.io.File;

/**
 * One image request: where the image comes from, how it is shaped and where it goes. Built by
 * {@link ConfigBuilder} (from {@code Mario.with(context)}) and handed to the loader.
 */
public class SingleConfig {

    /** Sizes asked of the image server (OBS resize parameters appended to the url). */
    public enum Spec {
        /**
         * Each constant is a width and height pair passed to ImageUtil.createImageUrl; SMALL to
         * BIG and the Square ones are square, and the Rect ones give width first, then height.
         */
        SMALL(200, 200),
        MIDDLE(400, 400),
        BIG(800, 800),
        Square_150(150, 150),
        Square_450(450, 450),
        Rect_450_600(450, 600),
        Rect_960_1280(960, 1280),
        Rect_2106_954(2106, 954);

        private final int width;
        private final int height;

        Spec(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Receives the decoded bitmap of an {@code asBitmap} request. */
    public interface BitmapListener {
        /**
         * Called with the result of an asBitmap request; the loader gets the listener already
         * wrapped by ImageUtil.getBitmapListenerProxy.
         */
        void onSuccess(Bitmap bitmap);

        /**
         * Does nothing by default, so a caller that only needs the bitmap implements onSuccess
         * alone.
         */
        default void onFail() {
        }
    }

    private Context context;
    private String url;
    private String filePath;
    private String contentProvider;
    private int resId;
    private File file;
    private String assertspath;
    private String rawPath;
    private Uri uri;
    private boolean isAsBitmap;
    private boolean isGif;
    private BitmapListener bitmapListener;
    private View target;
    private int oWidth;
    private int oHeight;
    private int placeHolderResId;
    private int errorResId;
    private float thumbnail;
    private DiskCacheStrategy diskCacheStrategy;
    private int priority;
    private int scaleMode;
    private int shapeMode;
    /**
     * Already in pixels, because rectRoundCorner converts from dp before the value is stored.
     */
    private int rectRoundRadius;
    private boolean isNeedBlur;
    private int blurRadius;
    private int blurColor;

    /**
     * Private, so a config is only made by the builder's into and asBitmap.
     */
    private SingleConfig(ConfigBuilder builder) {
        context = builder.context;
        // Only the url is resized; file and uri are copied as given. With needResize true and a
        // spec set, createImageUrl rewrites the url for that size; with no spec, or after
        // needResize(false), the url stays exactly as given.
        String source = builder.url;
        if (builder.needResize && builder.spec != null) {
            source = ImageUtil.createImageUrl(source, builder.spec);
        }
        url = source;
        file = builder.file;
        uri = builder.uri;
        // Derived rather than set: it is true exactly when asBitmap passed a non-null listener, so
        // an into(View) request has it false and no listener.
        isAsBitmap = builder.bitmapListener != null;
        bitmapListener = builder.bitmapListener == null ? null
                : ImageUtil.getBitmapListenerProxy(builder.bitmapListener);
        target = builder.target;
        oWidth = builder.oWidth;
        oHeight = builder.oHeight;
        placeHolderResId = builder.placeHolderResId;
        errorResId = builder.errorResId;
        shapeMode = builder.shapeMode;
        rectRoundRadius = builder.rectRoundRadius;
        isNeedBlur = builder.isNeedBlur;
        blurRadius = builder.blurRadius;
        blurColor = builder.blurColor;
    }

    public Context getContext() { return context; }
    public String getUrl() { return url; }
    public String getFilePath() { return filePath; }
    public String getContentProvider() { return contentProvider; }
    public int getResId() { return resId; }
    public File getFile() { return file; }
    public String getAssertspath() { return assertspath; }
    public String getRawPath() { return rawPath; }
    public Uri getUri() { return uri; }
    public boolean isAsBitmap() { return isAsBitmap; }
    public boolean isGif() { return isGif; }
    public BitmapListener getBitmapListener() { return bitmapListener; }
    public View getTarget() { return target; }
    /**
     * getWidth and getoWidth return the same override value, as do the two height getters; both
     * read 0 if override was never called.
     */
    public int getWidth() { return oWidth; }
    public int getHeight() { return oHeight; }
    public int getoWidth() { return oWidth; }
    public int getoHeight() { return oHeight; }
    public int getPlaceHolderResId() { return placeHolderResId; }
    public int getErrorResId() { return errorResId; }
    public float getThumbnail() { return thumbnail; }
    public DiskCacheStrategy getDiskCacheStrategy() { return diskCacheStrategy; }
    public int getPriority() { return priority; }
    public int getScaleMode() { return scaleMode; }
    public int getShapeMode() { return shapeMode; }
    public int getRectRoundRadius() { return rectRoundRadius; }
    public boolean isNeedBlur() { return isNeedBlur; }
    public int getBlurRadius() { return blurRadius; }
    public int getBlurColor() { return blurColor; }
    // Filters no caller asks for: always off.
    public boolean isNeedBrightness() { return false; }
    public float getBrightnessLeve() { return 0f; }
    public boolean isNeedGrayscale() { return false; }
    public boolean isNeedFilteColor() { return false; }
    public int getFilteColor() { return 0; }
    public boolean isNeedSwirl() { return false; }
    public boolean isNeedToon() { return false; }
    public boolean isNeedSepia() { return false; }
    public boolean isNeedContrast() { return false; }
    public float getContrastLevel() { return 0f; }
    public boolean isNeedInvert() { return false; }
    public boolean isNeedPixelation() { return false; }
    public float getPixelationLevel() { return 0f; }
    public boolean isNeedSketch() { return false; }
    public boolean isNeedVignette() { return false; }

    /** Chained request options; {@link #into(View)} or {@link #asBitmap(BitmapListener)} starts the load. */
    public static class ConfigBuilder {
        private final Context context;
        private String url;
        private File file;
        private Uri uri;
        private Spec spec;
        /**
         * Defaults to true, so setting a spec is enough to resize; the shape starts as a plain
         * rectangle.
         */
        private boolean needResize = true;
        private BitmapListener bitmapListener;
        private View target;
        private int oWidth;
        private int oHeight;
        private int placeHolderResId;
        private int errorResId;
        private int shapeMode = ShapeMode.RECT;
        private int rectRoundRadius;
        private boolean isNeedBlur;
        private int blurRadius;
        private int blurColor;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ConfigBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ConfigBuilder file(File file) {
            this.file = file;
            return this;
        }

        public ConfigBuilder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        /** Asks the server for the image at this size (only for http urls). */
        public ConfigBuilder spec(Spec spec) {
            this.spec = spec;
            return this;
        }

        /** false keeps the url as given, whatever spec is set. */
        public ConfigBuilder needResize(boolean needResize) {
            this.needResize = needResize;
            return this;
        }

        public ConfigBuilder override(int width, int height) {
            this.oWidth = width;
            this.oHeight = height;
            return this;
        }

        public ConfigBuilder placeHolder(int resId) {
            this.placeHolderResId = resId;
            return this;
        }

        public ConfigBuilder error(int resId) {
            this.errorResId = resId;
            return this;
        }

        public ConfigBuilder rectRoundCorner(int radiusDp) {
            this.shapeMode = ShapeMode.RECT_ROUND;
            // Converts dp to pixels with rounding: 8 dp at density 2.75 gives 8 × 2.75 + 0.5 =
            // 22.5, which the cast turns into 22. The last shape call wins, so asCircle after this
            // switches to OVAL while the radius stays stored.
            this.rectRoundRadius = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
            return this;
        }

        public ConfigBuilder asCircle() {
            this.shapeMode = ShapeMode.OVAL;
            return this;
        }

        /**
         * Turns blur on and stores the radius and color together; once set, blur stays on for
         * every later request from this builder.
         */
        public ConfigBuilder blur(int radius, int color) {
            this.isNeedBlur = true;
            this.blurRadius = radius;
            this.blurColor = color;
            return this;
        }

        /**
         * Builds the config from the builder as it stands and sends the request; the constructor
         * copies the values, so later calls on this builder do not change a request already made.
         */
        public void into(View target) {
            this.target = target;
            GlobalConfig.getLoader().request(new SingleConfig(this));
        }

        public void asBitmap(BitmapListener listener) {
            // Supplying the listener is what marks the request as a bitmap load; passing null
            // makes isAsBitmap false and leaves the request without a listener.
            this.bitmapListener = listener;
            GlobalConfig.getLoader().request(new SingleConfig(this));
        }
    }
}
