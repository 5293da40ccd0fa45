package com.galvito.pilaipiwang.ui.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

/**
 * The standard JiaoZi player that also reports its playing progress (percent) and pauses to a
 * VideoInterface, so the exam screen can keep how far a course video was watched.
 */
public class MyJzvdStd extends JzvdStd {

    private VideoInterface mVideoInterface;
    /** The poster image shown before playing (the player's posterImageView). No initializer: it is
     * set in init, which the super constructor runs. */
    public ImageView thumbImageView;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        thumbImageView = posterImageView;
    }

    public void setVideoInterface(VideoInterface videoInterface) {
        mVideoInterface = videoInterface;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (mVideoInterface != null) {
            mVideoInterface.onProgress(progress);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (mVideoInterface != null) {
            mVideoInterface.onStatePause();
        }
    }

    public interface VideoInterface {
        /** Percent of the video played, 0-100. */
        void onProgress(int position);

        void onStatePause();
    }
}
