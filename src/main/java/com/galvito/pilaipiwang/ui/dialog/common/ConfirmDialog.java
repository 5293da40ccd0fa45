/*
 * A modal message dialog with a title, a message and one OK button. setCancelable(false) stops
 * back and outside touches from closing it, so within this class only the OK button dismisses it.
 * Callers fill it through setTitle, setMessage and setOkButton before showing it.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class ConfirmDialog extends Dialog {

    TextView title;
    TextView content;
    Button ok;

    public ConfirmDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_confirm);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        ok = (Button) findViewById(R.id.ok);
        setCancelable(false);
    }

    public void hideTitle() {
        title.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(CharSequence text) {
        content.setText(text);
    }

    /**
     * Wraps the caller's listener so the dialog always dismisses after it runs; a null listener
     * makes OK just close the dialog.
     */
    public void setOkButton(CharSequence text, final View.OnClickListener onClickListener) {
        ok.setText(text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }
}
