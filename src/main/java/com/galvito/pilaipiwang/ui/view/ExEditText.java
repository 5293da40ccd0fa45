/*
 * EditText that tells an optional listener when the Back key reaches it before the input method
 * handles it.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ExEditText extends EditText {
    private OnInputEventListener mListener;

    public interface OnInputEventListener {
        void onKeyDownBack();
    }

    public ExEditText(Context context) {
        super(context);
    }

    public ExEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setOnBackListener(OnInputEventListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mListener != null) {
                mListener.onKeyDownBack();
            }
            // Returning false leaves the event unconsumed, so the input method and normal back
            // handling still run after the listener; pre-IME dispatch sees both the down and the
            // up event, so the callback can fire twice per press.
            return false;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
