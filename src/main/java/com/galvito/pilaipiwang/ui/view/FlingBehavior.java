/*
 * AppBarLayout behavior that sets the sign of each nested fling's vertical velocity from the
 * direction of the latest nested pre-scroll. For a negative fling from a RecyclerView it also
 * marks the fling as consumed when the first visible item is past the top few. The adjusted values
 * are then passed to the base behavior.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * desc : 根据滚动方向修正AppBarLayout的惯性滑动
 */

public class FlingBehavior extends AppBarLayout.Behavior {

    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    /**
     * True when the last onNestedPreScroll had dy > 0; a dy of 0 sets it false.
     */
    private boolean isPositive;

    public FlingBehavior() {
    }

    public FlingBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(
            @NonNull final CoordinatorLayout coordinatorLayout,
            @NonNull final AppBarLayout child,
            @NonNull final View target,
            final float velocityX,
            final float velocityY,
            boolean consumed
    ) {
        float velocity = velocityY;
        // Forces the velocity sign to follow isPositive: with isPositive false, velocityY 1200
        // becomes -1200; a zero velocity stays zero.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocity = velocity * -1;
        }
        if (target instanceof RecyclerView && velocity < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // The first attached child's adapter position shows how far the list is from its top;
            // position 5 is above the threshold of 3 and sets consumed true, while position 2 sets
            // it false.
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocity, consumed);
    }

    @Override
    public void onNestedPreScroll(
            @NonNull final CoordinatorLayout coordinatorLayout,
            @NonNull final AppBarLayout child,
            @NonNull final View target,
            final int dx,
            final int dy,
            @NonNull final int[] consumed
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the base call on every pre-scroll, so the next fling uses the latest
        // direction.
        isPositive = dy > 0;
    }

}
