/*
 * A single-method callback with no arguments and no return value.
 */
package com.galvito.pilaipiwang.ui.fragment.listener;

public interface OnRecommendLoadListener {

    void onPullLoadData();

}
