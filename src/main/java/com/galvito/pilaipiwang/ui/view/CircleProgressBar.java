/*
 * Draws a progress ring with its percentage. setProgress clamps the value to 0..100 and redraws.
 * onDraw draws a faint full circle, then an arc starting at the top and running clockwise over the
 * progress share, and then the percentage centred in the view.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0~100）：灰色底环上从 12 点钟方向顺时针画出进度弧，中间写百分比。
 */
public class CircleProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    public void setProgress(int progress) {
        // 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting the oval by half the stroke width keeps
        // the ring inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        ringPaint.setColor(0x66FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFFFF682F);
        // -90 degrees is the top of the circle. Progress 25 sweeps 360 × 25 / 100 = 90 degrees, a
        // quarter turn clockwise.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, ringPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the text's vertical middle sits on the view's centre.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
