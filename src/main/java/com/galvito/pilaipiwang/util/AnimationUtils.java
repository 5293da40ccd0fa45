/*
 * Fades a view in or out with an alpha animation. When the fade ends, it sets the view's final
 * visibility and calls an optional listener. The view is held through a soft reference and read
 * again at each step, so each step that touches it is skipped once that reference has been
 * cleared.
 */
package com.galvito.pilaipiwang.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.lang.ref.SoftReference;

public class AnimationUtils {

    /**
     * Picks the fade direction and the visibility left at the end: VISIBLE for show, GONE for
     * hidden.
     */
    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN;
    }

    public static void showAndHiddenAnimation(View animView, AnimationState animationState, long durationMillis) {
        showAndHiddenAnimation(animView, animationState, durationMillis, null);
    }

    public static void showAndHiddenAnimation(View animView, AnimationState animationState, long durationMillis, OnAnimationListener onAnimationListener) {
        final AnimationState state = animationState;
        final OnAnimationListener listener = onAnimationListener;
        final SoftReference<View> mViewReference = new SoftReference<>(animView) ;

        float alphaFrom = 1.0f;
        float alphaTo = 0;

        // Show runs alpha from 0 to 1, and hidden keeps the defaults of 1 to 0. Both make the view
        // VISIBLE first so the fade can be seen, for example on a view that was GONE.
        if (state == AnimationState.STATE_SHOW) {
            alphaFrom = 0;
            alphaTo = 1.0f;
            if (mViewReference.get() != null) {
                mViewReference.get().setVisibility(View.VISIBLE);
            }
        } else if (state == AnimationState.STATE_HIDDEN) {
            if (mViewReference.get() != null) {
                mViewReference.get().setVisibility(View.VISIBLE);
            }
        } else {
            alphaFrom = 0;
        }

        // 透明度动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnimation.setDuration(durationMillis);

        // 保持动画最后的效果
        alphaAnimation.setFillAfter(true);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is called inside this check, so it is skipped if the view is no
                // longer reachable. clearAnimation drops the alpha kept by fill-after before the
                // final visibility is applied.
                if (null != mViewReference.get()) {
                    mViewReference.get().clearAnimation();

                    // 根据效果，最后是VISIBLE还是GONE
                    int visibilityTo = (state == AnimationState.STATE_SHOW) ? View.VISIBLE : View.GONE;
                    mViewReference.get().setVisibility(visibilityTo);

                    if (null != listener) {
                        listener.onAnimationEnd();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (null != mViewReference.get()) {
            mViewReference.get().setAnimation(alphaAnimation);
        }
        alphaAnimation.start();
    }

    /**
     * Called once, after the fade has ended and the view's final visibility has been set.
     */
    public interface OnAnimationListener {
        void onAnimationEnd();
    }
}
