/*
 * Looks up a top bar and a list in the given view, stores them in the activity's fields, and nulls
 * them on unbind so the activity no longer holds the views. The two ids are read from two
 * different generated resource classes, so each must exist in its own package.
 */
package com.sydato.module.factory.inquiry.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.store.R;

public final class PublishInquiryOrderActivity_ViewBinding implements Unbinder {
  private PublishInquiryOrderActivity target;

  public PublishInquiryOrderActivity_ViewBinding(PublishInquiryOrderActivity target) {
    // Defaults to the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public PublishInquiryOrderActivity_ViewBinding(PublishInquiryOrderActivity target, View source) {
    this.target = target;

    target.mTopbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopbar'", Topbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PublishInquiryOrderActivity target = this.target;
    if (target == null) {
      // A second unbind fails here rather than silently doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTopbar = null;
    target.mRecyclerView = null;
  }
}
