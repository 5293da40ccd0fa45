/*
 * Returns a new bitmap of the source's size, painted only inside a rectangle inset by margin with
 * corners of the given radius; the area outside it is left transparent. The source is recycled
 * once the copy is drawn. key combines both parameters so Picasso caches each setting separately.
 */
package com.galvito.pilaipiwang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation drawing the picture with rounded corners of the given radius, inset by
 * margin.
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;

    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With a CLAMP shader the source pixels paint at their own coordinates, so the rounded
        // rectangle shows the picture in place, unscaled.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // ARGB_8888 has an alpha channel, so the corners and margin stay transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(output).drawRoundRect(new RectF(margin, margin, source.getWidth() - margin,
                source.getHeight() - margin), radius, radius, paint);
        // Picasso expects a transformation to recycle the source when it returns a different
        // bitmap, and createBitmap always returns a new one here.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Example: radius 8 and margin 0 give "rounded(radius=8, margin=0)".
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
