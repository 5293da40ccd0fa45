/*
 * Binds a fragment's factory list and its state layout from a root view that the caller supplies,
 * and nulls both on unbind. Only the view-based constructor exists.
 */
package com.sydato.module.factory.management.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class SearchFactoryFragment_ViewBinding implements Unbinder {
  private SearchFactoryFragment target;

  public SearchFactoryFragment_ViewBinding(SearchFactoryFragment target, View source) {
    this.target = target;

    // The field name and the id differ, and the lookup goes by id, so renaming the id in the
    // layout must be matched here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_factory, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
  }

  @Override
  public void unbind() {
    SearchFactoryFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Later calls throw because the target is already gone.
    this.target = null;

    target.mRecyclerView = null;
    target.mStatesLayout = null;
  }
}
