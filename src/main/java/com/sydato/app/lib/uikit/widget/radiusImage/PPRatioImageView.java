/*
 * Image view whose height follows its measured width divided by a ratio. The ratio comes from the
 * ratio XML attribute in the two-argument constructor, or from setRatio.
 */
package com.sydato.app.lib.uikit.widget.radiusImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.app.lib.uikit.R;

public class PPRatioImageView extends AppCompatImageView {
    /**
     * Width-to-height ratio; 0 leaves measuring to the superclass unchanged.
     */
    private float mRatio = 0;

    public PPRatioImageView(Context context) {
        super(context);
    }

    public PPRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PPRatioImageView);
        mRatio = typedArray.getFloat(R.styleable.PPRatioImageView_ratio, 0);
        typedArray.recycle();
    }

    public PPRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Forces an exact height of width / ratio: a width of 300 with ratio 1.5 gives 200. With
        // ratio 0 the parent's height spec is kept.
        heightMeasureSpec = mRatio == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
