// Stand-in for Matisse 0.5 (com.zhihu.matisse, not served here): helpers.
package com.zhihu.matisse.internal.utils;

public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() {
    }

    /** Bytes to megabytes, one decimal. */
    public static float getSizeInMB(long sizeInBytes) {
        return Math.round(sizeInBytes / 1024f / 1024f * 10f) / 10f;
    }
}
