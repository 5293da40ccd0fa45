/*
 * Butter Knife binding that assigns two title TextViews, two RecyclerViews and a bottom button
 * ConstraintLayout from a given root view to the fragment's fields, and clears them on unbind. The
 * class is not final, so it can be extended.
 */
package com.sydato.module.factory.enter.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;

public class BasePerfectFactoryFragment_ViewBinding implements Unbinder {
  private BasePerfectFactoryFragment target;

  /**
   * There is no window-based constructor, so the fragment must pass its inflated root view.
   */
  public BasePerfectFactoryFragment_ViewBinding(BasePerfectFactoryFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type.
    target.mTvFirstTitle = Utils.findRequiredViewAsType(source, R.id.tv_first_title, "field 'mTvFirstTitle'", TextView.class);
    target.mTvSecondTitle = Utils.findRequiredViewAsType(source, R.id.tv_second_title, "field 'mTvSecondTitle'", TextView.class);
    target.mRvFirst = Utils.findRequiredViewAsType(source, R.id.rv_first, "field 'mRvFirst'", RecyclerView.class);
    target.mRvSecond = Utils.findRequiredViewAsType(source, R.id.rv_second, "field 'mRvSecond'", RecyclerView.class);
    target.mBotBtnLayout = Utils.findRequiredViewAsType(source, R.id.cl_bot_btn, "field 'mBotBtnLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    BasePerfectFactoryFragment target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFirstTitle = null;
    target.mTvSecondTitle = null;
    target.mRvFirst = null;
    target.mRvSecond = null;
    target.mBotBtnLayout = null;
  }
}
