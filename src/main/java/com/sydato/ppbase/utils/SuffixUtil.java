package com.sydato.ppbase.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides a tab row's underline under the selected tab. All tabs are as wide as the first one; the
 * underline is that width less the padding on each side.
 */
public class SuffixUtil {
    private final View mItem;
    private final View mLine;
    private final int mPadding;
    private int mCurrent;
    private boolean mWaitingLayout;

    public SuffixUtil(View item, View line, int padding) {
        mItem = item;
        mLine = line;
        mPadding = padding;
    }

    public void moveTo(int position) {
        moveTo(position, null);
    }

    public void moveTo(int position, Animation.AnimationListener listener) {
        int width = mItem.getWidth();
        int from = mCurrent;
        mCurrent = position;
        if (width == 0) {
            // Not laid out yet: place the underline once the tab has its size.
            if (!mWaitingLayout) {
                mWaitingLayout = true;
                mItem.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                        if (r - l > 0) {
                            v.removeOnLayoutChangeListener(this);
                            mWaitingLayout = false;
                            moveTo(mCurrent, null);
                        }
                    }
                });
            }
            return;
        }
        ViewGroup.LayoutParams params = mLine.getLayoutParams();
        if (params != null) {
            params.width = Math.max(0, width - 2 * mPadding);
            mLine.setLayoutParams(params);
        }
        TranslateAnimation animation = new TranslateAnimation(from * width + mPadding, position * width + mPadding, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        mLine.startAnimation(animation);
    }
}
