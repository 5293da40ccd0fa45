/*
 * Draws its image clipped to a circle centred in the view, plus a circular border, and measures
 * itself as a square so the circle fills it. It fills the inherited roundPath and borderPath
 * fields and reads the inherited borderWidth.
 */
package com.galvito.pilaipiwang.ui.view.roundimage;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

public class CircleImageView extends AbsRoundImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * measure
     *
     * @param widthMeasureSpec  宽度模式
     * @param heightMeasureSpec 高度模式
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side wins so the view is always square; a 120×80 measurement becomes
        // 80×80.
        int viewDiameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(viewDiameter, viewDiameter);
    }

    @Override
    protected void initRoundPath() {
        roundPath.reset();
        int width = getWidth();
        int height = getHeight();
        // The radius is half the shorter side, so a 100×80 view gets a clip circle of radius 40
        // centred at (50, 40).
        float roundRadius = Math.min(width, height) * 0.5f;
        roundPath.addCircle(width * 0.5f, height * 0.5f,
                roundRadius, Path.Direction.CW);
    }

    @Override
    protected void initBorderPath() {
        borderPath.reset();
        // The border circle is pulled in by half the stroke width so the whole stroke stays inside
        // the view: with borderWidth 4 and a 40 radius, the path sits at 38 and the stroke covers
        // 36 to 40.
        float half = borderWidth * 0.5f;
        int width = getWidth();
        int height = getHeight();
        float borderRadius = Math.min(width, height) * 0.5f;
        borderPath.addCircle(width * 0.5f, height * 0.5f,
                borderRadius - half, Path.Direction.CW);
    }
}
