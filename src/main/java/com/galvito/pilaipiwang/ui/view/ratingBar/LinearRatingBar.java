/*
 * Builds five ImageViews in a horizontal row as stars and paints them from a score. Each star's
 * click listener holds its own 1-based rating; a click repaints the row through setStar and then
 * tells the listener. setStar reads the children by index 0 to 4 as these stars, in the order they
 * were added.
 */
package com.galvito.pilaipiwang.ui.view.ratingBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvito.pilaipiwang.R;

/**
 * 一排五颗星：setStar 按分数点亮（满星、半星、空星），点第 n 颗星评 n 分并回调。
 */
public class LinearRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private OnRatingChangeListener mListener;

    public LinearRatingBar(Context context) {
        this(context, null);
    }

    public LinearRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            // Copied into a final local so each listener keeps its own value instead of the loop
            // counter.
            final int rating = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(rating);
                    if (mListener != null) {
                        mListener.onRatingChange(rating);
                    }
                }
            });
            addView(star);
        }
        // All stars start empty.
        setStar(0);
    }

    /** 3.5 分：前三颗满星，第四颗半星，第五颗空星。 */
    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            int res;
            // Star i (0-based) is full when the score reaches i+1 and half when it is above i but
            // below i+1. For example, 0.2 makes the first star half and the rest empty.
            if (star >= i + 1) {
                res = R.drawable.pp_rating_star_full;
            } else if (star > i) {
                res = R.drawable.pp_rating_star_half;
            } else {
                res = R.drawable.pp_rating_star_empty;
            }
            ((ImageView) getChildAt(i)).setImageResource(res);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
