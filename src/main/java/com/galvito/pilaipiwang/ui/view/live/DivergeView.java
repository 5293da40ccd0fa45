/*
 * View with no behavior beyond its constructor, holding the DivergeViewProvider interface, which
 * maps an object to a Bitmap.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/**
 * 点赞发散动画视图；礼物图片由 {@link DivergeViewProvider} 按序号提供
 */
public class DivergeView extends View {

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DivergeViewProvider {
        Bitmap getBitmap(Object obj);
    }
}
