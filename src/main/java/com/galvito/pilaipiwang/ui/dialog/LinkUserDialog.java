/*
 * Bottom sheet with two ways to reach the other party: open a chat with mUserID, or dial mPhone.
 * mIsSaler picks the button labels in initViews and decides whether an empty number is intercepted
 * before dialing. Every button press closes the sheet first, then acts. Cancel and dismiss
 * callbacks, and the back key, all route to dismiss().
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.util.DeviceUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

public class LinkUserDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private Context mContext;
    /**
     * When true, the labels address the buyer; when false, an empty phone number shows a toast
     * instead of placing a call.
     */
    private boolean mIsSaler = false; // 是否是联系买家，是否联系用户
    private String mUserID;
    private String mPhone;

    public LinkUserDialog(Context context, boolean isSaler, String phoneNumber,
                          String userID) {
        super(context, R.style.SelectClassifyDialogTheme);
        setContentView(R.layout.dialog_link);
        this.mContext = context;
        mIsSaler = isSaler;
        mPhone = phoneNumber;
        mUserID = userID;
        // initViews must run after the fields are assigned, because it reads mIsSaler to choose
        // the labels.
        initViews();
        initDialog();
        setOnCancelListener(this);
        setOnDismissListener(this);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning false leaves the back key unconsumed, so the dialog's default back
                // handling still runs after the explicit dismiss.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet spans the full display width at a fixed 105dp height, anchored to the bottom
        // with its own slide animation.
        params.width = point.x;
        params.height = DeviceUtil.dipToPx(getContext(), 105);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch closes the sheet whichever button was pressed, before the
        // chat or call screen opens.
        dismiss();
        switch (view.getId()) {
            case R.id.btn_im_user://联系用户
                PPUtil.toChatActivity(mContext, mUserID, null);
                break;
            case R.id.btn_phone://电话联系
                // The empty-number check applies only when mIsSaler is false.
                if (!mIsSaler && StringUtil.isEmpty(mPhone)) {
                    ToastUtil.show(mContext, "卖家暂无电话，你可通过私聊方式进行联系");
                } else {
                    // ACTION_CALL with a "tel:" URI places the call directly rather than opening
                    // the dialer, which Android allows only when the app holds the CALL_PHONE
                    // permission.
                    mContext.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + mPhone)));
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dismiss();
    }

    private void initViews() {
        Button btnIm = (Button) findViewById(R.id.btn_im_user);
        btnIm.setOnClickListener(this);
        Button btnPhone = (Button) findViewById(R.id.btn_phone);
        btnPhone.setOnClickListener(this);

        if (mIsSaler) {
            btnIm.setText(R.string.pipi_refund_buyer_link_char);
            btnPhone.setText("致电买家");
        } else {
            btnIm.setText(R.string.pipi_refund_seller_link_char);
            btnPhone.setText("致电卖家");
        }
    }
}
