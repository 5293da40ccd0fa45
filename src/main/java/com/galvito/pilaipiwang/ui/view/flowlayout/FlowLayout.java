/*
 * Wrapping layout: onMeasure and onLayout walk the non-GONE children with the same rule, starting
 * a new line when a child's width plus margins would pass the inner width and the current line
 * already holds a child. mShowLine caps the number of lines. onMeasure stops at the cap, and
 * onLayout gives every child after it an empty rectangle. Children need MarginLayoutParams, which
 * the generateLayoutParams overrides supply.
 */
package com.galvito.pilaipiwang.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排，放不下换行；setShowLine 限制最多显示的行数，超出的子 View 不显示。
 */
public class FlowLayout extends ViewGroup {

    /**
     * Integer.MAX_VALUE means no cap.
     */
    private int mShowLine = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 最多显示几行，小于 1 不限制。 */
    public void setShowLine(int showLine) {
        // For example, 0 or -3 become unlimited; requestLayout runs measure and layout again with
        // the new cap.
        mShowLine = showLine < 1 ? Integer.MAX_VALUE : showLine;
        requestLayout();
    }

    /** true 时只显示一行。 */
    public void setOnlyLine(boolean onlyLine) {
        // false passes 0, which setShowLine turns into no limit.
        setShowLine(onlyLine ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no wrapping at all; otherwise the width minus padding is the
        // wrap limit.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, totalHeight = 0, usedWidth = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Measures each child against the parent's full specs with no space marked as used.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                // At the cap, the remaining children are neither measured nor counted in the width
                // or height.
                if (lines == mShowLine) break;
                lines++;
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last line's height, since heights are otherwise added only when a line breaks.
        totalHeight += lineHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        // An EXACTLY width is used as given; otherwise the widest line plus padding is passed
        // through resolveSize against the spec.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(usedWidth, widthMeasureSpec),
                resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge inside the padding, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, lines = 1;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as onMeasure, with x greater than the left padding meaning the line
            // is not empty. Once full, no child is tested again, so a smaller later child that
            // might fit is hidden too.
            if (!full && x > getPaddingLeft() && x + cw > maxRight) {
                if (lines == mShowLine) {
                    full = true;
                } else {
                    lines++;
                    x = getPaddingLeft();
                    y += lineHeight;
                    lineHeight = 0;
                }
            }
            if (full) {
                // 超出行数的子 View 不占位置
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass; any other kind is converted through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
