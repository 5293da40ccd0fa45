/*
 * Binds UpdateAddressActivity's views into its fields and routes clicks on the local-area TextView
 * to onViewClick through a debouncing listener. The one-argument constructor looks views up in the
 * window's decor view. unbind can run only once: it nulls the target fields and detaches the click
 * listener it kept.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sydato.app.biz.store.R;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;

public final class UpdateAddressActivity_ViewBinding implements Unbinder {
  private UpdateAddressActivity target;

  /**
   * The view is kept so that unbind can remove the click listener attached to it.
   */
  private View viewLocalArea;

  public UpdateAddressActivity_ViewBinding(UpdateAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateAddressActivity_ViewBinding(final UpdateAddressActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes the lookup throw, with a message naming the field.
    // The topbar id comes from the imported module R, while the other ids use the fully qualified
    // app R.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", PUITopBar.class);
    target.mReceiptNameEt = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.et_name, "field 'mReceiptNameEt'", EditText.class);
    target.mReceiptPhoneEt = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.et_phone, "field 'mReceiptPhoneEt'", EditText.class);
    // The view is found once, then cast for the field and reused to attach the listener.
    view = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.tv_local_area, "field 'mLocalAreaTv' and method 'onViewClick'");
    target.mLocalAreaTv = Utils.castView(view, com.galvito.pilaipiwang.R.id.tv_local_area, "field 'mLocalAreaTv'", TextView.class);
    viewLocalArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mDetailAddressEt = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.et_detail_address, "field 'mDetailAddressEt'", EditText.class);
    target.mReceiptCodeEt = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.et_code, "field 'mReceiptCodeEt'", EditText.class);
  }

  @Override
  public void unbind() {
    UpdateAddressActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mReceiptNameEt = null;
    target.mReceiptPhoneEt = null;
    target.mLocalAreaTv = null;
    target.mDetailAddressEt = null;
    target.mReceiptCodeEt = null;

    viewLocalArea.setOnClickListener(null);
    viewLocalArea = null;
  }
}
