// Stand-in for MultiImageSelector (me.nereo.multi_image_selector, not served here): file helpers.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    /** A new empty JPEG file for the camera to write into (the pictures dir, else the cache dir). */
    public static File createTmpFile(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) dir = context.getCacheDir();
        String name = "multi_image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile(name, ".jpg", dir);
    }
}
