/*
 * Runs a small touch state machine on top of GridView. ACTION_DOWN records the point and the item
 * and schedules mStartDrag after the long-press timeout; moving past the touch slop cancels it,
 * and otherwise the runnable lifts the item's view and sets mDragging. While dragging, each move
 * translates that view with the finger and onInterceptTouchEvent keeps the events. UP or CANCEL
 * hands over to endDrag, which restores the view and reports a reorder only for a valid, movable
 * and different target. mDownPosition, the down point, mDragView and mDragging carry state between
 * these steps.
 */
package com.sydato.app.bundle.addphoto.dragsortgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items are reordered by a long press and a drag: the pressed item follows the finger
 * and, where it is let go, the adapter (a DragSortAdapter) gets onReOrderContent(origin, target).
 */
public class DragSortGridView extends GridView {

    /**
     * The adapter implements this; it is not set on the view, and endDrag finds it by checking
     * getAdapter() with instanceof.
     */
    public interface OnReorderContentListener {
        void onReOrderContent(int origin, int cur);
    }

    /**
     * onDragBegin fires when an item is lifted, and onDragEnd after each lifted drag ends, whether
     * or not a reorder was reported.
     */
    public interface OnDragAndDropListener {
        void onDragBegin();

        void onDragEnd();
    }

    /**
     * Read only on ACTION_DOWN, so turning it off does not stop an item that is already lifted.
     */
    private boolean mDragSortEnabled = true;
    /** Items before this position stay where they are: they neither start a drag nor take a drop. */
    private int mEnabledPosition = 0;
    private OnDragAndDropListener mOnDragAndDropListener;
    /**
     * Read once from ViewConfiguration; a finger that moves farther than this on either axis
     * before the long press fires cancels the lift.
     */
    private final int mTouchSlop;
    private int mDownPosition = INVALID_POSITION;
    private float mDownX;
    private float mDownY;
    private View mDragView;
    private boolean mDragging;

    private final Runnable mStartDrag = new Runnable() {
        @Override
        public void run() {
            // Adapter positions count all items but children are only the visible ones, so the
            // first visible position is subtracted: item 7 with first visible 4 is child 3. If the
            // item has scrolled out of view, the child is null and no drag starts.
            mDragView = getChildAt(mDownPosition - getFirstVisiblePosition());
            if (mDragView == null) {
                return;
            }
            mDragging = true;
            // bringToFront draws the lifted item above its neighbours while it is moved over them.
            mDragView.bringToFront();
            mDragView.setAlpha(0.7f);
            // Stops a scrolling parent from taking the gesture once the drag has begun.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mOnDragAndDropListener != null) {
                mOnDragAndDropListener.onDragBegin();
            }
        }
    };

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public DragSortGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragSortEnabled(boolean enabled) {
        mDragSortEnabled = enabled;
    }

    public void setEnabledPosition(int position) {
        mEnabledPosition = position;
    }

    public void setOnDragAndDropListener(OnDragAndDropListener listener) {
        mOnDragAndDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, the grid takes every event from its children, so the drag keeps receiving
        // moves.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                // Only a press on an item at or past mEnabledPosition arms the lift; a press on a
                // gap (INVALID_POSITION) or on a fixed leading item does not.
                if (mDragSortEnabled && mDownPosition != INVALID_POSITION && mDownPosition >= mEnabledPosition) {
                    postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Offsets are measured from the down point, so the view moves exactly as far
                    // as the finger has since the press.
                    mDragView.setTranslationX(ev.getX() - mDownX);
                    mDragView.setTranslationY(ev.getY() - mDownY);
                    return true;
                }
                // Either axis past the slop cancels the pending lift, so the gesture goes on as an
                // ordinary scroll.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    removeCallbacks(mStartDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancels a lift that is still pending, so a short tap never starts a drag later.
                removeCallbacks(mStartDrag);
                if (mDragging) {
                    mDragView.setTranslationX(0);
                    mDragView.setTranslationY(0);
                    int target = ev.getActionMasked() == MotionEvent.ACTION_UP
                            ? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
                    endDrag(target);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag(int target) {
        mDragging = false;
        mDragView.setTranslationX(0);
        mDragView.setTranslationY(0);
        mDragView.setAlpha(1f);
        // Cleared so the next drag looks up the view for its own position.
        mDragView = null;
        ListAdapter adapter = getAdapter();
        // A drop on a gap, on a fixed leading item or back on the start reports nothing. With
        // mEnabledPosition 1, dragging item 3 onto 0 is ignored, while onto 1 calls
        // onReOrderContent(3, 1).
        if (target != INVALID_POSITION && target >= mEnabledPosition && target != mDownPosition && adapter instanceof OnReorderContentListener) {
            ((OnReorderContentListener) adapter).onReOrderContent(mDownPosition, target);
        }
        if (mOnDragAndDropListener != null) {
            mOnDragAndDropListener.onDragEnd();
        }
    }
}
