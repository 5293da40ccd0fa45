/*
 * ImageSpan that centers its drawable on the middle of the text. getSize widens the line's ascent
 * and descent to fit the taller of the text and the image around that middle. draw shifts the
 * image so its center sits on it. The bounds are set once in the constructor, scaled from the
 * intrinsic size, and both methods read them.
 */
package com.galvito.pilaipiwang.ui.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 与文字垂直居中的图片 Span（商品标题前的标签图），可按比例缩放图片。
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        // A scale of 1 keeps the drawable's intrinsic size.
        this(context, resourceId, 1f);
    }

    public CenteredImageSpan(Context context, int resourceId, float scale) {
        super(context, resourceId);
        Drawable d = getDrawable();
        // For example, a 40x20 drawable at scale 1.5 gets 60x30 bounds, and 60 becomes the span's
        // width.
        d.setBounds(0, 0, Math.round(d.getIntrinsicWidth() * scale), Math.round(d.getIntrinsicHeight() * scale));
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            int imageHeight = d.getBounds().height();
            // 图片比文字高时把行高撑开，上下各分一半
            int half = Math.max(textHeight, imageHeight) / 2;
            // Text middle relative to the baseline. With ascent -30 and descent 10, textHeight is
            // 40 and center is -10. A 60px image gives half = 30, so ascent becomes -40 and
            // descent becomes 20.
            int center = pfm.ascent + textHeight / 2;
            fm.ascent = fm.top = center - half;
            fm.descent = fm.bottom = center + half;
        }
        // The span's advance is the scaled drawable width.
        return d.getBounds().right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字中线 y + (ascent + descent) / 2，图片中心对齐它
        int transY = y + (fm.ascent + fm.descent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        // For example, with baseline y = 100, ascent -30, descent 10 and a 60px image, transY is
        // 100 - 10 - 30 = 60.
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
