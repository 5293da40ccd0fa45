/*
 * ButterKnife binder that wires FactoryDetailsActivity's views. The constructor looks up
 * thirty-six views by id into the activity's fields. It attaches a debouncing click listener to
 * nine of them, all routed to the single onViewClick handler. Each clickable view is also kept in
 * a private field so that unbind can detach its listener. unbind nulls the same fields and
 * listeners, and it works only once per binder. The one-argument constructor searches the window's
 * decor view, so it must run after the layout has been set on the activity.
 */
package com.sydato.module.factory.home.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.banner.PUIBanner;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;

public final class FactoryDetailsActivity_ViewBinding implements Unbinder {
  private FactoryDetailsActivity target;

  /**
   * Each of these nine fields holds one clickable view. It is assigned right after the view's
   * listener target is found, so that unbind can later clear that listener.
   */
  private View view7f0916b2;

  private View view7f0917e3;

  private View view7f091575;

  private View view7f091574;

  private View view7f091527;

  private View view7f091590;

  private View view7f090937;

  private View view7f090b45;

  private View view7f090b46;

  /**
   * Delegates with the decor view as source, so ids are looked up across the whole window content
   * rather than inside a single subtree.
   */
  public FactoryDetailsActivity_ViewBinding(FactoryDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup uses a findRequired variant, which throws an IllegalStateException naming the
   * field when the id is missing. The typed variants also throw when the found view is not of the
   * requested class. A single bad id therefore fails the whole bind instead of leaving a null
   * field.
   */
  public FactoryDetailsActivity_ViewBinding(final FactoryDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    // Ids are taken from several modules' R classes: this app's, the ad module's and the store
    // module's. Each id must still exist in this activity's layout, or the lookup throws.
    target.mScrollView = Utils.findRequiredViewAsType(source, com.sydato.app.biz.ad.R.id.scrollview, "field 'mScrollView'", NestedScrollView.class);
    // Untyped lookups like this one suit fields declared as plain View, so no cast check is done.
    target.mTopBarContainerLl = Utils.findRequiredView(source, R.id.ll_topbar_container, "field 'mTopBarContainerLl'");
    target.mStatusBarV = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarV'");
    target.mTopBar = Utils.findRequiredViewAsType(source, com.sydato.app.biz.store.R.id.topbar, "field 'mTopBar'", PUITopBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mFactoryNameTv = Utils.findRequiredViewAsType(source, R.id.tv_factory_name, "field 'mFactoryNameTv'", PUISpanTextView.class);
    target.mFactoryCateTv = Utils.findRequiredViewAsType(source, R.id.tv_factory_cate, "field 'mFactoryCateTv'", TextView.class);
    target.mSpreadCateDetailLl = Utils.findRequiredView(source, R.id.ll_spread_cate_detail_container, "field 'mSpreadCateDetailLl'");
    target.mSpreadCateTv = Utils.findRequiredViewAsType(source, R.id.tv_spread_cate_detail, "field 'mSpreadCateTv'", TextView.class);
    target.mSpreadCateIv = Utils.findRequiredViewAsType(source, R.id.iv_spread_cate_detail, "field 'mSpreadCateIv'", ImageView.class);
    target.mFactoryAddressFlagIv = Utils.findRequiredViewAsType(source, R.id.iv_factory_address, "field 'mFactoryAddressFlagIv'", ImageView.class);
    // For views that are both a field and a click source, the view is found once untyped. castView
    // then checks its type for the field, and the same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_factory_address, "field 'mFactoryAddressTv' and method 'onViewClick'");
    target.mFactoryAddressTv = Utils.castView(view, R.id.tv_factory_address, "field 'mFactoryAddressTv'", PUISpanTextView.class);
    view7f0916b2 = view;
    // Each listener passes the clicked view itself, which is how the one onViewClick handler can
    // tell the nine sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_location_map, "field 'mFactoryMapLocationTv' and method 'onViewClick'");
    target.mFactoryMapLocationTv = Utils.castView(view, R.id.tv_location_map, "field 'mFactoryMapLocationTv'", TextView.class);
    view7f0917e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mFactoryTagsContainerFl = Utils.findRequiredViewAsType(source, R.id.fl_factory_tag_container, "field 'mFactoryTagsContainerFl'", ViewGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", PUIBanner.class);
    // Bound as a LottieAnimationView; a different widget type under this id makes the bind throw.
    target.mStoreLiveStatusLv = Utils.findRequiredViewAsType(source, R.id.lv_store_live_status, "field 'mStoreLiveStatusLv'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.tv_banner_indicator_video, "field 'mBannerIndicatorVideoTv' and method 'onViewClick'");
    target.mBannerIndicatorVideoTv = Utils.castView(view, R.id.tv_banner_indicator_video, "field 'mBannerIndicatorVideoTv'", PUIRoundTextView.class);
    view7f091575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_banner_indicator_photo, "field 'mBannerIndicatorPhotoTv' and method 'onViewClick'");
    target.mBannerIndicatorPhotoTv = Utils.castView(view, R.id.tv_banner_indicator_photo, "field 'mBannerIndicatorPhotoTv'", PUIRoundTextView.class);
    view7f091574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Both RecyclerViews are only looked up here. Their adapters and layout managers are not set
    // by this binder.
    target.mProductCateRv = Utils.findRequiredViewAsType(source, R.id.rv_product_cate, "field 'mProductCateRv'", RecyclerView.class);
    target.mProducePhotoRv = Utils.findRequiredViewAsType(source, R.id.rv_produce_photo, "field 'mProducePhotoRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_all_store_goods, "field 'mAllStoreGoodsTv' and method 'onViewClick'");
    target.mAllStoreGoodsTv = Utils.castView(view, R.id.tv_all_store_goods, "field 'mAllStoreGoodsTv'", TextView.class);
    view7f091527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btm_more_store_goods, "field 'mBtmMoreStoreGoodsTv' and method 'onViewClick'");
    target.mBtmMoreStoreGoodsTv = Utils.castView(view, R.id.tv_btm_more_store_goods, "field 'mBtmMoreStoreGoodsTv'", TextView.class);
    view7f091590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_cate_more, "field 'mProductCateMoreIv' and method 'onViewClick'");
    target.mProductCateMoreIv = Utils.castView(view, R.id.iv_product_cate_more, "field 'mProductCateMoreIv'", ImageView.class);
    view7f090937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The bottom operation container, the close flag and the two bottom click targets below are
    // separate bindings. Removing any of these ids from the layout breaks the bind.
    target.mBtmOperationContainerLl = Utils.findRequiredView(source, R.id.ll_btm_operation_container, "field 'mBtmOperationContainerLl'");
    target.mFactoryCloseFlagTv = Utils.findRequiredViewAsType(source, R.id.tv_factory_close, "field 'mFactoryCloseFlagTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btm_entry_store, "field 'mBtmOperationEnterStoreLl' and method 'onViewClick'");
    // This field takes the untyped view directly, so unlike the other click targets there is no
    // castView type check.
    target.mBtmOperationEnterStoreLl = view;
    view7f090b45 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These three container and baseline views are untyped and carry no click binding.
    target.mFactoryProductContainerLl = Utils.findRequiredView(source, R.id.ll_factory_product_container, "field 'mFactoryProductContainerLl'");
    target.mProductCateTopBaseline = Utils.findRequiredView(source, R.id.v_product_cate_top_baseline, "field 'mProductCateTopBaseline'");
    target.mProductCateContainerFl = Utils.findRequiredView(source, R.id.fl_product_cate_container, "field 'mProductCateContainerFl'");
    // The inquiry-price click target is bound as a PUILinearLayout. Its icon and label are bound
    // separately just below, without click handling.
    view = Utils.findRequiredView(source, R.id.ll_btm_inquiry_price, "field 'mLlInquiryPrice' and method 'onViewClick'");
    target.mLlInquiryPrice = Utils.castView(view, R.id.ll_btm_inquiry_price, "field 'mLlInquiryPrice'", PUILinearLayout.class);
    view7f090b46 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mIvInquiryPrice = Utils.findRequiredViewAsType(source, R.id.iv_inquiry_price, "field 'mIvInquiryPrice'", ImageView.class);
    target.mTvInquiryPrice = Utils.findRequiredViewAsType(source, R.id.tv_inquiry_price, "field 'mTvInquiryPrice'", TextView.class);
    target.mProductListMultistatusLayout = Utils.findRequiredViewAsType(source, R.id.product_list_multistatus_layout, "field 'mProductListMultistatusLayout'", PUIMultiStatesLayout.class);
    // Last lookup; unbind must null this same set of fields, so a binding added above needs a
    // matching reset there.
    target.mInringementPromptTv = Utils.findRequiredViewAsType(source, R.id.tv_infringement_prompt, "field 'mInringementPromptTv'", TextView.class);
  }

  /**
   * Reverses the constructor in two steps: it resets every target field, then detaches and drops
   * each stored click view.
   */
  @Override
  public void unbind() {
    FactoryDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder stops referencing the activity before the fields are reset, and this also arms
    // the double-unbind guard.
    this.target = null;

    // Nulls exactly the fields the constructor assigned, in the same order, so the activity holds
    // no views after unbinding.
    target.mMultiStatusLayout = null;
    target.mScrollView = null;
    target.mTopBarContainerLl = null;
    target.mStatusBarV = null;
    target.mTopBar = null;
    target.mTabLayout = null;
    target.mFactoryNameTv = null;
    target.mFactoryCateTv = null;
    target.mSpreadCateDetailLl = null;
    target.mSpreadCateTv = null;
    target.mSpreadCateIv = null;
    target.mFactoryAddressFlagIv = null;
    target.mFactoryAddressTv = null;
    target.mFactoryMapLocationTv = null;
    target.mFactoryTagsContainerFl = null;
    target.mViewPager = null;
    target.mBanner = null;
    target.mStoreLiveStatusLv = null;
    target.mBannerIndicatorVideoTv = null;
    target.mBannerIndicatorPhotoTv = null;
    target.mProductCateRv = null;
    target.mProducePhotoRv = null;
    target.mAllStoreGoodsTv = null;
    target.mBtmMoreStoreGoodsTv = null;
    target.mProductCateMoreIv = null;
    target.mBtmOperationContainerLl = null;
    target.mFactoryCloseFlagTv = null;
    target.mBtmOperationEnterStoreLl = null;
    target.mFactoryProductContainerLl = null;
    target.mProductCateTopBaseline = null;
    target.mProductCateContainerFl = null;
    target.mLlInquiryPrice = null;
    target.mIvInquiryPrice = null;
    target.mTvInquiryPrice = null;
    target.mProductListMultistatusLayout = null;
    target.mInringementPromptTv = null;

    // Each listener is removed before its field is nulled, because the field is the only handle to
    // that view here. Removing it drops the captured activity reference from the view.
    view7f0916b2.setOnClickListener(null);
    view7f0916b2 = null;
    view7f0917e3.setOnClickListener(null);
    view7f0917e3 = null;
    view7f091575.setOnClickListener(null);
    view7f091575 = null;
    view7f091574.setOnClickListener(null);
    view7f091574 = null;
    view7f091527.setOnClickListener(null);
    view7f091527 = null;
    view7f091590.setOnClickListener(null);
    view7f091590 = null;
    view7f090937.setOnClickListener(null);
    view7f090937 = null;
    view7f090b45.setOnClickListener(null);
    view7f090b45 = null;
    view7f090b46.setOnClickListener(null);
    view7f090b46 = null;
  }
}
