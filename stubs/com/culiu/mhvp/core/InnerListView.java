// Stand-in for MagicHeaderViewPager (com.culiu.mhvp.core, not served here): a ListView that registers with its outer scroller.
package com.culiu.mhvp.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class InnerListView extends ListView implements InnerScroller {
    private OuterScroller outerScroller;
    private int index;

    public InnerListView(Context context) {
        super(context);
    }

    public InnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void register2Outer(OuterScroller outerScroller, int index) {
        this.outerScroller = outerScroller;
        this.index = index;
        if (outerScroller != null) outerScroller.registerInnerScroller(index, this);
    }

    public int getIndex() {
        return index;
    }
}
