package com.sydato.app.lib.utils;

import android.os.Environment;

/**
 * State of the external storage.
 */
public class StorageUtil {

    /** True when the external storage is mounted for reading and writing. */
    public static boolean externalStorageWriteable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
