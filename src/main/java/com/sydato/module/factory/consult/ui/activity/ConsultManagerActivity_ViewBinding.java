/*
 * Butter Knife binding that looks up four views from the activity's layout and stores them in the
 * activity's fields, then sets those fields back to null on unbind. The single-argument
 * constructor uses the window's decor view as the lookup root. unbind can succeed only once per
 * binding.
 */
package com.sydato.module.factory.consult.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ConsultManagerActivity_ViewBinding implements Unbinder {
  private ConsultManagerActivity target;

  public ConsultManagerActivity_ViewBinding(ConsultManagerActivity target) {
    // The decor view is the root of the whole window, so the lookups below cover the full activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ConsultManagerActivity_ViewBinding(ConsultManagerActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not found, and the quoted text names the field in that
    // error.
    target.mEmptyStatusHeaderView = Utils.findRequiredView(source, R.id.view_empty_status_header_banner, "field 'mEmptyStatusHeaderView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_consult, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ConsultManagerActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyStatusHeaderView = null;
    target.mRecyclerView = null;
    target.mStatesLayout = null;
    target.mRefreshLayout = null;
  }
}
