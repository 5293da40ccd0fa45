/*
 * Builds an unstarted 480 ms pop animation: scale goes 1.7, 0.8, 1 on both axes while alpha dips
 * 1, 0, 1.
 */
package com.sydato.ppbase.base.ui.view.loadview;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.widget.TextView;

/**
 * 缩放与透明度属性动画
 */
public class ObjectAnimatorUtil {

    public static ObjectAnimator scaleGiftNum(TextView textView, int repeatCount) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(textView,
                PropertyValuesHolder.ofFloat("scaleX", 1.7f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.7f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f));
        animator.setDuration(480);
        // Repeats come after the first run, so a repeatCount of 2 plays three times, about 1440
        // ms.
        animator.setRepeatCount(repeatCount);
        return animator;
    }

}
