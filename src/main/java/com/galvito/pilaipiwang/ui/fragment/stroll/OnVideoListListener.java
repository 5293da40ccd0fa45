/*
 * Callback contract through which a video list asks its host for shared state: a Handler, the
 * collect flag, the current position, the played items and a bottom banner for each position.
 */
package com.galvito.pilaipiwang.ui.fragment.stroll;

import android.os.Handler;

import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.model.talent.TalentStroll;

import java.util.ArrayList;

public interface OnVideoListListener {
    Handler getHandler();
    boolean isCollect();
    int currentPosition();
    ArrayList<TalentStroll> getPlayedList();
    CustomerService getBottomBanner(int position);
}
