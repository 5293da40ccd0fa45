/*
 * Bottom sheet for muting one user in a live room: it shows a label built from the user's name,
 * and tapping it passes the stored user ID to an OnMenuClickListener; cancel only closes. The
 * window spans the full display width, is 165dp tall and is anchored to the bottom. updateUser
 * lets the same instance be reused for another user by rewriting both the ID and the label.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class LiveShieldUserDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private Context mContext;
    private OnMenuClickListener mListener;
    private String userName;
    private String userID;
    private TextView shields;

    public LiveShieldUserDialog(Context context, String name, String userId) {
        super(context, R.style.newStyleDialogTheme);

        // The layout must be set before initViews, which looks up the shields and cancel views
        // inside it.
        setContentView(R.layout.dialog_live_shield_user);

        this.mContext = context;
        this.userName = name;
        this.userID = userId;

        initViews();
        initDialog();

        setOnCancelListener(this);
        setOnDismissListener(this);

        // Back dismisses and returns false, so the default back handling still runs as well.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void addOnMenuClickListener(OnMenuClickListener listener) {
        this.mListener = listener;
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = point.x;
        // The 165dp height is converted to pixels, e.g. 495px on a screen with density 3.
        lp.height = DeviceUtil.dipToPx(getContext(), 165.0F);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before checking which view was tapped, so any click closes the sheet; the
        // listener is called afterwards with the current userID.
        dismiss();

        int id = v.getId();

        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.shields) {
            if (mListener != null) {
                mListener.onShields(userID);
            }
            dismiss();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Relies on initViews having bound shields, which the constructor guarantees.
     */
    public void updateUser(String name, String userId) {
        this.userID = userId;
        this.userName = name;
        shields.setText("禁止 " + userName + " 直播中发言");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    public interface OnMenuClickListener {
        void onShields(String id);
    }

    private void initViews() {
        shields = findViewById(R.id.shields);
        shields.setText("禁止 " + userName + " 直播中发言");
        shields.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }
}
