/*
 * Draws an image inside text, centred vertically on the line. getSize() reports the image width
 * and rebuilds the line metrics around the image's midpoint, while draw() offsets the image so its
 * centre sits halfway between the line's top and bottom.
 */
package com.galvito.pilaipiwang.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的ImageSpan
 */
@SuppressWarnings("all")
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @SuppressWarnings("deprecation")
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = this.getDrawable();
        canvas.save();
        // The bounds' bottom is taken as the image height. Example: top 0, bottom 50 and bounds
        // bottom 40 give (50 - 0 - 40) / 2 + 0 = 5, so the image spans 5 to 45.
        int transey = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transey);
        b.draw(canvas);
        canvas.restore();
    }

    //调整行高，使图片与文字垂直居中
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = this.getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;


            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;


            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        // The bounds' right edge is returned as the span width, which equals the image width when
        // its bounds start at 0.
        return rect.right;
    }

}
