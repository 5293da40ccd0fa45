/*
 * Subclass of the FlycoTabLayout CommonTabLayout that adds nothing but its two constructors, which
 * pass straight to the parent.
 */
package com.galvito.pilaipiwang.ui.view.flycotablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * FlycoTabLayout 的 CommonTabLayout，保留本包名供布局与调用方使用。
 */
public class CommonTabLayout extends com.flyco.tablayout.CommonTabLayout {

    public CommonTabLayout(Context context) {
        super(context);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
