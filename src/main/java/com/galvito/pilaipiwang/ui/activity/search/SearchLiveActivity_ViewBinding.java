/*
 * Binds the four views that SearchLiveActivity's fields need by looking up their ids in a source
 * view, and clears those fields again on unbind. Each lookup fails if an id is missing or the view
 * has the wrong type, and the message names the field.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.TopbarMessageView;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public class SearchLiveActivity_ViewBinding implements Unbinder {
  private SearchLiveActivity target;

  public SearchLiveActivity_ViewBinding(SearchLiveActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SearchLiveActivity_ViewBinding(SearchLiveActivity target, View source) {
    this.target = target;

    target.rvSearchLive = Utils.findRequiredViewAsType(source, R.id.rv_search_live, "field 'rvSearchLive'", RecyclerView.class);
    target.mSearchBarView = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBarView'", SearchBarView.class);
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.topbar_message, "field 'mMessageView'", TopbarMessageView.class);
    target.mMultiStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatesLayout'", PUIMultiStatesLayout.class);
  }

  @Override
  public void unbind() {
    SearchLiveActivity target = this.target;
    // A second unbind call fails instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSearchLive = null;
    target.mSearchBarView = null;
    target.mMessageView = null;
    target.mMultiStatesLayout = null;
  }
}
