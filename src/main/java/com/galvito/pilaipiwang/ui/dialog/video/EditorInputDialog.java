/*
 * Shows a single text field with a confirm button. Confirm sends the typed text to the
 * OnInputListener only when it is non-empty and a listener is set. Showing the dialog also opens
 * the keyboard for the field after a short delay.
 */
package com.galvito.pilaipiwang.ui.dialog.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class EditorInputDialog extends BaseDialog implements View.OnClickListener {
    private EditText editText;

    public EditorInputDialog(Context context) {
        super(context, R.style.newStyleDialogTheme);
        editText = findViewById(R.id.edit_input_content);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    private OnInputListener mListener;

    public void setListener(OnInputListener listener) {
        mListener = listener;
    }

    /**
     * Empty text, or no listener, sends nothing. The dialog is not dismissed here, and the click
     * is tracked for analytics either way.
     */
    @Override
    public void onClick(View v) {
        String str = editText.getText().toString();
        if (!TextUtils.isEmpty(str) && mListener != null) {
            mListener.onInput(str);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        super.show();
        // The keyboard is requested 200 ms after the dialog window has been shown.
        DeviceUtil.showKeyboardLate(editText, 200);
    }

    /**
     * The argument is ignored; this layout is always returned.
     */
    @Override
    public int getContentView(int layoutId) {
        return R.layout.dialog_editor_video_cover_input;
    }

    public interface OnInputListener {
        void onInput(String str);
    }
}
