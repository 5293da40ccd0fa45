/*
 * ButterKnife binder for FactoryWorkshopFragment that fills its single RecyclerView field from the
 * shared library module's rv_content id. unbind clears that field and throws IllegalStateException
 * when called a second time.
 */
package com.sydato.module.factory.home.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydato.app.lib.R;

public final class FactoryWorkshopFragment_ViewBinding implements Unbinder {
  private FactoryWorkshopFragment target;

  public FactoryWorkshopFragment_ViewBinding(FactoryWorkshopFragment target, View source) {
    this.target = target;

    // The lookup throws if the fragment's layout lacks this id, even though the id comes from the
    // library's R class.
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FactoryWorkshopFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvContent = null;
  }
}
