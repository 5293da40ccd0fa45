/*
 * Custom view drawing a filled, anti-aliased triangle of one color that points up, down, left or
 * right. Size, color and direction come from SanJiaoView XML attributes, with defaults of black,
 * 100 by 100 pixels and pointing down. The view always measures to that fixed size, and onDraw
 * traces three corners of its box.
 */
package com.galvito.pilaipiwang.tencent.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.galvito.pilaipiwang.R;

public class ChatSanJiaoView extends View {
    /**
     * These values are compared with the integer read from the direction attribute; any other
     * value draws as BOTTOM.
     */
    private final int TOP = 0;
    private final int BOTTOM = 1;
    private final int RIGHT = 2;
    private final int LEFT = 3;

    private Paint mPaint = new Paint();//画笔

    private int color = Color.BLACK;
    private int width = 100;
    private int height = 100;
    private int direction = BOTTOM;



    /**
     * Instances created in code keep the field defaults: black, 100 by 100, pointing down.
     */
    public ChatSanJiaoView(Context context) {
        super(context);
    }

    public ChatSanJiaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SanJiaoView,
                0, 0);
        color = a.getColor(R.styleable.SanJiaoView_color, Color.BLACK);
        // getDimension returns pixels as a float, and the cast truncates, e.g. 10.5 becomes 10.
        width = (int) a.getDimension(R.styleable.SanJiaoView_width, 100);
        height = (int) a.getDimension(R.styleable.SanJiaoView_height, 100);
        direction = a.getInt(R.styleable.SanJiaoView_direction, BOTTOM);
        a.recycle();
    }

    /**
     * Only stores the value; the triangle changes the next time onDraw runs.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden, so the size is always width by height
        // whatever the layout asks.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(color);//设置画笔颜色
        mPaint.setStyle(Paint.Style.FILL); //充满
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果



        // A new path is built on each draw; e.g. RIGHT with width 100 and height 60 gives corners
        // (0,0), (100,30) and (0,60).
        Path path = new Path();

        // Triangle filling the width by height bounds, with its tip pointing toward direction.
        switch (direction) {
            case TOP:
                path.moveTo(width / 2f, 0);
                path.lineTo(0, height);
                path.lineTo(width, height);
                break;
            case RIGHT:
                path.moveTo(0, 0);
                path.lineTo(width, height / 2f);
                path.lineTo(0, height);
                break;
            case LEFT:
                path.moveTo(width, 0);
                path.lineTo(0, height / 2f);
                path.lineTo(width, height);
                break;
            case BOTTOM:
            default:
                path.moveTo(0, 0);
                path.lineTo(width, 0);
                path.lineTo(width / 2f, height);
                break;
        }
        path.close();
        canvas.drawPath(path, mPaint);
    }
}
