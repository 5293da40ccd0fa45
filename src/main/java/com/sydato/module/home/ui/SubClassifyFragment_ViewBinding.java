/*
 * Stores SubClassifyFragment's multi-state container and sub-classify list from the given root
 * view into its fields, and nulls them on unbind. Both lookups throw if their id is missing or has
 * another type, and a second unbind throws IllegalStateException because target is already null.
 */
package com.sydato.module.home.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class SubClassifyFragment_ViewBinding implements Unbinder {
  private SubClassifyFragment target;

  public SubClassifyFragment_ViewBinding(SubClassifyFragment target, View source) {
    this.target = target;

    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sub_classify, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubClassifyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatesLayout = null;
    target.mRecyclerView = null;
  }
}
