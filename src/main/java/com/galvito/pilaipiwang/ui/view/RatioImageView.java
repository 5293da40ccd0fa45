/*
 * Subclass of PPRatioImageView that only forwards both constructors, so layouts and code using
 * this class name get the parent's ratio-based sizing.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.app.lib.uikit.widget.radiusImage.PPRatioImageView;

/**
 * 按宽高比定高的图片，同 PPRatioImageView，保留旧包名供布局与调用方使用。
 */
public class RatioImageView extends PPRatioImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
