/*
 * Subclass of roundimage.CircleImageView under this package, adding a setter for the border width.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像：与 roundimage.CircleImageView 相同，保留旧包名供布局与调用方使用。
 */
public class CircleImageView extends com.galvito.pilaipiwang.ui.view.roundimage.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The border's width in pixels; 0 draws none. */
    public void setBorderWidth(int borderWidth) {
        // The width is stored before initBorderPath runs, so the rebuilt path and the redraw use
        // the new value.
        this.borderWidth = borderWidth;
        initBorderPath();
        invalidate();
    }
}
