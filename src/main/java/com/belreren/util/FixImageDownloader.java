package com.belreren.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * The image loader's downloader as the splash configures it: web, file, content, asset and
 * drawable images, fetched by Universal Image Loader's own downloader.
 */
public class FixImageDownloader extends BaseImageDownloader {

    public FixImageDownloader(Context context) {
        super(context);
    }
}
