/*
 * Draws a filled circle that blinks: a Handler message with what 0 toggles the paint between a
 * fixed color and transparent every 800 ms and redraws. The loop starts when the view is attached
 * to a window, or on the first draw if it has not started yet, and stops when the view is
 * detached. Before each start any pending message is removed, so only one loop runs at a time.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.galvito.pilaipiwang.R;

/**
 * desc :  呼吸灯
 */

public class BreathLampView extends View {

    private Paint mPaint;
    /** 呼吸灯的开关 */
    private Boolean isActivate = true;
    /**
     * Set once the loop has been started, so onDraw starts it at most once; onAttachedToWindow
     * restarts the loop on every attach regardless of this flag.
     */
    private Boolean isCreate = false;
    private Context mContext;

    /**
     * 开启呼吸效果
     */
    private Handler breathHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                setBreath();
                // Re-posts itself, so the loop runs until removeMessages(0) is called; each cycle
                // is one toggle, so a full on-off period is 1600 ms.
                sendEmptyMessageDelayed(0, 800);
            }
        }
    };

    public BreathLampView(Context context) {
        super(context);
        init(context);
    }

    public BreathLampView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public BreathLampView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.text_color_FB001F));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (breathHandler != null) {
            if (breathHandler.hasMessages(0))
                breathHandler.removeMessages(0);
            breathHandler.sendEmptyMessageDelayed(0, 800);
            isCreate = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (breathHandler != null)
            breathHandler.removeMessages(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radius is half the larger side by integer division, with the center at (radius, radius);
        // a 41 x 41 view gives 41 / 2 = 20, so a circle of radius 20 centered at (20, 20).
        float width = Math.max(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        canvas.drawCircle(width, width, width, mPaint);
        if (!isCreate) {
            if (breathHandler.hasMessages(0)) {
                breathHandler.removeMessages(0);
            }
            breathHandler.sendEmptyMessageDelayed(0, 800);
            isCreate = true;
        }
    }


    /**
     * 设置呼吸效果
     */
    public void setBreath() {
        // The field starts true, so the first call turns the circle transparent.
        isActivate = !isActivate;
        if (isActivate) {
            mPaint.setColor(mContext.getResources().getColor(R.color.text_color_FB001F));
        } else {
            mPaint.setColor(Color.TRANSPARENT);
        }
        invalidate();
    }
}
