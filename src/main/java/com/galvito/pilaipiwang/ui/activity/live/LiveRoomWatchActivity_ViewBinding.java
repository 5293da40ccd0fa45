/*
 * Assigns a LiveRoomWatchActivity's ViewPager2 and frame-layout fields from views looked up by id,
 * and nulls them again in unbind.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.live.UnsaveChildStateFrameLayout;

public final class LiveRoomWatchActivity_ViewBinding implements Unbinder {
  private LiveRoomWatchActivity target;

  public LiveRoomWatchActivity_ViewBinding(LiveRoomWatchActivity target) {
    // Searches under the window's decor view, so the activity's content must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * No listeners are attached here, so unbind only has fields to clear.
   */
  public LiveRoomWatchActivity_ViewBinding(LiveRoomWatchActivity target, View source) {
    this.target = target;

    target.mLiveRoomPageView = Utils.findRequiredViewAsType(source, R.id.viewpage2, "field 'mLiveRoomPageView'", ViewPager2.class);
    target.mUnsaveChildStateFl = Utils.findRequiredViewAsType(source, R.id.fl_unsave_child_state, "field 'mUnsaveChildStateFl'", UnsaveChildStateFrameLayout.class);
  }

  @Override
  public void unbind() {
    LiveRoomWatchActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveRoomPageView = null;
    target.mUnsaveChildStateFl = null;
  }
}
