/*
 * Looks up views by id under a root view, stores them on a LiveRoomLogicFragment, and wires their
 * clicks to that fragment, then undoes both. The constructor assigns each typed field on target.
 * For each clickable view it attaches a debouncing listener that forwards to target.onViewClick,
 * and one container also forwards long clicks to onButtonLongClick. Every view that gets a
 * listener is also kept in a private field here, so unbind can detach the listener later. unbind
 * may be called only once; after it, all of target's bound fields are null.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.chatview.LiveRoomAnimationView;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;

/**
 * One instance serves a single bind and unbind cycle for one target.
 */
public final class LiveRoomLogicFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; null means the bindings were
   * already released.
   */
  private LiveRoomLogicFragment target;

  /**
   * view7f0919f5 and the fields after it each keep a view this binding gave a listener. Many of
   * those views are not stored on target, so without these fields unbind could not reach them.
   */
  private View view7f0919f5;

  private View view7f09116b;

  private View view7f090b64;

  private View view7f0915c0;

  private View view7f090f6b;

  private View view7f0902d3;

  private View view7f0908f0;

  private View view7f090527;

  private View view7f091ba8;

  private View view7f090f6c;

  private View view7f090f67;

  private View view7f09085f;

  private View view7f091b83;

  private View view7f0917e5;

  private View view7f090f64;

  public LiveRoomLogicFragment_ViewBinding(final LiveRoomLogicFragment target, View source) {
    this.target = target;

    // Reused for every view that needs a listener, whether or not target also keeps it in a field.
    View view;
    // findRequiredView throws IllegalStateException, quoting the description, when the id is
    // absent under source. Fields assigned before a failed lookup stay set on target.
    target.mStatusBarV = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarV'");
    // findRequiredViewAsType also checks the type and fails the same way if the view found is not
    // an ImageView.
    target.mStoreAvaterIv = Utils.findRequiredViewAsType(source, R.id.iv_store_avater, "field 'mStoreAvaterIv'", ImageView.class);
    target.mStoreNameTv = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'mStoreNameTv'", TextView.class);
    target.mStoreLiveViewsTv = Utils.findRequiredViewAsType(source, R.id.tv_room_views, "field 'mStoreLiveViewsTv'", TextView.class);
    target.mTvQuan = Utils.findRequiredViewAsType(source, R.id.tv_quan, "field 'mTvQuan'", TextView.class);
    // A view that needs both a field and a listener is fetched untyped once, then cast for the
    // field and kept for unbind. The description names both uses so an error message shows what
    // needed it.
    view = Utils.findRequiredView(source, R.id.tv_store_follow, "field 'mStoreFollowTv' and method 'onViewClick'");
    // castView reports a wrong type as IllegalStateException rather than a bare
    // ClassCastException.
    target.mStoreFollowTv = Utils.castView(view, R.id.tv_store_follow, "field 'mStoreFollowTv'", TextView.class);
    view7f0919f5 = view;
    // DebouncingOnClickListener ignores further taps until clicks are re-enabled on the main
    // thread, so a quick double tap reaches onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every click listener here calls the same onViewClick with the clicked view, so that view
        // is what tells the sources apart.
        target.onViewClick(p0);
      }
    });
    target.mAdsLiveTagIv = Utils.findRequiredViewAsType(source, R.id.iv_ads_live_tag, "field 'mAdsLiveTagIv'", ImageView.class);
    target.mGroupNotificationContainer = Utils.findRequiredView(source, R.id.v_notice_container, "field 'mGroupNotificationContainer'");
    target.mGroupNotificationTv = Utils.findRequiredViewAsType(source, R.id.tv_group_notification, "field 'mGroupNotificationTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_store_coupon_container, "field 'mStoreCouponContainer' and method 'onViewClick'");
    // Container fields are typed as plain View, so the looked-up view is assigned without a cast.
    target.mStoreCouponContainer = view;
    view7f09116b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mCouponSmallLav = Utils.findRequiredViewAsType(source, R.id.lav_coupon_small, "field 'mCouponSmallLav'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.ll_center_goods_container, "field 'mCenterGoodsContainer' and method 'onViewClick'");
    target.mCenterGoodsContainer = view;
    view7f090b64 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mCenterGoodsAvaterIv = Utils.findRequiredViewAsType(source, R.id.iv_center_goods_avater, "field 'mCenterGoodsAvaterIv'", ImageView.class);
    target.mCenterGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.tv_center_goods_name, "field 'mCenterGoodsNameTv'", TextView.class);
    target.mCenterGoodsNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_center_goods_number, "field 'mCenterGoodsNumberTv'", TextView.class);
    target.mCenterGoodsPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_center_goods_price, "field 'mCenterGoodsPriceTv'", TextView.class);
    target.mCenterGoodsOriginalPriceTv = Utils.findRequiredViewAsType(source, R.id.tv_center_goods_original_price, "field 'mCenterGoodsOriginalPriceTv'", TextView.class);
    target.mLiveRoomAnimationView = Utils.findRequiredViewAsType(source, R.id.live_room_anmation_view, "field 'mLiveRoomAnimationView'", LiveRoomAnimationView.class);
    target.mChatMsgLayoutFl = Utils.findRequiredView(source, R.id.fl_chat_msg_layout, "field 'mChatMsgLayoutFl'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_chat_new_msg_num, "field 'mChatNewMsgNumTv' and method 'onViewClick'");
    target.mChatNewMsgNumTv = Utils.castView(view, R.id.tv_chat_new_msg_num, "field 'mChatNewMsgNumTv'", TextView.class);
    view7f0915c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mLoginBarContainer = Utils.findRequiredView(source, R.id.ll_login_bar_container, "field 'mLoginBarContainer'");
    view = Utils.findRequiredView(source, R.id.pp_live_play_full_reduce, "field 'mFullReduceContainerRl' and method 'onViewClick'");
    target.mFullReduceContainerRl = view;
    view7f090f6b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mFullReduceTv = Utils.findRequiredViewAsType(source, R.id.tv_show_return_full_price, "field 'mFullReduceTv'", TextView.class);
    target.mFloatAdsContainer = Utils.findRequiredView(source, R.id.rl_float_ads, "field 'mFloatAdsContainer'");
    target.mFreeShippingWordsContainer = Utils.findRequiredView(source, R.id.ll_free_shipping_words_container, "field 'mFreeShippingWordsContainer'");
    target.mFreeShippingWordsTv = Utils.findRequiredViewAsType(source, R.id.tv_free_shipping_words, "field 'mFreeShippingWordsTv'", TextView.class);
    target.mRlLiveBoard = Utils.findRequiredViewAsType(source, R.id.rl_live_board, "field 'mRlLiveBoard'", PUILinearLayout.class);
    target.mIvLiveBoardMore = Utils.findRequiredViewAsType(source, R.id.iv_live_board_more, "field 'mIvLiveBoardMore'", ImageView.class);
    target.mIvLiveBoard3 = Utils.findRequiredViewAsType(source, R.id.iv_live_board_3, "field 'mIvLiveBoard3'", ImageView.class);
    target.mIvLiveBoard2 = Utils.findRequiredViewAsType(source, R.id.iv_live_board_2, "field 'mIvLiveBoard2'", ImageView.class);
    target.mIvLiveBoard1 = Utils.findRequiredViewAsType(source, R.id.iv_live_board_1, "field 'mIvLiveBoard1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cl_user_store_level_icon, "field 'mUserStoreLevelIconLayout' and method 'onViewClick'");
    target.mUserStoreLevelIconLayout = view;
    view7f0902d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // From here on the views get a listener only and target has no field for them. The view7f...
    // field is then the only reference this binding keeps for unbind.
    view = Utils.findRequiredView(source, R.id.iv_live_room_close, "method 'onViewClick'");
    view7f0908f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // This container takes both a click and a long click, and unbind clears both.
    view = Utils.findRequiredView(source, R.id.fl_store_container, "method 'onViewClick' and method 'onButtonLongClick'");
    view7f090527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Unlike the click listeners, the long-click listener is not debounced.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onButtonLongClick(p0);
        // Returning true consumes the long press, so lifting the finger does not also fire the
        // click listener and onViewClick.
        return true;
      }
    });
    view = Utils.findRequiredView(source, R.id.v_store_follow_coupon, "method 'onViewClick'");
    view7f091ba8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pp_live_play_goods, "method 'onViewClick'");
    view7f090f6c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pp_live_play_chat, "method 'onViewClick'");
    view7f090f67 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_float_ads_close, "method 'onViewClick'");
    view7f09085f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_live_share, "method 'onViewClick'");
    view7f091b83 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onViewClick'");
    view7f0917e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Last lookup; once it succeeds, every listener that unbind clears is in place.
    view = Utils.findRequiredView(source, R.id.pp_live_order, "method 'onViewClick'");
    view7f090f64 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local before nulling the field lets the method clear the fragment's
    // fields while any repeated call sees null.
    LiveRoomLogicFragment target = this.target;
    // A second unbind fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields stops the fragment from holding on to the views after unbinding.
    target.mStatusBarV = null;
    target.mStoreAvaterIv = null;
    target.mStoreNameTv = null;
    target.mStoreLiveViewsTv = null;
    target.mTvQuan = null;
    target.mStoreFollowTv = null;
    target.mAdsLiveTagIv = null;
    target.mGroupNotificationContainer = null;
    target.mGroupNotificationTv = null;
    target.mStoreCouponContainer = null;
    target.mCouponSmallLav = null;
    target.mCenterGoodsContainer = null;
    target.mCenterGoodsAvaterIv = null;
    target.mCenterGoodsNameTv = null;
    target.mCenterGoodsNumberTv = null;
    target.mCenterGoodsPriceTv = null;
    target.mCenterGoodsOriginalPriceTv = null;
    target.mLiveRoomAnimationView = null;
    target.mChatMsgLayoutFl = null;
    target.mRecyclerView = null;
    target.mChatNewMsgNumTv = null;
    target.mLoginBarContainer = null;
    target.mFullReduceContainerRl = null;
    target.mFullReduceTv = null;
    target.mFloatAdsContainer = null;
    target.mFreeShippingWordsContainer = null;
    target.mFreeShippingWordsTv = null;
    target.mRlLiveBoard = null;
    target.mIvLiveBoardMore = null;
    target.mIvLiveBoard3 = null;
    target.mIvLiveBoard2 = null;
    target.mIvLiveBoard1 = null;
    target.mUserStoreLevelIconLayout = null;

    // Each anonymous listener captures target, so a view that outlives this call would otherwise
    // keep the fragment reachable. The listener is detached before the reference is dropped.
    view7f0919f5.setOnClickListener(null);
    view7f0919f5 = null;
    view7f09116b.setOnClickListener(null);
    view7f09116b = null;
    view7f090b64.setOnClickListener(null);
    view7f090b64 = null;
    view7f0915c0.setOnClickListener(null);
    view7f0915c0 = null;
    view7f090f6b.setOnClickListener(null);
    view7f090f6b = null;
    view7f0902d3.setOnClickListener(null);
    view7f0902d3 = null;
    view7f0908f0.setOnClickListener(null);
    view7f0908f0 = null;
    view7f090527.setOnClickListener(null);
    // This view's long-click listener is removed as well.
    view7f090527.setOnLongClickListener(null);
    view7f090527 = null;
    view7f091ba8.setOnClickListener(null);
    view7f091ba8 = null;
    view7f090f6c.setOnClickListener(null);
    view7f090f6c = null;
    view7f090f67.setOnClickListener(null);
    view7f090f67 = null;
    view7f09085f.setOnClickListener(null);
    view7f09085f = null;
    view7f091b83.setOnClickListener(null);
    view7f091b83 = null;
    view7f0917e5.setOnClickListener(null);
    view7f0917e5 = null;
    view7f090f64.setOnClickListener(null);
    view7f090f64 = null;
  }
}
