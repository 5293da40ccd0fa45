/*
 * RecyclerView that caps its height at a value read from the maxHeight layout attribute.
 */
package com.sydato.app.lib.uikit.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.app.lib.uikit.R;

public class PPMaxHeightRecyclerView extends RecyclerView {

    /**
     * Cap in pixels; zero or negative means no cap.
     */
    private int mMaxHeight;

    /**
     * Reads no attributes, so a view built in code keeps mMaxHeight at 0 and is never capped.
     */
    public PPMaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PPMaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public PPMaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize (Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PPMaxHeightRecyclerView);
        // match_parent and wrap_content come back as negative constants and so disable the cap.
        mMaxHeight = a.getLayoutDimension(R.styleable.PPMaxHeightRecyclerView_maxHeight, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST lets content shrink below the cap: with a 600px cap, 400px of items gives 400px,
        // while 900px stops at 600 and scrolls. The parent's spec is ignored whenever the cap
        // applies.
        heightSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
