/*
 * Lets the user drag this layout up and down within the screen. onMeasure caches the view's size
 * and the display size, and onTouchEvent reads them to clamp each new position before calling
 * layout(). Horizontal position follows no finger movement and is only kept on screen. isDrag
 * tells callers whether the last press moved the view.
 */
package com.sydato.module.riskcontrol.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.sydato.app.lib.utils.DeviceUtil;

public class ThumbImageView extends LinearLayout {

    private float downX, downY;
    /**
     * True at each press, and set false once that press moves the view.
     */
    private boolean isDrag = true;
    private int width, height; // 图片的高度
    private int maxWidth, maxHeight; // 手机屏幕的宽高

    private Context context;

    public ThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public boolean isDrag() {
        return isDrag;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        Point point = DeviceUtil.getDisplaySize(context);
        maxWidth = point.x;
        maxHeight = point.y;
    }

    public int getStatusBarHeight() {
        // A missing platform dimension makes getIdentifier return 0 and the lookup throw
        // Resources.NotFoundException.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isDrag = true;
                    downX = event.getX();
                    downY = event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Coordinates are relative to this view, which follows the finger, so a press
                    // at y 50 later read at y 70 moves the view down 20 px.
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;

                    // Steps of 3 px or less move nothing; a press made only of such steps stays a
                    // tap, and one that has moved the view stays a drag.
                    if (Math.abs(moveX) > 3 || Math.abs(moveY) > 3) {
                        int left = getLeft() + 0;
                        int top = (int) (getTop() + moveY);

                        int right = left + width;
                        int bottom = top + height;

                        if (left < 0) {
                            left = 0;
                            right = left + width;
                        } else if (right > maxWidth) {
                            right = maxWidth;
                            left = maxWidth - width;
                        }

                        // Crossing the top snaps the view below the status bar plus 44 dp rather
                        // than to 0. At the bottom, with a 1920 px screen height, 44 dp as 132 px
                        // and a 200 px view, the top stops at 1588.
                        if (top < 0) {
                            top = getStatusBarHeight() + DeviceUtil.dipToPx(context, 44);
                            bottom = top + height;
                        } else if (bottom > maxHeight - DeviceUtil.dipToPx(context, 44)) {
                            bottom = maxHeight - DeviceUtil.dipToPx(context, 44);
                            top = bottom - height;
                        }
                        this.layout(left, top, right, bottom);
                        isDrag = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setPressed(false);
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
            }
            // True while enabled, so later move and up events keep arriving; a disabled view is
            // never moved.
            return true;
        }
        return false;
    }

}
