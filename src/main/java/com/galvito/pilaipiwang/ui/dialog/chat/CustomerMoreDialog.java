/*
 * Shows a bottom sheet with two actions, mass message and group management, plus cancel, and
 * forwards the chosen action through OnMenuClickListener. The constructor sets the layout, wires
 * the three buttons and sizes the window. It also registers this object as its own cancel and
 * dismiss listener and adds a back-key handler. Every click dismisses the dialog before the
 * matching callback runs.
 */
package com.galvito.pilaipiwang.ui.dialog.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CustomerMoreDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private Context mContext;

    private String mGroupID;
    private String mGroupName;

    private OnMenuClickListener mListener;

    public CustomerMoreDialog(Context context, String groupId, String groupName) {
        super(context, R.style.SelectClassifyDialogTheme);
        setContentView(R.layout.dialog_customer_more);
        mContext = context;
        mGroupID = groupId;
        mGroupName = groupName;
        initViews();
        initDialog();
        setOnCancelListener(this);
        setOnDismissListener(this);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog directly. Returning false still lets the default key
                // handling run afterwards.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
    }

    public void addOnMenuClickListener(OnMenuClickListener listener) {
        this.mListener = listener;
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = point.x;
        // The window spans the full display width and has a fixed height of 165 dp, converted to
        // pixels.
        lp.height = DeviceUtil.dipToPx(getContext(), 165);
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        // This dismiss runs for every button before the switch, so each callback fires after the
        // dialog has started closing. The dismiss calls inside the branches repeat it.
        dismiss();
        switch (v.getId()) {
            case R.id.mass_message:
                if (mListener != null) {
                    mListener.onMassMessage();
                }
                dismiss();
                break;

            case R.id.group_manager:
                if (mListener != null) {
                    mListener.onGroupManager();
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * This callback and onCancel come from the listeners registered in the constructor, and both
     * call dismiss again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    private void initViews() {
        findViewById(R.id.mass_message).setOnClickListener(this);
        findViewById(R.id.group_manager).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /**
     * Only these two actions reach the listener; cancel and back produce no callback.
     */
    public interface OnMenuClickListener {
        void onMassMessage();

        void onGroupManager();
    }
}
