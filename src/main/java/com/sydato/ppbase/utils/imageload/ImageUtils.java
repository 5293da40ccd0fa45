/*
 * Wraps Glide, Picasso, Fresco, Luban and Android's MediaMetadataRetriever behind static helpers
 * that load images into views or callback targets, build rounded Fresco hierarchies, grab video
 * frames and shrink bitmaps. The load helpers differ mostly in which library they call and which
 * guards they apply: a missing view, an empty address or a destroyed Activity. They also differ in
 * which placeholder they show, and they share no state. Video frames are decoded off the main
 * thread with RxJava and posted back to it, while bmpToByteArray binary-searches JPEG quality to
 * fit a 32 KB limit.
 */
package com.sydato.ppbase.utils.imageload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.sydato.app.lib.R;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.utils.DeviceUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageUtils {

    public final static String URLPATTERN = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";

    /**
     * The radius is given in dp and converted to pixels with DeviceUtil.dipToPx, so the same value
     * looks alike on all screen densities. All four corners get that radius and no placeholder is
     * set.
     */
    public static final GenericDraweeHierarchy createRoundingParams(final Context context, final int radius){
        final RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadius(DeviceUtil.dipToPx(context, radius));
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        return hierarchy;
    }

    public static final GenericDraweeHierarchy createRoundingParams(final Context context, final float leftRadius,
                                                                    final float rightRadius, final float topRadius, final float bottomRadius){
        // Placeholder 0 is read by the six-argument overload as no placeholder.
        return createRoundingParams(context, 0, leftRadius, rightRadius, topRadius, bottomRadius);
    }

    public static final GenericDraweeHierarchy createRoundingParams(final Context context, final int placeHolder, final float leftRadius,
                                                                    final float rightRadius, final float topRadius, final float bottomRadius){
        final RoundingParams roundingParams = new RoundingParams();
        // Radii are passed to Fresco without dp conversion, so they are pixels. Fresco reads them
        // in the order top-left, top-right, bottom-right, bottom-left, so leftRadius sets the
        // top-left corner and bottomRadius the bottom-left.
        roundingParams.setCornersRadii(leftRadius, rightRadius, topRadius, bottomRadius);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
        GenericDraweeHierarchy hierarchy = builder.build();
        hierarchy.setRoundingParams(roundingParams);
        // Zero serves as the no-placeholder sentinel because 0 is never a valid Android resource
        // id.
        if(placeHolder != 0){
            hierarchy.setPlaceholderImage(placeHolder);
        }
        return hierarchy;
    }

    /**
     * Empty or null addresses are ignored and the target is never called. The application context
     * ties the request to the app rather than to a screen, so it is not cancelled when an Activity
     * stops.
     */
    public static void loadImageWithGlideCallback(Context context, String header, SimpleTarget<Bitmap> simpleTarget){
        if(TextUtils.isEmpty(header)){
            return;
        }
        Glide.with(context.getApplicationContext()).asBitmap().load(header).into(simpleTarget);
    }

    /**
     * Unlike the callback variant, this binds the request to the given context's lifecycle and
     * shows a fixed drawable while loading.
     */
    public static void loadImageWithGlideWeChatCode(Context context, String header, SimpleTarget<Bitmap> simpleTarget){
        if(TextUtils.isEmpty(header)){
            return;
        }
        Glide.with(context).asBitmap().load(header).placeholder(R.drawable.img_live_list_we_chat_code).into(simpleTarget);
    }

    /**
     * Picasso's get() loads synchronously and throws when called on the main thread, so callers
     * must be on a background thread; network or decode failures surface as IOException.
     */
    public static Bitmap getImageWithPicasso(Context context, String header) throws IOException {
        return Picasso.with(context.getApplicationContext()).load(header).get();
    }

    public static void loadImageWithGlide(Context context, File file, ImageView iv, RequestListener<Drawable> requestListener){
        if(file == null){
            return;
        }
        // With a listener, Glide reports success or failure to it before deciding whether to set
        // the view itself.
        if(requestListener==null ){
            Glide.with(context).load(file).into(iv);
        }else {
            Glide.with(context).load(file).listener(requestListener).into(iv);
        }
    }

    /**
     * The order of checks matters. A missing view ends early, and a destroyed Activity ends early
     * because Glide refuses to start a request for one. Only then is a null context tested: it
     * fails the instanceof test, so it reaches the default-image branch instead of crashing.
     */
    public static void loadImageWithGlide(Context context, ImageView iv, String header){
        if(iv == null){
            return;
        }
        if(context instanceof Activity && ((Activity) context).isDestroyed()){
            return;
        }
        if(TextUtils.isEmpty(header) || context == null){
            iv.setImageResource(R.drawable.default_image_pp);
        }else {
            Glide.with(context).load(header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image_pp)
                    .into(iv);
        }
    }
    /**
     * Unlike the three-argument version there is no destroyed-Activity check, and an empty address
     * shows the shared default image rather than holder. Decoding as a Bitmap with
     * override(300,300) caps the decoded size, keeping thumbnail memory low.
     */
    public static void loadImageWithGlide(Context context, ImageView iv, String header, int holder){
        if(iv == null){
            return;
        }

        if(TextUtils.isEmpty(header) || context == null){
            iv.setImageResource(R.drawable.default_image_pp);
        }else {
            //缩至300
            Glide.with(context).asBitmap().load(header).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(300,300)
                    .placeholder(holder)
                    .into(iv);
        }
    }
    /**
     * An empty address or null context falls back to bg_main_svg, while a real address shows
     * default_image_pp as the loading placeholder.
     */
    public static void loadMainWithGlide(Context context, ImageView iv, String header){
        if(iv == null){
            return;
        }
        if(TextUtils.isEmpty(header) || context == null){
            iv.setImageResource(R.drawable.bg_main_svg);
        }else {
            Glide.with(context).load(header)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image_pp)
                    .into(iv);
        }
    }
 /**
 *  加载圆角图
 */
    public static void loadGlideRound(Context context,String header,ImageView iv,int size){
        // Despite the Glide name, both overloads hand the work to the Mario loader, passing size
        // to rectRoundCorner.
        Mario.with(context).url(header).rectRoundCorner(size).into(iv);
    }
    public static void loadGlideRound(Context context, Uri header, ImageView iv, int size){
        Mario.with(context).uri(header).rectRoundCorner(size).into(iv);
    }

    /**
     * An empty url leaves the view untouched, unlike the three-argument version, which sets the
     * default image. isHolder only decides whether default_image_pp shows while loading.
     */
    public static void loadImageWithGlide(Context context, ImageView iv, String url, boolean isHolder){
        if(iv == null){
            return;
        }
        if(TextUtils.isEmpty(url)){
            return;
        }
        if(context instanceof Activity && ((Activity) context).isDestroyed()){
            return;
        }
        if(isHolder){
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image_pp)
                    .into(iv);
        }else {
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
        }
    }

    public static void loadImageWithGlide(Context context, ImageView iv, File file){
        // A null file is the only early exit; the view and Activity state are not checked.
        if(file == null){
            return;
        }

            Glide.with(context)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.default_image_pp)
                    .into(iv);

    }

    public static void loadImageWithGlide(Context context, ImageView iv, String url, boolean isHolder, int placeHolder){
        if(TextUtils.isEmpty(url)){
            return;
        }

        // placeHolder is used only when isHolder is true; otherwise nothing shows while loading.
        if(isHolder){
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeHolder)
                    .into(iv);
        }else {
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv);
        }
    }

    public static void loadImageWithPicasso(Context context, ImageView iv, File file){
        if(file == null){
            return;
        }

        // Picasso counterpart of the File overload, with the same default placeholder.
        Picasso.with(context)
                .load(file)
                .placeholder(R.drawable.default_image_pp)
                .into(iv);
    }

    public static void loadImageWithPicassoAndCallBack(Context context, String carFacePiclist, Target target){
        if (carFacePiclist == null || carFacePiclist.length() == 0){
            return;
        }
        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of it, so each
        // call decodes afresh. Picasso keeps only a weak reference to the Target, so the caller
        // must hold it or the callback may never arrive.
        Picasso.with(context)
                .load(carFacePiclist)
                .placeholder(R.drawable.default_image_pp)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(target);
    }

    public static void loadImageWithPicassoAndCallBack(Context context, File file, int width, int height, Target target){
        if(file == null){
            return;
        }

        Picasso.with(context)
                .load(file)
                .placeholder(R.drawable.default_image_pp)
                .resize(width, height)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(target);
    }

    public static void loadImageWithPicassoAndCallBack(Context context, File file, Target target){
        if(file == null){
            return;
        }
        Picasso.with(context)
                .load(file)
                .placeholder(R.drawable.default_image_pp)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(target);
    }

    public static void loadImageWithPicasso(Context context, ImageView iv, String url){

        if(TextUtils.isEmpty(url)){
            return;
        }
        Picasso.with(context).load(url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.default_image_pp)
                .into(iv);

    }

    public void test(Context context, String url) {
        Picasso.with(context).load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    public static void loadImageWithPicassoNotPlaceHolder(Context context, ImageView iv, String url){

        if(url != null && url.length() != 0){
            Picasso.with(context).load(url).into(iv);
        }
    }

    public static void loadImageWithPicasso(Context context, ImageView iv, String url, int placeHolder){
        if(url != null && url.length() != 0){
            // A placeHolder of 0 means none; an empty or null url leaves the view untouched.
            if(placeHolder == 0){
                Picasso.with(context).load(url).into(iv);
            }else {
                Picasso.with(context).load(url).placeholder(placeHolder).into(iv);
            }
        }
    }

    public static Bitmap getBitmapFormUrl(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The empty header map selects the overload meant for network addresses, and
            // getFrameAtTime with no argument returns a representative frame chosen by the
            // platform. Any failure is printed and yields null.
            retriever.setDataSource(url, new HashMap<>());
            return retriever.getFrameAtTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Released in every case so the retriever's native resources are freed even after
                // a failure.
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static void loadVideoFirstFrame(final ImageView iv, String url) {
        // The soft reference lets the view be reclaimed under memory pressure while the frame is
        // still decoding; the view is touched only if it still exists.
        final SoftReference<ImageView> mTargetReference = new SoftReference<>(iv);
        // Decoding runs on the io scheduler and onNext is delivered on the main thread, which
        // setImageBitmap requires.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {

                Bitmap bitmap = null;

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // A null url throws here inside the try, so it is caught like any other
                    // failure and nothing is emitted.
                    if (url.matches(URLPATTERN)) {
                        retriever.setDataSource(url, new HashMap());
                    } else {
                        retriever.setDataSource(url);
                    }
                    bitmap = retriever.getFrameAtTime();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When no frame was obtained nothing is emitted and onComplete is never signalled,
                // so the view keeps whatever it showed.
                if (bitmap != null) {
                    emitter.onNext(bitmap);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (mTargetReference.get() != null){
                            mTargetReference.get().setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 将bitmap专为bytes
     *
     * @param bitmap
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean bRecycler) {
        // Aims for JPEG bytes of at most 32 KB. For example, if quality 100 gives 80,000 bytes and
        // quality 0 gives 10,000, a search over quality runs. If even quality 0 is 32 KB or more,
        // those quality-0 bytes are returned as they are.
        final int MaxSize = 1024 * 32;
        int size = MaxSize;
        byte[] result;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // Full quality already fits, so those bytes are used directly.
        if (output.size() <= size) {
            result = output.toByteArray();
        } else {
            output.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 0, output);
            if (output.size() < MaxSize) { //相等是否不要算了？
                int min = 0;
                int max = 100;
                int fix = 0;
                // Binary search over quality, recompressing at each probe. Trace: with min 0 and
                // max 100 the first probe is 50. If it gives 40,000 bytes, max becomes 49 and the
                // next probe is 24. If that gives 20,000, min becomes 25 and the next probe is 37,
                // and so on until min passes max, in about seven probes.
                while (min < max) {
                    fix = (min + max) / 2;

                    output.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, fix, output);
                    int dataSize = output.size();
                    // An exact 32768-byte hit is the best possible result, so the search stops
                    // with that fix.
                    if (dataSize == MaxSize) {
                        break;
                    }
                    if (dataSize > MaxSize) {
                        max = fix - 1;
                    } else {
                        min = fix + 1;
                    }
                }
                // When the last step lowered max because fix came out too large, the last quality
                // known to fit (min - 1, or 0) is used instead of that fix. When the last step raised min, fix is kept because it
                // fitted. An exact hit leaves max above fix, so fix is kept.
                if (max == fix - 1) {
                    fix = Math.max(min - 1, 0);
                }

                // Recompress because the stream holds the last probe, which may differ from the
                // chosen quality.
                output.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, fix, output);

                result = output.toByteArray();
            } else {
                result = output.toByteArray();
            }
        }

        // Recycling comes after the bytes are taken because compress needs a live bitmap; callers
        // that still use the bitmap pass false.
        if (bRecycler && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    public static String loadImageLuban(Context context, String path, String cacheTo, OnCompressListener onCompressListener) {
        // Luban compresses asynchronously and reports the output file through onCompressListener.
        // ignoreBy(100) leaves files below 100 KB uncompressed, and setTargetDir chooses where
        // results go.
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(cacheTo)
                .setCompressListener(onCompressListener)
                .launch();
        // The returned string is always empty, so the compressed path must be taken from the
        // listener.
        return "";
    }
}
