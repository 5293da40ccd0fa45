/*
 * Centered user-agreement dialog built from dialog_check_user_agreement, with agree and disagree
 * text buttons. setListener attaches the caller's handlers to them. The views come from field
 * initializers, which run after the BaseDialog constructor returns, so they rely on the layout
 * from getContentView being set by then.
 */
package com.galvito.pilaipiwang.ui.dialog.agreement;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;

public class CheckAgreementDialog extends BaseDialog {
    private TextView tvAgree = ((TextView) findViewById(R.id.tv_user_agreement_agree));
    private TextView tvDisagree = ((TextView) findViewById(R.id.tv_user_agreement_disagree));

    public int getContentView(int i) {
        return R.layout.dialog_check_user_agreement;
    }

    public boolean isBottomShow() {
        return false;
    }

    public CheckAgreementDialog(Context context) {
        super(context, R.style.UserAgreementDialaogStyle);
        initDialog(context);
    }

    /**
     * Centered, screen width minus 60dp, wrap-content height.
     */
    private void initDialog(Context context) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Worked example: if 60dp converts to 180px on a 1080px-wide screen, the width is 900px.
        attributes.width = DeviceUtil.getDisplaySize(context).x - DeviceUtil.dipToPx(context, 60.0f);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * The disagree handler is the first argument and the agree handler is the second. A null
     * listener leaves that button without a handler.
     */
    public void setListener(View.OnClickListener onDisagreeListener, View.OnClickListener onAgreeListener) {
        if (this.tvDisagree != null) {
            this.tvDisagree.setOnClickListener(onDisagreeListener);
        }
        if (this.tvAgree != null) {
            this.tvAgree.setOnClickListener(onAgreeListener);
        }
    }
}
