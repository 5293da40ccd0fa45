/*
 * ButterKnife binder for FactoryInfoFragment that looks up a grid and a linear RecyclerView by id
 * into the fragment's fields. There are no click bindings, so unbind only clears the target and
 * these two fields. Calling unbind a second time throws IllegalStateException.
 */
package com.sydato.module.factory.home.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;

public final class FactoryInfoFragment_ViewBinding implements Unbinder {
  private FactoryInfoFragment target;

  public FactoryInfoFragment_ViewBinding(FactoryInfoFragment target, View source) {
    this.target = target;

    target.mGridLayoutRv = Utils.findRequiredViewAsType(source, R.id.rv_gridlayout, "field 'mGridLayoutRv'", RecyclerView.class);
    target.mLinearLayoutRv = Utils.findRequiredViewAsType(source, R.id.rv_linearlayout, "field 'mLinearLayoutRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FactoryInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridLayoutRv = null;
    target.mLinearLayoutRv = null;
  }
}
