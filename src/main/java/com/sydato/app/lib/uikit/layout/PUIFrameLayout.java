/*
 * FrameLayout whose radius, hidden side, border and ratio live in a PUILayoutHelper. The setters
 * update the helper, which invalidates or relayouts the view; onMeasure measures with the helper's
 * height spec, and dispatchDraw draws the border over the children once they are painted.
 */
package com.sydato.app.lib.uikit.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** FrameLayout with rounded corners, a border and an optional width/height ratio. */
public class PUIFrameLayout extends FrameLayout {
    private final PUILayoutHelper mHelper = new PUILayoutHelper(this);

    public PUIFrameLayout(Context context) {
        super(context);
    }

    public PUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PUIFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getRadius() {
        return mHelper.radius;
    }

    public void setRadius(int radius) {
        // Only the radius changes; the side set earlier stays hidden.
        mHelper.setRadius(radius, mHelper.hideRadiusSide);
    }

    /** hideRadiusSide: 0 none, 1 top, 2 right, 3 bottom, 4 left keep square corners. */
    public void setRadius(int radius, int hideRadiusSide) {
        mHelper.setRadius(radius, hideRadiusSide);
    }

    public void setHideRadiusSide(int hideRadiusSide) {
        // Reuses the current radius, so with a radius of 0 every corner stays square whatever side
        // is given.
        mHelper.setRadius(mHelper.radius, hideRadiusSide);
    }

    public int getBorderColor() {
        return mHelper.borderColor;
    }

    public void setBorderColor(int color) {
        mHelper.setBorderColor(color);
    }

    public int getBorderWidth() {
        return mHelper.borderWidth;
    }

    public void setBorderWidth(int width) {
        mHelper.setBorderWidth(width);
    }

    /** Same as setViewAspectRatio: width / height. */
    public void setWHRatio(float ratio) {
        setViewAspectRatio(ratio);
    }

    /** width / height; 0 leaves the height to the layout params. */
    public void setViewAspectRatio(float ratio) {
        mHelper.setAspectRatio(ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 or a width of 0 passes the height spec through unchanged.
        super.onMeasure(widthMeasureSpec, mHelper.heightSpec(widthMeasureSpec, heightMeasureSpec));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children first, then the border, so the stroke is not covered by them.
        super.dispatchDraw(canvas);
        mHelper.drawBorder(canvas);
    }
}
