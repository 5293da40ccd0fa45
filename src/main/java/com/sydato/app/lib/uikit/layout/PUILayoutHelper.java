/*
 * Holds the radius, hidden side, border and ratio of the PUI layouts and does their outline,
 * measuring and border drawing. The outline provider set in the constructor reads radius and
 * hideRadiusSide each time the outline is rebuilt, so setRadius stores them and then asks for a
 * new outline. heightSpec is called from a host's onMeasure and drawBorder from its dispatchDraw;
 * the package-private fields back the hosts' getters.
 */
package com.sydato.app.lib.uikit.layout;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * What the PUI layouts share: rounded corners (clipped through the outline, optionally not on one
 * side), a border drawn over the children, and a fixed width/height ratio.
 */
class PUILayoutHelper {
    static final int HIDE_RADIUS_SIDE_NONE = 0;
    static final int HIDE_RADIUS_SIDE_TOP = 1;
    static final int HIDE_RADIUS_SIDE_RIGHT = 2;
    static final int HIDE_RADIUS_SIDE_BOTTOM = 3;
    static final int HIDE_RADIUS_SIDE_LEFT = 4;

    private final View view;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path borderPath = new Path();
    /**
     * Corner radii for Path.addRoundRect as x,y pairs: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private final float[] borderRadii = new float[8];
    int radius;
    int hideRadiusSide = HIDE_RADIUS_SIDE_NONE;
    int borderColor;
    int borderWidth;
    /** width / height; 0 means free. */
    float aspectRatio;

    PUILayoutHelper(View view) {
        this.view = view;
        borderPaint.setStyle(Paint.Style.STROKE);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int w = v.getWidth();
                int h = v.getHeight();
                // A zero width or height means no size yet; a zero radius needs no rounding.
                if (radius <= 0 || w == 0 || h == 0) {
                    outline.setRect(0, 0, w, h);
                    return;
                }
                // The hidden side's corners are pushed out of the view, so they are not rounded.
                int l = 0, t = 0, r = w, b = h;
                switch (hideRadiusSide) {
                    // Radius 16 with the top hidden on a 200x100 view gives a round rect from y
                    // -16 to 100, whose rounded top corners fall outside the view.
                    case HIDE_RADIUS_SIDE_TOP: t -= radius; break;
                    case HIDE_RADIUS_SIDE_RIGHT: r += radius; break;
                    case HIDE_RADIUS_SIDE_BOTTOM: b += radius; break;
                    case HIDE_RADIUS_SIDE_LEFT: l -= radius; break;
                    default: break;
                }
                outline.setRoundRect(l, t, r, b, radius);
            }
        });
    }

    void setRadius(int radius, int hideRadiusSide) {
        // Negative radii become 0, which also turns clipping off.
        this.radius = Math.max(0, radius);
        this.hideRadiusSide = hideRadiusSide;
        view.setClipToOutline(this.radius > 0);
        view.invalidateOutline();
        view.invalidate();
    }

    void setBorderColor(int color) {
        borderColor = color;
        view.invalidate();
    }

    void setBorderWidth(int width) {
        borderWidth = width;
        view.invalidate();
    }

    void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        // The ratio is applied during measurement, so a layout pass is needed, not just a redraw.
        view.requestLayout();
    }

    /** The height spec that keeps the ratio, or the given spec when no ratio is set. */
    int heightSpec(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (aspectRatio <= 0 || width == 0) {
            return heightMeasureSpec;
        }
        // The cast truncates: width 301 at ratio 2 gives an exact height of 150.
        return View.MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), View.MeasureSpec.EXACTLY);
    }

    void drawBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // The stroke is centred on the rect, so insetting by half its width keeps all of it inside
        // the view.
        float half = borderWidth / 2f;
        rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
        // With no radius or no hidden side one drawRoundRect is enough; a radius of 0 gives a
        // square frame.
        if (radius <= 0 || hideRadiusSide == HIDE_RADIUS_SIDE_NONE) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
            return;
        }
        // The hidden side's corners stay square, matching the outline clip.
        boolean top = hideRadiusSide == HIDE_RADIUS_SIDE_TOP;
        boolean right = hideRadiusSide == HIDE_RADIUS_SIDE_RIGHT;
        boolean bottom = hideRadiusSide == HIDE_RADIUS_SIDE_BOTTOM;
        boolean left = hideRadiusSide == HIDE_RADIUS_SIDE_LEFT;
        // Hiding the top zeroes indices 0 to 3, the two top corners; a side value outside 1 to 4
        // leaves all eight at radius, as the outline does.
        borderRadii[0] = borderRadii[1] = (top || left) ? 0 : radius;
        borderRadii[2] = borderRadii[3] = (top || right) ? 0 : radius;
        borderRadii[4] = borderRadii[5] = (bottom || right) ? 0 : radius;
        borderRadii[6] = borderRadii[7] = (bottom || left) ? 0 : radius;
        borderPath.reset();
        borderPath.addRoundRect(rect, borderRadii, Path.Direction.CW);
        canvas.drawPath(borderPath, borderPaint);
    }
}
