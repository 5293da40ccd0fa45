package com.sydato.ppbase.utils;

import android.content.Context;
import android.os.Environment;

import com.sydato.app.lib.common.PPContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    public static boolean isExternalStorgeWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The name of the last path segment without its extension, e.g. "a/b/pack.zip" gives "pack";
     * null or empty input gives "".
     */
    public static String getFileName(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * A path of that name in the app's cache (the external one when mounted).
     */
    public static String getCacheFilePath(String name) {
        return new File(cacheDir(PPContext.context), name).getAbsolutePath();
    }

    /**
     * A new, timestamped .mp4 path in the app's cache; the file itself is not created.
     */
    public static String generateVideoPath() {
        return new File(cacheDir(PPContext.context), "VID_" + timestamp() + ".mp4").getAbsolutePath();
    }

    /**
     * Creates an empty, timestamped .mp4 file in the app's movies folder for the camera to fill.
     */
    public static File createMp4File(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "VID_" + timestamp() + ".mp4");
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }

    public static void copyFile(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static File cacheDir(Context context) {
        File dir = isExternalStorgeWritable() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
