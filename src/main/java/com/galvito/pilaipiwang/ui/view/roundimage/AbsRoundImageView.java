/*
 * Clips the image to a path that a subclass builds, then strokes a second path on top as a border.
 * Subclasses fill roundPath and borderPath in initRoundPath and initBorderPath. Both run on every
 * size change, so the paths follow the view's current width and height.
 */
package com.galvito.pilaipiwang.ui.view.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片基类：子类给出裁剪路径 roundPath 与描边路径 borderPath，本类按路径裁剪图片并画描边。
 */
public abstract class AbsRoundImageView extends AppCompatImageView {

    protected final Path roundPath = new Path();
    protected final Path borderPath = new Path();
    /**
     * The border stroke width is in pixels; 0 or less draws no border.
     */
    protected float borderWidth;
    protected int borderColor = Color.WHITE;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbsRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // STROKE makes drawPath outline the border path rather than fill it.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    protected abstract void initRoundPath();

    protected abstract void initBorderPath();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initRoundPath();
        initBorderPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore confine the clip to the image. The border is drawn after restoring, so
        // the clip does not cut it.
        int save = canvas.save();
        canvas.clipPath(roundPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(borderPath, borderPaint);
        }
    }
}
