/*
 * Wires a fragment's state layout, refresh layout, list and empty-image view from a root view that
 * the caller passes in, and releases them on unbind. There is no window-based constructor, so the
 * caller must always supply the view.
 */
package com.sydato.module.factory.inquiry.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class MyInquiryFragment_ViewBinding implements Unbinder {
  private MyInquiryFragment target;

  public MyInquiryFragment_ViewBinding(MyInquiryFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mIvEmptyImg = Utils.findRequiredViewAsType(source, R.id.iv_empty_img, "field 'mIvEmptyImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyInquiryFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The binding drops its own reference to the fragment before clearing the view fields.
    this.target = null;

    target.mStatesLayout = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mIvEmptyImg = null;
  }
}
