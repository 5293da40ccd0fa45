/*
 * Draws the image clipped to a rounded rectangle covering the whole view, then strokes an optional
 * border over it. The setters only store a value and invalidate, so every shape is rebuilt in
 * onDraw from the current size, and one rectangle and one path are reused across frames.
 */
package com.sydato.app.lib.uikit.widget.radiusImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view clipped to rounded corners, with an optional border. */
public class PUIRoundImageView extends AppCompatImageView {
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;
    private int mBorderWidth;
    /**
     * Transparent until set, so a border width on its own draws nothing visible.
     */
    private int mBorderColor = Color.TRANSPARENT;

    public PUIRoundImageView(Context context) {
        this(context, null);
    }

    public PUIRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PUIRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on each frame because the border step below insets this same rectangle.
        mRect.set(0, 0, getWidth(), getHeight());
        if (mRadius > 0) {
            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (mBorderWidth > 0) {
            float half = mBorderWidth / 2f;
            // Insetting by half the stroke keeps the whole line inside the view: width 4 on a
            // 100x50 view strokes around (2,2,98,48) and covers pixels 0 to 4 at the edge.
            mRect.inset(half, half);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setColor(mBorderColor);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
        }
    }
}
