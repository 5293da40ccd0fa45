/*
 * Connects the views of a LiveRoomFragment's layout to its fields and routes clicks on the
 * next-live, close and previous-live views to its onViewClick. The constructor looks up each view
 * by id and fails when a required one is absent. It also keeps the three clickable views so that
 * unbind can later detach their listeners. unbind nulls every bound field and listener, and may be
 * called only once per binding.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;

public final class LiveRoomFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind is called; a null value afterwards marks the binding as cleared.
   */
  private LiveRoomFragment target;

  private View nextLiveView;

  private View closeView;

  private View preLiveView;

  public LiveRoomFragment_ViewBinding(final LiveRoomFragment target, View source) {
    this.target = target;

    View view;
    target.mLiveViewContainer = Utils.findRequiredViewAsType(source, R.id.fl_live_view_container, "field 'mLiveViewContainer'", FrameLayout.class);
    target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.viewpager2, "field 'mViewPager2'", ViewPager2.class);
    target.mLiveRoomStateContainer = Utils.findRequiredView(source, R.id.v_live_room_states_container, "field 'mLiveRoomStateContainer'");
    target.mStatusContainer = Utils.findRequiredView(source, R.id.v_live_status_container, "field 'mStatusContainer'");
    target.mStatusAvaterIv = Utils.findRequiredViewAsType(source, R.id.iv_status_store_avater, "field 'mStatusAvaterIv'", PUIRoundImageView.class);
    target.mStatusStoreNameTv = Utils.findRequiredViewAsType(source, R.id.tv_status_store_name, "field 'mStatusStoreNameTv'", TextView.class);
    target.mStatusDescTv = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'mStatusDescTv'", TextView.class);
    target.mStatusOperateContainer = Utils.findRequiredView(source, R.id.ll_status_operate_containr, "field 'mStatusOperateContainer'");
    target.mLiveCoverBluredIv = Utils.findRequiredViewAsType(source, R.id.iv_live_cover_blured, "field 'mLiveCoverBluredIv'", ImageView.class);
    // The same view is stored in mNextRoomTv and also given a click listener.
    view = Utils.findRequiredView(source, R.id.tv_next_live, "field 'mNextRoomTv' and method 'onViewClick'");
    target.mNextRoomTv = Utils.castView(view, R.id.tv_next_live, "field 'mNextRoomTv'", TextView.class);
    nextLiveView = view;
    // The debouncing listener drops a click that arrives right after another one, so rapid taps do
    // not call onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The close and previous-live views get only a click handler, with no field.
    view = Utils.findRequiredView(source, R.id.iv_live_room_close, "method 'onViewClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pre_live, "method 'onViewClick'");
    preLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LiveRoomFragment target = this.target;
    // A second call to unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLiveViewContainer = null;
    target.mViewPager2 = null;
    target.mLiveRoomStateContainer = null;
    target.mStatusContainer = null;
    target.mStatusAvaterIv = null;
    target.mStatusStoreNameTv = null;
    target.mStatusDescTv = null;
    target.mStatusOperateContainer = null;
    target.mLiveCoverBluredIv = null;
    target.mNextRoomTv = null;

    // The listeners are removed so the views no longer hold a reference to the fragment.
    nextLiveView.setOnClickListener(null);
    nextLiveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    preLiveView.setOnClickListener(null);
    preLiveView = null;
  }
}
