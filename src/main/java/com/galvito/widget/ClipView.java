/*
 * Draws a crop overlay: a 0xaa000000 translucent mask covers the whole view except a centred
 * square, and 2-pixel white lines outline that square. The square's side is the view width minus
 * twice BORDERDISTANCE. All the geometry is recomputed from the current size on every draw.
 */
package com.galvito.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
	/**
	 * Gap in pixels between each side edge of the view and the square.
	 */
	public static final int BORDERDISTANCE = 50;

	private Paint mPaint = new Paint();

	public ClipView(Context context) {
		this(context, null);
	}

	public ClipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// For a 1080x1920 view the side is 980, so the square spans rows 470 to 1450 and columns
		// 50 to 1030. The four rects are the bands above, below, left and right of it.
		int borderlength = width - 2 * BORDERDISTANCE;
		mPaint.setColor(0xaa000000);
		canvas.drawRect(0, 0, width, (height - borderlength) / 2, mPaint);
		canvas.drawRect(0, (height + borderlength) / 2, width, height, mPaint);
		canvas.drawRect(0, (height - borderlength) / 2, BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawRect(borderlength + BORDERDISTANCE, (height - borderlength) / 2, width, (height + borderlength) / 2,
				mPaint);

		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(2);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, width - BORDERDISTANCE,
				(height - borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height + borderlength) / 2, width - BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
		canvas.drawLine(BORDERDISTANCE, (height - borderlength) / 2, BORDERDISTANCE, (height + borderlength) / 2, mPaint);
		canvas.drawLine(width - BORDERDISTANCE, (height - borderlength) / 2, width - BORDERDISTANCE,
				(height + borderlength) / 2, mPaint);
	}
}
