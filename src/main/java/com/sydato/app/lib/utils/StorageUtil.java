package com.sydato.app.lib.utils;

import com.sydato.ppbase.utils.FileUtil;

/**
 * State of the external storage (the check FileUtil already makes).
 */
public class StorageUtil {

    /** True when the external storage is mounted for reading and writing. */
    public static boolean externalStorageWriteable() {
        return FileUtil.isExternalStorgeWritable();
    }
}
