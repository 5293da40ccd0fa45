/*
 * Builds a general confirm dialog with a title, a message and one or two buttons, all taken from
 * the constructor's strings. A null or empty right label hides the right button and gives the left
 * one a background rounded on both bottom corners. Otherwise both buttons show and the left one is
 * rounded only at the bottom-left. Click handling is attached afterwards through the two setters.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class PPDefaultDialog extends BaseDialog {
    private TextView btnLeft;
    private TextView btnRight;
    private TextView tvContent;
    private TextView tvTitle;

    public PPDefaultDialog(Context context, String leftText, String rightText, String content, String title) {
        super(context, R.style.myDialogTheme2);
        this.btnLeft = (TextView) findViewById(R.id.btn1);
        this.btnRight = (TextView) findViewById(R.id.btn2);
        this.tvContent = (TextView) findViewById(R.id.tv_content);
        this.tvTitle = (TextView) findViewById(R.id.tv_title);
        // The left button is always shown and gets leftText as given, even when it is null or
        // empty.
        this.btnLeft.setText(leftText);
        if (TextUtils.isEmpty(rightText)) {
            this.btnRight.setVisibility(View.GONE);
            this.btnLeft.setBackgroundResource(R.drawable.bg_corner_ff682f_bottom_radius);
        } else {
            this.btnRight.setVisibility(View.VISIBLE);
            this.btnRight.setText(rightText);
            this.btnLeft.setBackgroundResource(R.drawable.bg_corner_ff682f_bottom_left_radius);
        }
        this.tvContent.setText(content);
        // A null or empty title hides the title view, and the early return skips making it
        // visible.
        if (TextUtils.isEmpty(title)) {
            this.tvTitle.setVisibility(View.GONE);
            return;
        }
        this.tvTitle.setVisibility(View.VISIBLE);
        this.tvTitle.setText(title);
    }

    public int getContentView(int i) {
        return R.layout.dialog_pp_default_dialog;
    }

    public boolean isBottomShow() {
        return false;
    }

    /**
     * Only attaches the listener to the left button. Nothing in this class closes the dialog on
     * click.
     */
    public void setLeftTextListener(View.OnClickListener onClickListener) {
        this.btnLeft.setOnClickListener(onClickListener);
    }

    public void setRightTextListener(View.OnClickListener onClickListener) {
        this.btnRight.setOnClickListener(onClickListener);
    }
}
