/*
 * Binds the views of AuthenticationChangeActivity's layout to the activity's fields and wires the
 * click handlers, then undoes all of it in unbind. The constructor finds each view by resource id
 * and assigns it to a target field. It routes clicks on the submit, save-code and Alipay-guide
 * views to the activity's single onViewClicked. It also keeps those three views in its own fields
 * so unbind can detach their listeners after the target's fields are cleared. unbind may run only
 * once per instance.
 */
package com.sydato.module.storeAuthentication.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;

public final class AuthenticationChangeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; a null value marks the binding as already cleared.
   */
  private AuthenticationChangeActivity target;

  /**
   * Cached separately from the target's field so its listener can still be removed after unbind
   * nulls target.mModify.
   */
  private View mModifyView;

  private View mWxSaveCodeView;

  private View mAliPayGuideView;

  /**
   * Searches the window's decor view, so the activity's content view must already be set, or the
   * required lookups fail.
   */
  public AuthenticationChangeActivity_ViewBinding(AuthenticationChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AuthenticationChangeActivity_ViewBinding(final AuthenticationChangeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the view tree or the view is not of the
    // given type; the quoted text names the field in that error.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", PUITopBar.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mStatusPhoto = Utils.findRequiredViewAsType(source, R.id.iv_status_photo, "field 'mStatusPhoto'", PUIRoundImageView.class);
    target.mStatusText = Utils.findRequiredViewAsType(source, R.id.tv_status_text, "field 'mStatusText'", TextView.class);
    target.mStatusWhy = Utils.findRequiredViewAsType(source, R.id.tv_why, "field 'mStatusWhy'", TextView.class);
    // Found as a plain View first, then cast, because the uncast view is also needed to attach the
    // click listener and to cache for unbind.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mModify' and method 'onViewClicked'");
    target.mModify = Utils.castView(view, R.id.tv_submit, "field 'mModify'", PUIRoundTextView.class);
    mModifyView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three clickable views share this method, so onViewClicked must tell them apart by
        // v's id.
        target.onViewClicked(v);
      }
    });
    target.mFirstPending = Utils.findRequiredViewAsType(source, R.id.ll_first_pending, "field 'mFirstPending'", LinearLayout.class);
    target.mAuditPending = Utils.findRequiredViewAsType(source, R.id.ll_audit_pending, "field 'mAuditPending'", LinearLayout.class);
    target.mWxAuditStausImage = Utils.findRequiredViewAsType(source, R.id.iv_weixin_audit_status, "field 'mWxAuditStausImage'", ImageView.class);
    target.mWxAuditStausText = Utils.findRequiredViewAsType(source, R.id.tv_weixin_audit_status, "field 'mWxAuditStausText'", TextView.class);
    target.mWxAuditWhy = Utils.findRequiredViewAsType(source, R.id.tv_weixin_why, "field 'mWxAuditWhy'", TextView.class);
    target.mWxSigning = Utils.findRequiredViewAsType(source, R.id.ll_weixin_signing, "field 'mWxSigning'", LinearLayout.class);
    target.mWxImage = Utils.findRequiredViewAsType(source, R.id.iv_wechat_image, "field 'mWxImage'", ImageView.class);
    // Second clickable view; bound the same way as tv_submit, with its own cache field for unbind.
    view = Utils.findRequiredView(source, R.id.tv_save_code, "field 'mWxSaveCode' and method 'onViewClicked'");
    target.mWxSaveCode = Utils.castView(view, R.id.tv_save_code, "field 'mWxSaveCode'", TextView.class);
    mWxSaveCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAliPayAuditStausImage = Utils.findRequiredViewAsType(source, R.id.iv_alipay_audit_status, "field 'mAliPayAuditStausImage'", ImageView.class);
    target.mAliPayAuditStausText = Utils.findRequiredViewAsType(source, R.id.tv_alipay_audit_status, "field 'mAliPayAuditStausText'", TextView.class);
    target.mAliPayAuditWhy = Utils.findRequiredViewAsType(source, R.id.tv_alipay_why, "field 'mAliPayAuditWhy'", TextView.class);
    // Third clickable view, again forwarded to the shared onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_alipay_guide, "field 'mAliPayGuide' and method 'onViewClicked'");
    target.mAliPayGuide = Utils.castView(view, R.id.tv_alipay_guide, "field 'mAliPayGuide'", TextView.class);
    mAliPayGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAuthenticationPrompt = Utils.findRequiredViewAsType(source, R.id.tv_authentication_prompt, "field 'mAuthenticationPrompt'", TextView.class);
    // The two line views are bound as plain View with no cast, so any view type works for these
    // ids.
    target.mViewWeixinLine = Utils.findRequiredView(source, R.id.view_weixin_line, "field 'mViewWeixinLine'");
    target.mViewAlipayLine = Utils.findRequiredView(source, R.id.view_alipay_line, "field 'mViewAlipayLine'");
    target.mClChangeMerchantView = Utils.findRequiredViewAsType(source, R.id.cl_change_merchant, "field 'mClChangeMerchantView'", ConstraintLayout.class);
    // Bound without a click listener here, so any click handling for it must be set elsewhere.
    target.mIvCancelChangeMerchant = Utils.findRequiredViewAsType(source, R.id.iv_cancel_change_merchant, "field 'mIvCancelChangeMerchant'", ImageView.class);
  }

  /**
   * Throws IllegalStateException if called twice. Clearing this.target first makes any later call
   * fail fast.
   */
  @Override
  public void unbind() {
    AuthenticationChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the view tree.
    target.mTopBar = null;
    target.mStatesLayout = null;
    target.mStatusPhoto = null;
    target.mStatusText = null;
    target.mStatusWhy = null;
    target.mModify = null;
    target.mFirstPending = null;
    target.mAuditPending = null;
    target.mWxAuditStausImage = null;
    target.mWxAuditStausText = null;
    target.mWxAuditWhy = null;
    target.mWxSigning = null;
    target.mWxImage = null;
    target.mWxSaveCode = null;
    target.mAliPayAuditStausImage = null;
    target.mAliPayAuditStausText = null;
    target.mAliPayAuditWhy = null;
    target.mAliPayGuide = null;
    target.mAuthenticationPrompt = null;
    target.mViewWeixinLine = null;
    target.mViewAlipayLine = null;
    target.mClChangeMerchantView = null;
    target.mIvCancelChangeMerchant = null;

    // Listeners are removed through the cached views, since the matching target fields were nulled
    // above; each cache is then cleared too.
    mModifyView.setOnClickListener(null);
    mModifyView = null;
    mWxSaveCodeView.setOnClickListener(null);
    mWxSaveCodeView = null;
    mAliPayGuideView.setOnClickListener(null);
    mAliPayGuideView = null;
  }
}
