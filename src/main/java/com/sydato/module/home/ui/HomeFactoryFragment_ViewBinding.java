/*
 * Wires HomeFactoryFragment's inflated layout to it. Fourteen views are stored in the fragment's
 * fields. Six clickable containers, three header entries and three filter entries, all forward
 * their clicks to the single onViewClick method. The binding keeps its own reference to each of
 * those six views so that unbind can detach the listeners after nulling the fragment's fields.
 * Unlike the activity bindings, there is only the (target, source) constructor, so the caller must
 * pass the fragment's root view; unbind can run only once.
 */
package com.sydato.module.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.authentication.AuthenticationBottomHintView;
import com.galvito.pilaipiwang.ui.view.home.PPFactoryTabLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public final class HomeFactoryFragment_ViewBinding implements Unbinder {
  private HomeFactoryFragment target;

  private View flHeaderInquiryView;
  private View flHeaderFindOrderView;
  private View flHeaderInquiryRecordView;
  private View llFactoryFiltraCateView;
  private View llFactoryFiltraSiteView;
  private View llFactoryFiltraMoreView;

  /**
   * A single missing or mistyped id throws IllegalStateException from Utils, leaving the fragment
   * with only the fields assigned before it.
   */
  public HomeFactoryFragment_ViewBinding(final HomeFactoryFragment target, View source) {
    this.target = target;

    View view;
    target.mMultistatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatuslayout, "field 'mMultistatusLayout'", PUIMultiStatesLayout.class);
    // The field is typed as the RefreshLayout interface, so the view found under this id must
    // implement it rather than match a concrete class.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    // Only presence is checked here; the container is stored as a plain View.
    target.mFactoryFiltraLl = Utils.findRequiredView(source, R.id.ll_factory_filtra_container, "field 'mFactoryFiltraLl'");
    target.mBottomHintView = Utils.findRequiredViewAsType(source, R.id.authentication_hint, "field 'mBottomHintView'", AuthenticationBottomHintView.class);
    target.mFiltraCateTv = Utils.findRequiredViewAsType(source, R.id.tv_filtra_cate, "field 'mFiltraCateTv'", TextView.class);
    target.mFiltraCateIv = Utils.findRequiredViewAsType(source, R.id.iv_filtra_cate, "field 'mFiltraCateIv'", ImageView.class);
    target.mFiltraSiteTv = Utils.findRequiredViewAsType(source, R.id.tv_filtra_site, "field 'mFiltraSiteTv'", TextView.class);
    target.mFiltraSiteIv = Utils.findRequiredViewAsType(source, R.id.iv_filtra_site, "field 'mFiltraSiteIv'", ImageView.class);
    target.mFiltraMoreTv = Utils.findRequiredViewAsType(source, R.id.tv_filtra_more, "field 'mFiltraMoreTv'", TextView.class);
    target.mFiltraMoreIv = Utils.findRequiredViewAsType(source, R.id.iv_filtra_more, "field 'mFiltraMoreIv'", ImageView.class);
    target.mFiltraMoreNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_filtra_more_number, "field 'mFiltraMoreNumberTv'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", PPFactoryTabLayout.class);
    target.mEnquiryCountTv = Utils.findRequiredViewAsType(source, R.id.tv_enquiry_count, "field 'mEnquiryCountTv'", TextView.class);
    target.mFindOrderCountTv = Utils.findRequiredViewAsType(source, R.id.tv_find_order_count, "field 'mFindOrderCountTv'", TextView.class);
    // All six listeners call the same method with the clicked view as argument, so onViewClick has
    // to tell the sources apart, for example by p0.getId(); a tap on fl_header_inquiry arrives
    // with that view's id.
    view = Utils.findRequiredView(source, R.id.fl_header_inquiry, "method 'onViewClick'");
    flHeaderInquiryView = view;
    // Each listener is debounced: after one click, later clicks on any debounced view are ignored
    // until the main thread has run the re-enable posted by the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_header_find_order, "method 'onViewClick'");
    flHeaderFindOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_header_inquiry_record, "method 'onViewClick'");
    flHeaderInquiryRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_factory_filtra_cate, "method 'onViewClick'");
    llFactoryFiltraCateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_factory_filtra_site, "method 'onViewClick'");
    llFactoryFiltraSiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_factory_filtra_more, "method 'onViewClick'");
    llFactoryFiltraMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFactoryFragment target = this.target;
    // Nulling this.target first makes a second unbind throw; the anonymous listeners, which still
    // capture the fragment, are removed further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultistatusLayout = null;
    target.mRefreshLayout = null;
    target.mFactoryFiltraLl = null;
    target.mBottomHintView = null;
    target.mFiltraCateTv = null;
    target.mFiltraCateIv = null;
    target.mFiltraSiteTv = null;
    target.mFiltraSiteIv = null;
    target.mFiltraMoreTv = null;
    target.mFiltraMoreIv = null;
    target.mFiltraMoreNumberTv = null;
    target.mTabLayout = null;
    target.mEnquiryCountTv = null;
    target.mFindOrderCountTv = null;

    // The listeners are removed through the binding's own view references because the fragment's
    // fields do not include these six containers; without this step the views would keep the
    // listeners and, through them, the fragment.
    flHeaderInquiryView.setOnClickListener(null);
    flHeaderInquiryView = null;
    flHeaderFindOrderView.setOnClickListener(null);
    flHeaderFindOrderView = null;
    flHeaderInquiryRecordView.setOnClickListener(null);
    flHeaderInquiryRecordView = null;
    llFactoryFiltraCateView.setOnClickListener(null);
    llFactoryFiltraCateView = null;
    llFactoryFiltraSiteView.setOnClickListener(null);
    llFactoryFiltraSiteView = null;
    llFactoryFiltraMoreView.setOnClickListener(null);
    llFactoryFiltraMoreView = null;
  }
}
