/*
 * Decodes, rotates, rescales and reshapes bitmaps, and writes them as JPEG files. compressImage
 * chains the others: it decodes a reduced copy through getSmallBitmap and
 * decodeSampledBitmapFromFile, turns it upright with the angle from readPictureDegree through
 * rotateBitmap, then compresses it to a file. bitmapToFile and liveUpbitmapToFile share writeJpeg
 * and differ only in quality and file-name prefix. The class keeps no state beyond the two size
 * constants.
 */
package com.sydato.app.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers. Written files go to the app's cache directory.
 */
public class ImageUtils {

    /**
     * Bounds getSmallBitmap passes as the requested size; the sample only doubles while both
     * halved sides stay at or above them.
     */
    private static final int SMALL_WIDTH = 720;
    private static final int SMALL_HEIGHT = 1280;

    public static Bitmap fileToBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * The image scaled down while it is larger than 720x1280.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        return decodeSampledBitmapFromFile(filePath, SMALL_WIDTH, SMALL_HEIGHT);
    }

    /**
     * Decodes twice: once for the size, then the pixels at the chosen power-of-two sample, so the
     * result keeps at least the requested size when the source has it.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag the decode fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // For a 3000x4000 file and 720x1280: at sample 1, 1500>=720 and 2000>=1280, so sample
        // becomes 2; at sample 2, 4000/4=1000 is below 1280, so the loop stops and the image
        // decodes at about 1500x2000.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        // Left true, the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * The rotation in degrees the file's EXIF orientation asks for, 0 when none or unreadable.
     */
    public static int readPictureDegree(String filePath) {
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations (flip, transpose, transverse) also land here and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        // A null bitmap or a zero angle returns the same object, not a copy.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 degrees the result's width and height are swapped; true turns on
        // filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap imageRotation(String filePath, float degree) {
        return rotateBitmap(fileToBitmap(filePath), degree);
    }

    /**
     * The bitmap as a JPEG (quality 80) in the cache directory, null when it cannot be written.
     */
    public static File bitmapToFile(Context context, Bitmap bitmap) {
        return writeJpeg(context, bitmap, 80, "img_");
    }

    /**
     * A live cover: the bitmap as a JPEG (quality 60) in the cache directory.
     */
    public static File liveUpbitmapToFile(Context context, Bitmap bitmap) {
        return writeJpeg(context, bitmap, 60, "live_");
    }

    private static File writeJpeg(Context context, Bitmap bitmap, int quality, String prefix) {
        if (context == null || bitmap == null) {
            return null;
        }
        // The name is the prefix plus the current milliseconds; FileOutputStream replaces an
        // existing file of that name.
        File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * filePath scaled to at most 720x1280, turned upright and written as a JPEG of quality to
     * outPath (a new cache file when null). Returns the written path, null when it fails.
     */
    public static String compressImage(Context context, String filePath, String outPath, int quality) {
        // A missing source file gives null before any decoding.
        if (context == null || TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        // BitmapFactory does not apply EXIF orientation, so the angle is read from the original
        // file and applied to the decoded pixels.
        Bitmap bitmap = rotateBitmap(getSmallBitmap(filePath), readPictureDegree(filePath));
        if (bitmap == null) {
            return null;
        }
        // The folders of outPath are not created here; a missing parent makes the stream throw and
        // the method return null.
        File file = outPath != null ? new File(outPath)
                : new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * What the view shows, drawn at its laid-out size.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // Bitmap.createBitmap throws for a zero side, so a view not yet laid out gives a 1x1
        // bitmap.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The float cast keeps fractions: 200x100 to 100x100 scales by 0.5 and 1.0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle drawn first is the mask on the transparent output; it must be
        // there before the transfer mode is set.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the source pixels only where the mask is opaque, so the corners outside the
        // rounding stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * A base64 image, with or without a "data:image/...;base64," prefix; null when it is not one.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        // Only a string starting with "data:" loses everything up to its first comma; other text
        // is decoded whole.
        String data = base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64;
        try {
            // Base64.decode throws IllegalArgumentException on bad input; bytes that are no image
            // make decodeByteArray return null.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * Tells the media scanner about a new file so that the gallery shows it.
     */
    public static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
