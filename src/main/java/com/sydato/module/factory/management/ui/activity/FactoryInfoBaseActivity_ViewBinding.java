/*
 * Finds the top bar, list and submit button of a factory-info activity and stores them in its
 * fields; unbind clears them and can run only once. Unlike the other bindings here, this class is
 * not final, so it can be extended.
 */
package com.sydato.module.factory.management.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;

public class FactoryInfoBaseActivity_ViewBinding implements Unbinder {
  private FactoryInfoBaseActivity target;

  public FactoryInfoBaseActivity_ViewBinding(FactoryInfoBaseActivity target) {
    // Searching the decor view requires the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public FactoryInfoBaseActivity_ViewBinding(FactoryInfoBaseActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", PUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The submit view must be a PUIRoundTextView, or the type check throws.
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", PUIRoundTextView.class);
  }

  @Override
  public void unbind() {
    FactoryInfoBaseActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target first makes any repeat unbind hit the check above.
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.mTvSubmit = null;
  }
}
