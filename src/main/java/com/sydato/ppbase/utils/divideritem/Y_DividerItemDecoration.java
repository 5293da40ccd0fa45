/*
 * Subclasses supply getDivider for each adapter position. getItemOffsets reserves each side's
 * width in pixels as the item's inset, and onDraw paints each present side as a filled rectangle
 * in that reserved gap, shortened by its start and end paddings. Both passes call getDivider, so
 * it should give the same sides for a position each time and must not return null. Widths and
 * paddings are converted from dp with the same rounding.
 */
package com.sydato.ppbase.utils.divideritem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives each item the room of its divider's side lines (getDivider, by adapter position) and
 * paints them in their colours beside the item.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Context mContext;
    /**
     * One paint is reused for every rectangle; draw sets its colour before each fill.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Y_DividerItemDecoration(Context context) {
        mContext = context;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        // Adds 0.5 before truncating, so 1 dp at density 2.75 gives 3 px (2.75 + 0.5 = 3.25).
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private int width(Y_SideLine line) {
        // A null side or one with isHave false counts as 0, which reserves no room and also skips
        // its drawing.
        return line != null && line.isHave ? px(line.widthDp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position, so they get no inset.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        Y_Divider divider = getDivider(position);
        outRect.set(width(divider.leftSideLine), width(divider.topSideLine), width(divider.rightSideLine), width(divider.bottomSideLine));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Y_Divider divider = getDivider(position);
            Y_SideLine left = divider.leftSideLine;
            if (width(left) > 0) {
                // The left bar fills the reserved gap just outside the child's left edge, from its
                // top plus start padding to its bottom minus end padding.
                draw(c, left.color, child.getLeft() - width(left), child.getTop() + px(left.startPaddingDp),
                        child.getLeft(), child.getBottom() - px(left.endPaddingDp));
            }
            Y_SideLine top = divider.topSideLine;
            if (width(top) > 0) {
                draw(c, top.color, child.getLeft() + px(top.startPaddingDp), child.getTop() - width(top),
                        child.getRight() - px(top.endPaddingDp), child.getTop());
            }
            Y_SideLine right = divider.rightSideLine;
            if (width(right) > 0) {
                draw(c, right.color, child.getRight(), child.getTop() + px(right.startPaddingDp),
                        child.getRight() + width(right), child.getBottom() - px(right.endPaddingDp));
            }
            Y_SideLine bottom = divider.bottomSideLine;
            if (width(bottom) > 0) {
                // Horizontal sides run from left plus start padding to right minus end padding;
                // the bottom one sits just below the child's bottom edge.
                draw(c, bottom.color, child.getLeft() + px(bottom.startPaddingDp), child.getBottom(),
                        child.getRight() - px(bottom.endPaddingDp), child.getBottom() + width(bottom));
            }
        }
    }

    private void draw(Canvas c, int color, int left, int top, int right, int bottom) {
        mPaint.setColor(color);
        c.drawRect(left, top, right, bottom, mPaint);
    }
}
