/*
 * Binds the views of ArbitrationDetailNewActivity's layout into its fields and wires four click
 * views to its onViewClicked handler, using Butter Knife's Unbinder contract. The constructor does
 * every lookup once, and unbind later clears the same fields and detaches the listeners, so the
 * two lists must stay in step when a field is added or removed. The click views are held here only
 * so unbind can still reach them after the activity's fields are nulled.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ArbitrationDetailNewActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how a second unbind call is
   * detected.
   */
  private ArbitrationDetailNewActivity target;

  /**
   * Kept so unbind can remove the listener; all four click fields are written in the constructor
   * and are dereferenced without a null check in unbind.
   */
  private View moreClickTarget;

  private View btn1ClickTarget;

  private View btn2ClickTarget;

  private View btn3ClickTarget;

  public ArbitrationDetailNewActivity_ViewBinding(ArbitrationDetailNewActivity target) {
    // Uses the window's decor view as the root, so the lookups only find views once the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public ArbitrationDetailNewActivity_ViewBinding(final ArbitrationDetailNewActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted string names the field in that error.
    target.mRvArbitration = Utils.findRequiredViewAsType(source, R.id.rv_arbitration, "field 'mRvArbitration'", RecyclerView.class);
    target.popViewLocal = Utils.findRequiredView(source, R.id.view_pop_local, "field 'popViewLocal'");
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // Click views are first looked up as plain Views so the same reference can receive both the
    // typed field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_btn_more, "field 'mTvBtnMore' and method 'onViewClicked'");
    target.mTvBtnMore = Utils.castView(view, R.id.tv_btn_more, "field 'mTvBtnMore'", TextView.class);
    moreClickTarget = view;
    // Butter Knife's debouncing listener ignores repeat clicks that arrive before it re-enables
    // itself; all four buttons pass their own view to the same handler, so onViewClicked must
    // branch on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn1, "field 'mTvBtn1' and method 'onViewClicked'");
    target.mTvBtn1 = Utils.castView(view, R.id.tv_btn1, "field 'mTvBtn1'", PUIRoundTextView.class);
    btn1ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn2, "field 'mTvBtn2' and method 'onViewClicked'");
    target.mTvBtn2 = Utils.castView(view, R.id.tv_btn2, "field 'mTvBtn2'", PUIRoundTextView.class);
    btn2ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn3, "field 'mTvBtn3' and method 'onViewClicked'");
    target.mTvBtn3 = Utils.castView(view, R.id.tv_btn3, "field 'mTvBtn3'", PUIRoundTextView.class);
    btn3ClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mllCountDown = Utils.findRequiredViewAsType(source, R.id.ll_count_down, "field 'mllCountDown'", LinearLayout.class);
    target.mTvCountDownTime = Utils.findRequiredViewAsType(source, R.id.tv_countdown_time, "field 'mTvCountDownTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ArbitrationDetailNewActivity target = this.target;
    // A second call fails here instead of dereferencing the already-cleared click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvArbitration = null;
    target.popViewLocal = null;
    target.mStatesLayout = null;
    target.mRefreshLayout = null;
    target.mTvBtnMore = null;
    target.mTvBtn1 = null;
    target.mTvBtn2 = null;
    target.mTvBtn3 = null;
    target.mllCountDown = null;
    target.mTvCountDownTime = null;

    // Detaching the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it after unbinding.
    moreClickTarget.setOnClickListener(null);
    moreClickTarget = null;
    btn1ClickTarget.setOnClickListener(null);
    btn1ClickTarget = null;
    btn2ClickTarget.setOnClickListener(null);
    btn2ClickTarget = null;
    btn3ClickTarget.setOnClickListener(null);
    btn3ClickTarget = null;
  }
}
