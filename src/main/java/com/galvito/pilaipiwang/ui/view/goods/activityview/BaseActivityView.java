/*
 * Base FrameLayout for promotion views; it holds an optional TimeFinishListener that the countdown
 * subclasses notify when their timer ends.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseActivityView extends FrameLayout {


    protected TimeFinishListener mListener;

    public BaseActivityView(Context context) {
        super(context);
    }

    public void setTimeFinishListener(TimeFinishListener listener) {
        this.mListener = listener;
    }
}
