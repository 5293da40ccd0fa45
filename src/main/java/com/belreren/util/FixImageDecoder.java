package com.belreren.util;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * The image loader's decoder as the splash configures it: Universal Image Loader's decoder,
 * which scales the image to the target view's size; loggingEnabled turns its log lines on.
 */
public class FixImageDecoder extends BaseImageDecoder {

    public FixImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
