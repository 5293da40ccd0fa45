package com.galvito.pilaipiwang.ui.activity.stroll;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The video editing session shared by the stroll editing screens: the thumbnails taken from the
 * video being edited (with their timestamps) and whether it is played reversed.
 */
public class TCVideoEditerWrapper {

    private static TCVideoEditerWrapper sInstance;

    private final List<Long> mThumbnailTimes = new ArrayList<>();
    private final List<Bitmap> mThumbnails = new ArrayList<>();
    private boolean mReverse;

    public static synchronized TCVideoEditerWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new TCVideoEditerWrapper();
        }
        return sInstance;
    }

    public void addThumbnailBitmap(long timestamp, Bitmap bitmap) {
        mThumbnailTimes.add(timestamp);
        mThumbnails.add(bitmap);
    }

    public boolean isReverse() {
        return mReverse;
    }

    /** The editor's preview callbacks as the editing screen takes them. */
    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int time);

        void onPreviewFinishedWrapper();
    }
}
