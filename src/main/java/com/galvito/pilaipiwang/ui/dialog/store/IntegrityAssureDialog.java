/*
 * Bottom sheet for entering a deposit amount, either to pay it (option 0) or to unfreeze it (any
 * other option). The constructor stores the amounts and the info, then builds the views and sizes
 * the window. The plus and minus buttons step the typed amount by INCREMENT. The confirm button
 * checks the text before passing it to the IntegrityAssureListener and dismissing. In unfreeze
 * mode, confirm checks against the info's release amount when part of the deposit is mortgaged,
 * and against money otherwise.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.IntegrityAssure;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 缴纳/解冻诚信保证金
 */
public class IntegrityAssureDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the checked amount; when it is null, confirm skips every check and only dismisses.
     */
    private IntegrityAssureListener listener;

    /**
     * 0 selects pay mode everywhere, and any other value selects unfreeze mode; only the value 1
     * also caps the plus button at money.
     */
    private int option;
    private TextView comfire, titleView, fundDescView;
    private EditText edit;
    private ImageView ivAdd;
    /**
     * money is the unfreezable amount as text and is read with Float.parseFloat; levelMoney is the
     * info's lowest-tier amount and is set only when info is non-null.
     */
    private String money, levelMoney;
    private IntegrityAssure info;

    /**
     * Step in currency units shared by the plus and minus buttons.
     */
    private static double INCREMENT = 1000;

    public IntegrityAssureDialog(Context context, int option, String money, IntegrityAssure info) {
        super(context, R.style.newStyleDialogTheme2);
        setContentView(R.layout.dialog_integrity_assure_layout);
        this.option = option;
        this.money = money;
        if (info != null) {
            this.levelMoney = String.valueOf(info.getLowMoney());
        }
        this.info = info;
        initView();
        initDialog();
    }

    public void setListener(IntegrityAssureListener listener) {
        this.listener = listener;
    }

    /**
     * Wires the buttons and sets the title, description and confirm label by mode. In unfreeze
     * mode the confirm button is enabled only when money parses above zero, so a money of "0"
     * leaves a greyed, disabled button.
     */
    private void initView() {
        comfire = (TextView) findViewById(R.id.integrity_assure_comment);
        titleView = (TextView) findViewById(R.id.integrity_assure_option_title);
        fundDescView = (TextView) findViewById(R.id.integrity_assure_fund_desc);
        findViewById(R.id.integrity_assure_lessen).setOnClickListener(this);
        ivAdd = (ImageView) findViewById(R.id.integrity_assure_add);
        ivAdd.setOnClickListener(this);
        edit = (EditText) findViewById(R.id.integrity_assure_edit);
        comfire.setOnClickListener(this);
        if (option == 0) {
            titleView.setText("缴纳诚信保证金");
            fundDescView.setVisibility(View.GONE);
            comfire.setText("支付");
        } else {
            titleView.setText("解冻诚信保证金");
            fundDescView.setVisibility(View.VISIBLE);
            comfire.setText("确认");
            String fundText;
            //是否存在套餐抵押保证金
            if (info.getMortgageMoney() > 0) {
                //可解冻/抵押保证金
                fundText = String.format("目前最多可解冻保证金%.2f元。套餐抵押暂冻结保证金%.2f元，若您完成套餐额度则系统自动解冻。", info.getReleaseMoney(), info.getMortgageMoney());
            } else {
                // In the no-mortgage case the text quotes money and levelMoney as given, not with
                // the two-decimal formatting used in the mortgage case.
                fundText = String.format("目前最多可解冻%s元，平台暂冻结最低档的诚信保证金%s元。", money, levelMoney);
            }
            fundDescView.setText(fundText);
            if (Float.parseFloat(money) > 0) {
                comfire.setBackgroundColor(getContext().getResources().getColor(R.color.text_color_FF682F));
                comfire.setTextColor(getContext().getResources().getColor(R.color.white));
                comfire.setEnabled(true);
            } else {
                comfire.setBackgroundColor(getContext().getResources().getColor(R.color.app_background_color));
                comfire.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                comfire.setEnabled(false);
            }
        }
        // Moves the cursor to the end of any preset text before the decimal filter from InputUtil
        // is attached.
        edit.setSelection(edit.getText().length());
        edit.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});
    }

    /**
     * Anchors the window to the bottom, stretches it to the full display width and lets its height
     * follow the content.
     */
    private void initDialog() {
        Point p = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = p.x;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integrity_assure_add:
                float moneyF = 0;
                if (!TextUtils.isEmpty(money)) {
                    moneyF = Float.parseFloat(this.money);
                }
                String att = edit.getText().toString();
                // An empty field counts as 0 and the sum goes through MathUtil; with option 1,
                // typing 2500 against a money of 3000 gives 3500, which is capped to 3000.
                double value = Double.parseDouble(TextUtils.isEmpty(att) ? "0" : att);
                value = MathUtil.add(value, INCREMENT);
                if (option == 1 && value > moneyF) {
                    value = moneyF;
                }
                edit.setText(StringUtil.calculateProfit(value));
                edit.setSelection(edit.getText().length());
                break;
            case R.id.integrity_assure_lessen:
                // The minus button also treats an empty field as 0, and at 0 it returns at once
                // without rewriting the field.
                att = edit.getText().toString();
                double num = Double.parseDouble(TextUtils.isEmpty(att) ? "0" : att);
                if (num == 0) {
                    // The analytics call is repeated before each early return because the one at
                    // the end of onClick would otherwise be skipped.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only a value strictly above INCREMENT is reduced: 2500 becomes 1500, while 1000
                // or 800 fall through and the field is reset to 0.0.
                if (INCREMENT < num) {
                    num = MathUtil.sub(num, INCREMENT);
                    edit.setText(StringUtil.calculateProfit(num));
                } else {
                    edit.setText(String.valueOf(0.0));
                }
                edit.setSelection(edit.getText().length());
                break;
            case R.id.integrity_assure_comment:
                if (option == 0) {
                    if (listener != null) {
                        // This local shadows the money field and holds the typed text, which pay
                        // receives unchanged.
                        String money = edit.getText().toString();
                        if (TextUtils.isEmpty(money)) {
                            PPToast.show("缴纳金额不能空");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        if (Float.parseFloat(money) <= 0) {
                            PPToast.show("缴纳金额要大于0");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        listener.pay(money);
                    }
                } else {
                    if (listener != null) {
                        String position = edit.getText().toString();
                        if (TextUtils.isEmpty(position)) {
                            PPToast.show("缴纳金额不能空");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        float inputMoney = Float.parseFloat(position);
                        if (inputMoney <= 0) {
                            PPToast.show("请输入大于0的金额");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Picks one of two limits; for example, with a mortgage and a release
                        // amount of 500, typing 600 shows a toast and the dialog stays open.
                        float moneys = Float.parseFloat(money);
                        //当前被抵押金额
                        if (info.getMortgageMoney() > 0) {
                            //抵押情况
                            if (inputMoney > info.getReleaseMoney()) {
                                PPToast.show("输入金额不可大于可解冻金额");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        } else {
                            if (inputMoney > moneys) {
                                PPToast.show("输入金额不可大于可解冻金额");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                        }
                        // Reads the field again rather than reusing position; both hold the same
                        // text here.
                        listener.unfreeze(edit.getText().toString());
                    }
                }
                // Reached only after a successful callback or when no listener is set; every
                // failed check returns earlier and leaves the dialog open.
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both callbacks receive the field's text exactly as typed, not a parsed number.
     */
    public interface IntegrityAssureListener {
        void pay(String money);

        void unfreeze(String money);
    }
}
