/*
 * Lets a seller confirm a buyer's refund request and choose between two mutually exclusive return
 * options shown as checkboxes. The constructor stores the two texts first because initView reads
 * them to build the two headline strings and to choose the starting option. Every click on a
 * checkbox or its row goes through onClick, which sets both checkboxes, the OK label and needState
 * together. The caller reads the result with getNeedState after setting its own OK handler with
 * setClickOk.
 */
package com.galvito.pilaipiwang.ui.dialog.common;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 退款默认弹框
 */
public class RefundDefaultDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTvTitle01;
    private TextView mTvTitle02;
    private TextView mTvOk;
    private CheckBox mCbNoNeed;
    private CheckBox mCbNeed;
    private String refundText;
    private String sendText;
    private LinearLayout mLlVisibility;
    /**
     * Holds the last option chosen through onClick; initView's call to onClick overwrites this
     * starting value before the dialog is shown.
     */
    private boolean needState = true;
    private LinearLayout mLlNeed;

    /**
     * refundText and sendText must be non-null, because initView calls equals on both.
     */
    public RefundDefaultDialog(Context context, String refundText, String sendText) {
        super(context, R.style.myDialogTheme2);
        this.refundText = refundText;
        this.sendText = sendText;
        initView();
    }

    private void initView() {
        mTvTitle01 = (TextView) findViewById(R.id.tv_dialog_refund_default_text01);
        mTvTitle02 = (TextView) findViewById(R.id.tv_dialog_refund_default_text02);
        mTvOk = (TextView) findViewById(R.id.tv_dialog_refund_default_ok);
        mCbNoNeed = (CheckBox) findViewById(R.id.cb_dialog_refund_default_no_need);
        mCbNeed = (CheckBox) findViewById(R.id.cb_dialog_refund_default_need);
        mLlVisibility = (LinearLayout) findViewById(R.id.ll_dialog_refund_default_visibility);
        mLlNeed = (LinearLayout) findViewById(R.id.ll_dialog_refund_default_need);

        //点击监听
        mLlVisibility.setOnClickListener(this);
        mLlNeed.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mCbNeed.setOnClickListener(this);
        mCbNoNeed.setOnClickListener(this);

        //设置文字
        String str;
        // The first headline is set only when refundText matches one of three fixed values; any
        // other value leaves the view with its layout text.
        if (refundText.equals("\u5168\u5355\u9000\u8d27")) {
            str = "\u4e70\u5bb6\u9009\u62e9\u4e86[\u5168\u90e8\u9000\u6b3e]\uff0c\u540c\u610f\u540e\u8ba2\u5355\u91d1\u989d\u5c06\u6253\u5230\u4e70\u5bb6\u8d26\u6237";
            str = String.format(str, refundText);
            mTvTitle01.setText(StringUtil.formatColor(str, new String[]{"#ff0000"}));
        } else if (refundText.equals("\u90e8\u5206\u9000\u8d27")) {
            str = "\u4e70\u5bb6\u9009\u62e9\u4e86[\u90e8\u5206\u9000\u8d27]\uff0c\u540c\u610f\u540e\u4ecd\u7136\u9700\u8981\u7ee7\u7eed\u53d1\u8d27";
            str = String.format(str, refundText);
            mTvTitle01.setText(StringUtil.formatColor(str, new String[]{"#ff0000"}));
        } else if (refundText.equals("\u90e8\u5206\u9000\u6b3e")) {
            str = "\u4e70\u5bb6\u9009\u62e9\u4e86[\u90e8\u5206\u9000\u6b3e]\uff0c\u540c\u610f\u540e\u4ecd\u7136\u9700\u8981\u7ee7\u7eed\u53d1\u8d27";
            str = String.format(str, refundText);
            mTvTitle01.setText(StringUtil.formatColor(str, new String[]{"#ff0000"}));
        }

        // This template has a %s, so sendText is inserted here, and formatColor gets one red color
        // to apply to the string.
        str = "\u4e70\u5bb6\u9009\u62e9\u4e86[%s]\u5546\u54c1,\u60a8\u662f\u5426\u9700\u8981\u66f4\u6539\uff1f";
        str = String.format(str, sendText);
        mTvTitle02.setText(StringUtil.formatColor(str, new String[]{"#ff0000"}));

        // Picks the starting option by calling onClick directly, which also sets the OK label and
        // needState and passes the view to the tracking helper.
        if (sendText.equals("\u65e0\u9700\u5bc4\u56de")) {
            onClick(mCbNoNeed);
        } else {
            onClick(mCbNeed);
        }
    }

    @Override
    public int getContentView(int position) {
        return R.layout.dialog_refund_default;
    }

    /**
     * Hides the row that is also a click target for the ll_dialog_refund_default_visibility case
     * in onClick.
     */
    public void setLlVisibility() {
        mLlVisibility.setVisibility(View.GONE);
    }

    /**
     * Replaces the listener initView put on the OK view, so a click there goes only to the
     * caller's listener.
     */
    public RefundDefaultDialog setClickOk(View.OnClickListener listener) {
        mTvOk.setOnClickListener(listener);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_dialog_refund_default_need:
            case R.id.ll_dialog_refund_default_need:
                //需要复合框
                mCbNeed.setChecked(true);
                mCbNoNeed.setChecked(false);
                mTvOk.setText("\u786e\u5b9a\uff0c\u5e76\u53d1\u9001\u9000\u8d27\u5730\u5740");
                needState = false;
                break;
            case R.id.ll_dialog_refund_default_visibility:
            case R.id.cb_dialog_refund_default_no_need:
                //不需要复合框
                mCbNoNeed.setChecked(true);
                mCbNeed.setChecked(false);
                mTvOk.setText("\u786e\u5b9a\uff0c\u8d27\u6b3e\u9000\u56de\u4e70\u5bb6\u8d26\u6237");
                needState = true;
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Returns the value set by the last branch of onClick to run, whether from a tap or from the
     * initial call in initView.
     */
    public boolean getNeedState() {
        return needState;
    }
}
