/*
 * Butter Knife binding for the find-order fragment: it stores the list, refresh, state, search and
 * filter views in the fragment's fields and routes clicks on the search text and on three filter
 * containers to onViewClick. The four clickable views are also kept in fields of this class so
 * unbind can remove their listeners after clearing the fragment's fields. The fragment is captured
 * as final so each click listener can call it.
 */
package com.sydato.module.factory.findorder.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public final class FindOrderFragment_ViewBinding implements Unbinder {
  private FindOrderFragment target;

  /**
   * The four view fields exist only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View view7f091a87;

  private View view7f090bb6;

  private View view7f090bb7;

  private View view7f090bb5;

  public FindOrderFragment_ViewBinding(final FindOrderFragment target, View source) {
    this.target = target;

    // Reused for each view that gets both a lookup and a click listener.
    View view;
    target.mEmptyStatusHeaderView = Utils.findRequiredView(source, R.id.view_empty_status_header_banner, "field 'mEmptyStatusHeaderView'");
    target.mMultiStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatuslayout, "field 'mMultiStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", RefreshLayout.class);
    // This id comes from the library's R class, not the app's.
    target.mContentRv = Utils.findRequiredViewAsType(source, com.sydato.app.lib.R.id.recyclerview, "field 'mContentRv'", RecyclerView.class);
    target.mSearchContainerLl = Utils.findRequiredView(source, R.id.ll_topbar_search_container, "field 'mSearchContainerLl'");
    target.mFiltraContainerLl = Utils.findRequiredView(source, R.id.ll_filtra_container, "field 'mFiltraContainerLl'");
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.tv_topbar_search, "field 'mSearchTv' and method 'onViewClick'");
    // castView checks that the view already found is a TextView before it is stored.
    target.mSearchTv = Utils.castView(view, R.id.tv_topbar_search, "field 'mSearchTv'", TextView.class);
    view7f091a87 = view;
    // DebouncingOnClickListener collapses rapid repeated clicks before forwarding one to
    // onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_topbar_search_content, "field 'mSearchEt'", EditText.class);
    target.mFiltraNumberIv = Utils.findRequiredViewAsType(source, R.id.iv_filtra_number, "field 'mFiltraNumberIv'", ImageView.class);
    target.mFiltraEndtimeIv = Utils.findRequiredViewAsType(source, R.id.iv_filtra_endtime, "field 'mFiltraEndtimeIv'", ImageView.class);
    target.mFiltraLocationTv = Utils.findRequiredViewAsType(source, R.id.tv_filtra_location, "field 'mFiltraLocationTv'", TextView.class);
    target.mFiltraLocationIv = Utils.findRequiredViewAsType(source, R.id.iv_filtra_location, "field 'mFiltraLocationIv'", ImageView.class);
    // The location container has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.ll_filtra_location, "method 'onViewClick'");
    view7f090bb6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Same pattern for the number filter container; onViewClick receives the clicked view, which
    // carries its id.
    view = Utils.findRequiredView(source, R.id.ll_filtra_number, "method 'onViewClick'");
    view7f090bb7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // Same pattern for the end-time filter container.
    view = Utils.findRequiredView(source, R.id.ll_filtra_endtime, "method 'onViewClick'");
    view7f090bb5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindOrderFragment target = this.target;
    // Throws on a second unbind, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyStatusHeaderView = null;
    target.mMultiStatesLayout = null;
    target.mRefreshLayout = null;
    target.mContentRv = null;
    target.mSearchContainerLl = null;
    target.mFiltraContainerLl = null;
    target.mSearchTv = null;
    target.mSearchEt = null;
    target.mFiltraNumberIv = null;
    target.mFiltraEndtimeIv = null;
    target.mFiltraLocationTv = null;
    target.mFiltraLocationIv = null;

    // Removing the listeners drops their reference to the fragment once the binding is cleared.
    view7f091a87.setOnClickListener(null);
    view7f091a87 = null;
    view7f090bb6.setOnClickListener(null);
    view7f090bb6 = null;
    view7f090bb7.setOnClickListener(null);
    view7f090bb7 = null;
    view7f090bb5.setOnClickListener(null);
    view7f090bb5 = null;
  }
}
