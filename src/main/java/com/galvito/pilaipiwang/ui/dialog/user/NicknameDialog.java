/*
 * Builds a centred dialog with a title, a nickname field, and confirm and cancel labels. The
 * caller supplies their text and click handlers through chainable setters, and getName reads the
 * field back, typically from the confirm handler.
 */
package com.galvito.pilaipiwang.ui.dialog.user;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;

public class NicknameDialog extends BaseDialog{

    private TextView tvCancel;
    private TextView tvTitle;
    /**
     * Public so callers can reach the confirm label directly.
     */
    public TextView tvComfire;
    private EditText etNickname;

    /**
     * The setters use these views without null checks, while hideTitle and hideRightText check
     * first.
     */
    public NicknameDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        tvComfire = findViewById(R.id.tv_nickname_comfire);
        tvCancel = findViewById(R.id.tv_nickname_cancel);
        tvTitle = findViewById(R.id.tv_nickname_title);
        etNickname = findViewById(R.id.et_nickname_name);
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_uesr_nickname_layout;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    public NicknameDialog etName(CharSequence name) {
        etNickname.setText(name);
        return this;
    }

    public String getName() {
        // Returns the raw text, untrimmed and possibly empty.
        return etNickname.getText().toString();
    }

    public NicknameDialog title(CharSequence title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * GONE also removes the title's space from the layout.
     */
    public void hideTitle() {
        if (tvTitle != null) {
            tvTitle.setVisibility(View.GONE);
        }
    }

    public NicknameDialog comfireButtonListener(String content, View.OnClickListener listener) {
        tvComfire.setText(content);
        tvComfire.setOnClickListener(listener);
        return this;
    }

    public NicknameDialog cancelButtonListener(String content, View.OnClickListener listener) {
        tvCancel.setText(content);
        tvCancel.setOnClickListener(listener);
        return this;
    }

    public void hideRightText(){
        if (tvCancel!=null) {
            tvCancel.setVisibility(View.GONE);
        }
    }
}
