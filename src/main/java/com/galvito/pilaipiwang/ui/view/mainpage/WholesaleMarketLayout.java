/*
 * Declares a LinearLayout subclass whose three constructors only pass their arguments to the
 * parent, so it lays out children exactly as a plain LinearLayout.
 */
package com.galvito.pilaipiwang.ui.view.mainpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WholesaleMarketLayout extends LinearLayout {
    public WholesaleMarketLayout(Context context) {
        super(context);
    }

    public WholesaleMarketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WholesaleMarketLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
