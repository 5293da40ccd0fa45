/*
 * Exposes the seek bar's minimum, maximum and animated progress setters under its own names, so
 * the range can start below zero through setMyMin.
 */
package com.sydato.app.lib.uikit.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/** A seek bar whose range may start below zero. */
public class PPSeekBar extends AppCompatSeekBar {

    public PPSeekBar(Context context) {
        super(context);
    }

    public PPSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyMin(int min) {
        // setMin and the animated setProgress are platform methods available from API 26 and API
        // 24 respectively.
        setMin(min);
    }

    public void setMyMax(int max) {
        setMax(max);
    }

    public void setMyProgress(int progress, boolean animate) {
        setProgress(progress, animate);
    }
}
