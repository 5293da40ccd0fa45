/*
 * A HorizontalRecycleView, horizontal by default, that ignores its children's requests to stop
 * intercepting touches.
 */
package com.galvito.pilaipiwang.ui.view.myrecycleview;

import android.content.Context;
import android.util.AttributeSet;

public class FeedRootRecyclerView extends HorizontalRecycleView {

    public FeedRootRecyclerView(Context context) {
        this(context, null);
    }

    public FeedRootRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FeedRootRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The empty body neither sets this view's flag nor forwards the request upward, so this view
     * and its parents keep getting onInterceptTouchEvent calls.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //忽略子view的禁止拦截请求，不向父布局传递
    }

}
