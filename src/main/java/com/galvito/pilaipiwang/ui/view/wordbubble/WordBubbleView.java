package com.galvito.pilaipiwang.ui.view.wordbubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root view of layout_default_bubble_view, the container of a word bubble that
 * WordBubbleViewFactory inflates.
 */
public class WordBubbleView extends LinearLayout {

    public WordBubbleView(Context context) {
        super(context);
    }

    public WordBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
