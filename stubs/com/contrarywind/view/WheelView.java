// Stand-in for Android-PickerView 4.1 (com.contrarywind / com.bigkoo.pickerview, not served here): draws the current item in the middle with its
// neighbours above and below; a tap above or below the middle moves one item and tells the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int currentItem;
    private boolean cyclic = true;
    private float lineSpacingMultiplier = 1.6f;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18f);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        if (currentItem >= getCount()) currentItem = Math.max(0, getCount() - 1);
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves without telling the listener (only the user's selection is told). */
    public void setCurrentItem(int currentItem) {
        // This stub clamps the index into the adapter's range. The library's wheel stores the
        // given index as it is.
        this.currentItem = Math.max(0, Math.min(currentItem, Math.max(0, getCount() - 1)));
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** In sp. */
    public void setTextSize(float size) {
        // This stub scales by the user's font scale as well. The library's wheel multiplies the
        // size by the screen density only.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        if (multiplier > 0) lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    private String textOf(Object item) {
        if (item == null) return "";
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) return;
        float itemH = itemHeight();
        float centerY = getHeight() / 2f;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * itemH - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(textOf(adapter.getItem(index)), getWidth() / 2f, y, paint);
        }
    }

    /**
     * In this stub only ACTION_UP moves the wheel, by the rounded number of rows between the touch
     * and the centre, and the listener is told at once. The library's wheel scrolls and flings
     * with the finger and tells the listener after the scroll settles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int count = getCount();
        if (count == 0) return true;
        float delta = (event.getY() - getHeight() / 2f) / itemHeight();
        int step = Math.round(delta);
        if (step == 0) return true;
        int target = currentItem + step;
        if (cyclic) target = ((target % count) + count) % count;
        else target = Math.max(0, Math.min(target, count - 1));
        if (target != currentItem) {
            currentItem = target;
            invalidate();
            if (listener != null) listener.onItemSelected(target);
        }
        return true;
    }
}
