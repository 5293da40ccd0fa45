/*
 * Fills the search results activity's search bar, list, state layout and refresh layout fields
 * from its window, and nulls them again on unbind.
 */
package com.sydato.module.saas.cmr.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bun.miitmdid.R;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class SearchExcangeResultsActivity_ViewBinding implements Unbinder {
  private SearchExcangeResultsActivity target;

  public SearchExcangeResultsActivity_ViewBinding(SearchExcangeResultsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchExcangeResultsActivity_ViewBinding(SearchExcangeResultsActivity target,
      View source) {
    this.target = target;

    target.mSearchBarView = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBarView'", SearchBarView.class);
    // The four ids come from resource classes in three different packages. Each must resolve to a
    // view inside this activity's layout, or the lookup throws IllegalStateException naming the
    // field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.sydato.app.lib.R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SearchExcangeResultsActivity target = this.target;
    // Guards against a second unbind; the target reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchBarView = null;
    target.mRecyclerView = null;
    target.mStatesLayout = null;
    target.mRefreshLayout = null;
  }
}
