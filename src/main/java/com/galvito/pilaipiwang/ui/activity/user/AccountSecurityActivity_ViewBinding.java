/*
 * Looks up the views of AccountSecurityActivity into its @BindView fields and clears them again on
 * unbind, following the Butter Knife binding pattern. Every lookup is required: a missing id or a
 * view of the wrong type makes findRequiredViewAsType throw, so the layout must contain all eleven
 * views. The top-bar id comes from the store module's R class, and all other ids come from the
 * app's own R class.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.store.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null marks the binding as already released.
     */
    private AccountSecurityActivity target;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set.
     */
    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target, View source) {
        this.target = target;

        // The quoted string names the field in the exception message if the lookup fails.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", Topbar.class);
        target.updatePhone = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.user_update_phone, "field 'updatePhone'", RelativeLayout.class);
        target.phoneTextView = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.phone, "field 'phoneTextView'", TextView.class);
        target.setPassword = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.user_update_login_pass, "field 'setPassword'", RelativeLayout.class);
        target.withdrawPassLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.withdraw_password_layout, "field 'withdrawPassLayout'", RelativeLayout.class);
        target.mWithdrawPasswordStatus = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.password_status, "field 'mWithdrawPasswordStatus'", TextView.class);
        target.bindPhone = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.bind_phone_layout, "field 'bindPhone'", RelativeLayout.class);
        target.wechat_layout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.wechat_layout, "field 'wechat_layout'", RelativeLayout.class);
        target.cancelAccountLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.cancel_account_layout, "field 'cancelAccountLayout'", RelativeLayout.class);
        target.wechat = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.wechat, "field 'wechat'", TextView.class);
        target.indicator2 = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.indicator2, "field 'indicator2'", ImageView.class);
    }

    @Override
    public void unbind() {
        AccountSecurityActivity target = this.target;
        // Unbinding twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views.
        target.mTopBar = null;
        target.updatePhone = null;
        target.phoneTextView = null;
        target.setPassword = null;
        target.withdrawPassLayout = null;
        target.mWithdrawPasswordStatus = null;
        target.bindPhone = null;
        target.wechat_layout = null;
        target.cancelAccountLayout = null;
        target.wechat = null;
        target.indicator2 = null;
    }
}
