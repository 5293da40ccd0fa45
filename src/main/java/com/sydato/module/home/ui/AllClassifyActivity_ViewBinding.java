/*
 * Binds AllClassifyActivity's state layout, classify list, status bar spacer and search bar to its
 * fields, and routes clicks on the back icon to onViewClicked. Only this binding holds the back
 * icon, not the activity, so that unbind can detach its listener; unbind must run at most once.
 */
package com.sydato.module.home.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class AllClassifyActivity_ViewBinding implements Unbinder {
  private AllClassifyActivity target;

  private View ivBackView;

  public AllClassifyActivity_ViewBinding(AllClassifyActivity target) {
    // Uses the decor view as root, so every id is searched across the whole window; the lookups
    // fail if the content view is not yet set.
    this(target, target.getWindow().getDecorView());
  }

  public AllClassifyActivity_ViewBinding(final AllClassifyActivity target, View source) {
    this.target = target;

    View view;
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_classify, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatusBarV = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarV'");
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBarView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    // The debouncing listener ignores further clicks until the main thread has run the re-enable
    // posted after the previous one, so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AllClassifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatesLayout = null;
    target.mRecyclerView = null;
    target.mStatusBarV = null;
    target.mSearchBar = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
