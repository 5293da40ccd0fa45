/*
 * Single-method callback that tells a holder a countdown has run out.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

public interface TimeFinishListener {
    void onFinish();
}
