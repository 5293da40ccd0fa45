/*
 * FlowLayout set to one line by its constructor, so children that do not fit on the first line get
 * an empty rectangle.
 */
package com.galvito.pilaipiwang.ui.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 只显示一行的流式布局：放不下的标签不显示。
 */
public class SingleLineFlowLayout extends FlowLayout {

    public SingleLineFlowLayout(Context context) {
        this(context, null);
    }

    public SingleLineFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowLine(1);
    }
}
