/*
 * Holds only the ScrollableContainer interface, through which a page hands over its scrolling
 * view.
 */
package com.galvito.pilaipiwang.ui.view.scrollablelayout;

import android.view.View;

/**
 * 可滚动区域的约定：页面交出自己可滚动的 View。
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
