/*
 * Provides a reusable rounded dialog with a title, content text, cancel and confirm buttons and an
 * optional prompt line. Callers chain the setters, which return this, to fill texts and attach
 * click listeners. The dialog dismisses itself on no click.
 */
package com.galvito.pilaipiwang.ui.dialog.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;

/**
 *
 * @function 通用对话框
 */

public class BaseRadiusDialog extends BaseDialog {

    private TextView tvTitle, tvContent, btnCancel, tvDetermine, tvPrompt;

    public BaseRadiusDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        tvTitle = findViewById(R.id.tv_dialog_base_radius_title);
        tvContent = findViewById(R.id.tv_dialog_base_radius_content);
        btnCancel = findViewById(R.id.btn_dialog_base_radius_cancel);
        tvDetermine = findViewById(R.id.tv_dialog_base_radius_determine);
        tvPrompt = findViewById(R.id.tv_dialog_base_radius_prompt);
    }

    public BaseRadiusDialog setTitleText(CharSequence titleText) {
        tvTitle.setText(titleText);
        return this;
    }

    public BaseRadiusDialog setContent(CharSequence content) {
        tvContent.setText(content);
        return this;
    }

    public BaseRadiusDialog onClickCancel(CharSequence btnText, View.OnClickListener listener) {
        btnCancel.setText(btnText);
        btnCancel.setOnClickListener(listener);
        return this;
    }

    public BaseRadiusDialog onClickDetermine(CharSequence btnText, View.OnClickListener listener) {
        tvDetermine.setText(btnText);
        tvDetermine.setOnClickListener(listener);
        return this;
    }

    /**
     * Despite the name, hides the cancel button with GONE, so it takes no space; nothing here
     * shows it again.
     */
    public void setVisibilityBtnCancel() {
        btnCancel.setVisibility(View.GONE);
    }

    public void setVisibilityBtnDetermine() {
        tvDetermine.setVisibility(View.GONE);
    }

    /**
     * Reveals the prompt and writes the remaining count into it, so sum 3 gives text ending in 3.
     */
    public void setVisibilityPrompt(int sum) {
        tvPrompt.setVisibility(View.VISIBLE);
        tvPrompt.setText(String.format("当月可申请运费补贴剩余次数：%s", sum));
    }


    public void setBtnDetermineBg() {
        tvDetermine.setBackgroundResource(R.drawable.bg_corner_radius_gradient_ff682f_to_ff4b17);
    }


    /**
     * layoutIndex is ignored; one layout serves every case.
     */
    @Override
    public int getContentView(int layoutIndex) {
        return R.layout.dialog_user_base_radius_layout;
    }

    /**
     * Overrides the base flag with false.
     */
    @Override
    public boolean isBottomShow() {
        return false;
    }
}
