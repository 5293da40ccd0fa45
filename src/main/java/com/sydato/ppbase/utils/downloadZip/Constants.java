/*
 * Holds the download file extension and the two storage directories the download helpers write
 * under.
 */
package com.sydato.ppbase.utils.downloadZip;

import android.os.Environment;

import com.galvito.pilaipiwang.MyApp;

/**
 * All paths are computed when the class is first loaded, which calls MyApp.getContext(), so that
 * context must be available by then.
 */
public class Constants {
    public static final String UXUE_TEMP_FILE_SUFFIX = ".zip";//压缩文件后缀
    /**
     * Appended as text after the external DCIM files directory, so results look like <external
     * DCIM dir>/data/data/.../cache/lottie/.
     */
    static String cache = "/data/data/com.galvito.pilaipiwang/cache/lottie/";
    static String fileCache = "/data/data/com.galvito.pilaipiwang/cache/file/";
    //默认路径
    public static final String MAIN_FILE_PATH = MyApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + cache;

    //文件路径
    public static final String COMMON_FILE_PATH = MyApp.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM) + fileCache;

    public static final String BLACKTECH_HOT_UPDATE_FILE_PATH = MAIN_FILE_PATH;

    public static final String BLACKTECH_COMMON_FILE_PATH = COMMON_FILE_PATH;
}
