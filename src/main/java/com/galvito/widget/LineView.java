/*
 * Draws one dashed straight line through the centre of the canvas clip bounds, either edge to edge
 * horizontally or top to bottom vertically, styled from XML attributes. The constructor reads the
 * attributes once and builds a reusable stroke Paint with a dash effect. onDraw resets the shared
 * Path and fills it from the clip rectangle each frame.
 */
package com.galvito.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galvito.R;

public class LineView extends View {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private int mOrientation = HORIZONTAL;
	private int mColor = Color.RED;
	private float mLineWidth = 1;
	private float mDashGap = 1;
	private float mDashWidth = 1;

	private Paint mPaint;

	private Path mPath;
	private Rect mRect;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by their index within the LineView styleable. The field initialisers
		// above are always overwritten here: missing dash sizes fall back to 0, line width to 1
		// and colour to red.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineView, 0, 0);
		try {
			mOrientation = a.getInt(0, 0);
			mColor = a.getColor(4, Color.RED);
			mDashGap = a.getDimension(1, 0);
			mDashWidth = a.getDimension(2, 0);
			mLineWidth = a.getDimension(3, 1);
		} finally {
			a.recycle();
		}
		PathEffect pathEffect = new DashPathEffect(new float[] { mDashWidth, mDashGap }, 1);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mColor);
		mPaint.setPathEffect(pathEffect);
		mPaint.setStrokeWidth(mLineWidth);

		mPath = new Path();
		mRect = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Skips drawing in the layout editor preview.
		if (isInEditMode()) {
			return;
		}
		canvas.getClipBounds(mRect);

		int startX = 0, startY = 0, endX = 0, endY = 0;
		// Any orientation value other than 0 or 1 leaves every coordinate at 0, giving a
		// zero-length path at the origin.
		switch (mOrientation) {
		case HORIZONTAL:
			startX = mRect.left;
			startY = mRect.centerY();
			endX = mRect.right;
			endY = startY;
			break;
		case VERTICAL:
			startX = mRect.centerX();
			startY = mRect.top;
			endX = startX;
			endY = mRect.bottom;
			break;
		default:
			break;
		}
		mPath.reset();
		mPath.moveTo(startX, startY);
		mPath.lineTo(endX, endY);
		canvas.drawPath(mPath, mPaint);
	}
}
