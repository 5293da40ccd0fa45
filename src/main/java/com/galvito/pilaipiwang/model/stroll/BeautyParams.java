package com.galvito.pilaipiwang.model.stroll;

import android.graphics.Bitmap;

/**
 * Beauty and filter settings of the video editor: levels are 0-9, style 1 smooth or 2 natural.
 */
public class BeautyParams implements Cloneable {
    public int mBeautyLevel;
    public int mWhiteLevel;
    public int mBeautyStyle;
    public int filterIndex;
    public Bitmap mFilterBmp;

    /**
     * A shallow copy: the filter bitmap is shared.
     */
    @Override
    public BeautyParams clone() throws CloneNotSupportedException {
        return (BeautyParams) super.clone();
    }
}
