/*
 * Shows a small dialog with two choices, create and choose, whose click handling the caller
 * supplies through two chainable setters. The dialog itself acts on neither click.
 */
package com.galvito.pilaipiwang.ui.dialog.stroll;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;

/**
 * <p>
 * 描述：发布选择对话框
 * </p>
 */
public class PublishStrollDoalog extends BaseDialog {

    private Context mContext = null;
    private TextView mCreate, mChoose;


    public PublishStrollDoalog(Context context) {
        super(context, R.style.myDialogTheme2);
        mContext = context;
        initView();
    }



    /**
     * Runs from the constructor after super(), so both views are looked up before any setter below
     * can be called.
     */
    private void initView() {
        mCreate = findViewById(R.id.tv_publish_create);
        mChoose = findViewById(R.id.tv_publish_choose);

    }

    public PublishStrollDoalog mCreateButtonListener(View.OnClickListener l) {
        mCreate.setOnClickListener(l);
        return this;
    }

    public PublishStrollDoalog mChooseButtonListener(View.OnClickListener l) {
        mChoose.setOnClickListener(l);
        return this;
    }

    @Override
    public int getLayoutHeight() {
        // 88 dp, converted to pixels for the current screen density.
        return DeviceUtil.dipToPx(getContext(), 88);
    }
    @Override
    public int getContentView(int layoutIndex) {
        return R.layout.dialog_publish_stroll;
    }
}
