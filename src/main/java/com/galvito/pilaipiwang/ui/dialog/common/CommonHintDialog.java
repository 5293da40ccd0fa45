/*
 * A hint dialog with a title, a message and two text buttons, set up through chained calls that
 * each return the dialog. The views are looked up right after the super constructor, so the layout
 * from getContentView has to be attached by then. Nothing here dismisses the dialog on a button
 * click, so the listener passed to comfireButtonListener or cancelButtonListener has to do it.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;

public class CommonHintDialog extends BaseDialog{
    private TextView tvComfire;
    private TextView tvCancel;
    private TextView tvContent;
    private TextView tvTitle;
    public CommonHintDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        tvComfire = (TextView) findViewById(R.id.tv_comfire);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public int getContentView(int position) {
        return R.layout.dialog_clear_sort_num_layout;
    }

    /**
     * Returns this so content, title and the button setters can be chained before show().
     */
    public CommonHintDialog content(CharSequence content){
        tvContent.setText(content);
        return this;
    }
    public CommonHintDialog title(CharSequence title){
        tvTitle.setText(title);
        return this;
    }

    /**
     * Uses GONE so the removed title takes no space; a view that was not found is skipped rather
     * than failing.
     */
    public void hideTitle(){
        if (tvTitle == null){
            return;
        }
        tvTitle.setVisibility(View.GONE);
    }
    public void hideContent(){
        if (tvContent == null){
            return;
        }
        tvContent.setVisibility(View.GONE);
    }

    /**
     * Sets the label and replaces any earlier click listener on the confirm view.
     */
    public CommonHintDialog comfireButtonListener(String name, View.OnClickListener listener){
        tvComfire.setText(name);
        tvComfire.setOnClickListener(listener);
        return this;
    }
    /**
     * A disabled confirm view stops firing its listener until it is enabled again.
     */
    public void setComfireEnabled(boolean enabled){
        if (tvComfire == null){
            return;
        }
        tvComfire.setEnabled(enabled);
    }

    public CommonHintDialog cancelButtonListener(String name, View.OnClickListener listener){
        tvCancel.setText(name);
        tvCancel.setOnClickListener(listener);
        return this;
    }

    /**
     * Hides the cancel view, the one cancelButtonListener labels.
     */
    public void hideRightText(){
        if (tvCancel == null){
            return;
        }
        tvCancel.setVisibility(View.GONE);
    }
}
