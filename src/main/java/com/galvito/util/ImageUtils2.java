/*
 * Writes a re-encoded, upright copy of an image file through ImageUtils and returns that copy's
 * absolute path, or null when no copy could be written.
 */
package com.galvito.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageUtils2 {

    private static final int SMALL_IMAGE_SIZE = 200 * 1024; // bytes

    public static String compressImage(Context context, String filePath, int maxSize) {
        Bitmap bitmap = null;

        // A 150 KB file is decoded at full size, while a 500 KB file goes through getSmallBitmap.
        if (new File(filePath).length() < SMALL_IMAGE_SIZE) {
            bitmap = ImageUtils.fileToBitmap(filePath);
        } else {
            bitmap = ImageUtils.getSmallBitmap(filePath);
        }
        int degree = ImageUtils.readPictureDegree(filePath);
        if (degree != 0) {
            bitmap = ImageUtils.rotateBitmap(bitmap, degree);
        }
        File compressFile = ImageUtils.bitmapToFile(context, bitmap);

        // The fallback decodes the file at full size and skips the rotation.
        if (compressFile == null) {
            bitmap = ImageUtils.fileToBitmap(filePath);
            compressFile = ImageUtils.bitmapToFile(context, bitmap);
        }
        if (compressFile == null) {
            return null;
        } else {
            return compressFile.getAbsolutePath();
        }
    }
}
