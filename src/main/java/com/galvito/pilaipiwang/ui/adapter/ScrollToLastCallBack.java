/*
 * Receives the position being bound when a list nears its end.
 */
package com.galvito.pilaipiwang.ui.adapter;

public interface ScrollToLastCallBack {
    void onScrollToLast(Integer integer);
}
