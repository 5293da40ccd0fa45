/*
 * Collects a six-character password through an input field whose length is mirrored as filled dots
 * in a row of image views, then hands the full password to a listener and clears the field. It
 * also shows the amount being withdrawn, using smaller text for larger amounts. After show the
 * keyboard is requested with a delay, tapping the dot row requests it again, and dismiss clears
 * both the amount and the typed password so the next showing starts blank.
 */
package com.galvito.pilaipiwang.ui.dialog.income;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现时密码输入Dialog
 */
public class InputPasswordDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds one view per child of the dot container, in child order, so index i stands for the
     * i-th typed character.
     */
    private List<ImageView> mFakeViews = new ArrayList<>();
    private EditText mPasswordEt;
    private TextView mRmbTextTv;
    private TextView mAccoumtTv;
    private OnPasswordInputListener listener;

    public InputPasswordDialog(Context context) {
        super(context, R.style.myDialogTheme2);
        initView();
    }

    private void initView() {
        mRmbTextTv = findViewById(R.id.tv_rmb_text);
        mAccoumtTv = findViewById(R.id.tv_acoumt);
        mPasswordEt = findViewById(R.id.et_input_password);
        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires for setText("") calls, which is how clearing the field blanks
                // every dot.
                String passwordString = s.toString();
                showFakeView(passwordString);
            }
        });

        // Clearing first keeps the list matched one-to-one with the container's children.
        mFakeViews.clear();
        LinearLayout mFakeContainer = findViewById(R.id.ll_input_fake_container);
        int fakeViewCount = mFakeContainer.getChildCount();
        for (int i = 0; i < fakeViewCount; i++) {
            // The cast expects every child of the container to be an ImageView; any other child
            // type throws ClassCastException.
            ImageView fakeView = (ImageView) mFakeContainer.getChildAt(i);
            mFakeViews.add(fakeView);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Tapping the dots brings the keyboard back, since the input field itself is not what the
        // user sees.
        findViewById(R.id.ll_input_fake_container).setOnClickListener(this);

    }

    public void setAccoumt(double amount) {
        // Amounts of 1000 or more get smaller text so the wider number still fits. For example,
        // 1234.5 is shown as "1234.50" at 50dip with a 35dip prefix, while 88 is shown as "88.00"
        // at 60dip with a 40dip prefix. The format uses the default locale, so the decimal
        // separator can differ.
        if (amount >= 1000) {
            mRmbTextTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            mAccoumtTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        } else {
            mRmbTextTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            mAccoumtTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        }
        mAccoumtTv.setText(String.format("%.2f", amount));
    }

    private void showFakeView(String password) {
        // Dots at positions below the length are filled and the rest are cleared. For example,
        // "123" fills dots 0 to 2 and empties 3 to 5. Characters beyond the number of dots draw
        // nothing.
        for (int i = 0; i < mFakeViews.size(); i++) {
            if (i < password.length()) {
                mFakeViews.get(i).setImageResource(R.drawable.shap_input_black_circel);
            } else {
                mFakeViews.get(i).setImageDrawable(null);
            }
        }

        // Completion triggers at exactly six characters. Clearing the field re-enters this method
        // through the watcher with an empty string, which empties all the dots.
        if (password.length() == 6) {
            if (listener != null) {
                listener.onComplete(password);
                //清空已输入的密码
                mPasswordEt.setText("");
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The focus and keyboard request runs on the main thread 1500 ms after the dialog is
        // shown.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 1500);
    }

    private void showSoftInput() {
        // The field is made focusable before requestFocus so the focus request can take effect.
        mPasswordEt.setFocusable(true);
        mPasswordEt.setFocusableInTouchMode(true);
        mPasswordEt.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void hideSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The keyboard is hidden before dismissing, so it does not stay open over the screen
            // underneath.
            case R.id.iv_close:
                hideSoftInput();
                dismiss();
                break;
            case R.id.ll_input_fake_container:
                showSoftInput();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        this.listener = listener;
    }

    @Override
    public int getContentView(int style) {
        return R.layout.dialog_withdraw_input_password;
    }

    public interface OnPasswordInputListener {
        void onComplete(String password);
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }

    @Override
    public boolean isBottomAnim() {
        return false;
    }

    public void resetAccoumt(){
        if(mAccoumtTv != null){
          mAccoumtTv.setText(null);
        }
    }



    public void resetPassword(){
        if(mPasswordEt != null){
            mPasswordEt.setText("");
        }
    }

    @Override
    public void dismiss() {
        // The values are reset before the superclass dismiss. Clearing the password also runs the
        // watcher, which empties the dots.
        resetAccoumt();
        resetPassword();
        super.dismiss();
    }
}
