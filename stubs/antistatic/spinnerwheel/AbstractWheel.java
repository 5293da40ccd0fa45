// Stand-in for android-spinnerwheel (antistatic.spinnerwheel, not served here): a vertical list of the adapter's items around the
// current one (the current one in the middle, tapping a neighbour makes it current); a change of the
// current item is told to the changing listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

/**
 * This stub shows at most five item views and moves only through setCurrentItem or a tap on one of
 * them; unlike the library's wheel, it has no scrolling or flinging by drag.
 */
public abstract class AbstractWheel extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) currentItem = Math.max(0, count - 1);
        showItems();
    }

    public AbstractWheelAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        index = Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = index;
        showItems();
        if (old != index) {
            for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemsCount();
        int half = VISIBLE_ITEMS / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) continue;
            View item = adapter.getItem(i, null, this);
            if (item == null) continue;
            if (item.getParent() != null) ((android.view.ViewGroup) item.getParent()).removeView(item);
            final int index = i;
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            item.setSelected(i == currentItem);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
