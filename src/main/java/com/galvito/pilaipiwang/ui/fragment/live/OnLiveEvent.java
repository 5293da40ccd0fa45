/*
 * Callback receiving an integer event code and a Bundle of parameters.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

import android.os.Bundle;

public interface OnLiveEvent{
    void onLiveEvent(int event, Bundle param);
}
