/*
 * Presents a full-width text input docked at the bottom of the screen for typing a chat message,
 * and passes the text to OnSendMsgListener. Showing the dialog also asks for the soft keyboard on
 * the input. Pressing back while the ExEditText has focus reaches the dialog through its back
 * listener and dismisses it.
 */
package com.galvito.pilaipiwang.ui.dialog.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.ExEditText;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ChatDialog extends Dialog implements View.OnClickListener {

    private ExEditText chatContent;
    private OnSendMsgListener msgListener;

    public ChatDialog(Context context) {
        super(context, R.style.newStyleDialogTheme);
        setContentView(R.layout.dialog_live_chat);

        chatContent = findViewById(R.id.pp_live_dialog_chat);
        findViewById(R.id.pp_live_play_send_msg).setOnClickListener(this);

        initDialog();

        chatContent.setOnBackListener(new ExEditText.OnInputEventListener() {
            @Override
            public void onKeyDownBack() {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setListener(OnSendMsgListener listener) {
        this.msgListener = listener;
    }

    /**
     * Blank or whitespace-only text sends nothing and leaves the dialog open. Any other text is
     * sent as typed, untrimmed, and the dialog closes. Example: " hi " is sent with its spaces.
     */
    @Override
    public void onClick(View v) {
        String result = chatContent.getText().toString();
        if (!TextUtils.isEmpty(result.trim())) {
            if (msgListener != null) {
                msgListener.onSendMsg(result);
                // The input is cleared only when a listener took the text.
                chatContent.setText("");
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        // The keyboard request comes after super.show so the input belongs to a visible window;
        // DeviceUtil receives a delay argument of 100.
        super.show();
        DeviceUtil.showKeyboardLate(chatContent, 100);
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the full display width from DeviceUtil; height follows the content.
        lp.width = point.x;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);
    }

    public interface OnSendMsgListener {
        void onSendMsg(String s);
    }
}
