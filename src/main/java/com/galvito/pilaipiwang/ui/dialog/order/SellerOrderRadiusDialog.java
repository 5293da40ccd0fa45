/*
 * Shows a centred dialog where a seller enters a money amount and a code, with a button to request
 * the code. The constructor looks up its views right after the superclass constructor, so the
 * layout from getContentView must already be in place by then. The constructor also limits the
 * amount to two decimals and attaches a watcher that turns the get-code button on only while the
 * amount field holds text. Callers set the title, the amount label and the three click handlers
 * through chained methods that each return this, and then show the dialog.
 */
package com.galvito.pilaipiwang.ui.dialog.order;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.InputUtil;

public class SellerOrderRadiusDialog extends BaseDialog {


    private TextView tvTitle, btnCancel, btnDetermine, tvAmount;
    private String amount;

    /**
     * 获取证代码
     */
    public TextView btnGetcode;


    /**
     * 金额
     */
    public EditText etOrderMoney;

    /**
     * 证代码
     */
    public EditText etOrderCode;


    public SellerOrderRadiusDialog(Context context, String amount) {

        super(context, R.style.myDialogTheme2);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_fragment_seller_order_title);
        etOrderMoney = (EditText) findViewById(R.id.et_dialog_fragment_seller_order_money);
        etOrderCode = (EditText) findViewById(R.id.et_dialog_fragment_seller_order_code);
        btnCancel = (TextView) findViewById(R.id.btn_dialog_fragment_seller_order_cancel);
        btnDetermine = (TextView) findViewById(R.id.btn_dialog_fragment_seller_order_determine);
        btnGetcode = (TextView) findViewById(R.id.btn_dialog_fragment_seller_order_getcode);
        tvAmount = (TextView) findViewById(R.id.tv_dialog_fragment_seller_order_amount);
        this.amount = amount;
        // Limits the amount field to at most two digits after the decimal point.
        etOrderMoney.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});
        // Only the amount field is watched, so typing in the code field never changes the get-code
        // button; until the first edit, the button keeps the state and colour given by the layout.
        etOrderMoney.addTextChangedListener(codeWatch);
    }

    /**
     * The argument is ignored, so this dialog always uses the same layout.
     */
    @Override
    public int getContentView(int i) {
        return R.layout.dialog_fragment_seller_order;
    }

    /**
     * @param title 标题
     * @return self object
     */
    public SellerOrderRadiusDialog getTitle(CharSequence title) {
        // Sets the title text and returns this so calls can be chained.
        tvTitle.setText(title);
        return this;
    }

    /**
     * @param amountText 金额
     * @return self object
     */
    public SellerOrderRadiusDialog getAmount(CharSequence amountText) {
        tvAmount.setText(amountText);
        return this;
    }

    /**
     * @return self object
     */
    public SellerOrderRadiusDialog onClickGetCode(View.OnClickListener getCodeListener) {
        // Replaces any earlier handler; it can only fire while the amount watcher leaves the
        // button enabled.
        btnGetcode.setOnClickListener(getCodeListener);
        return this;
    }

    /**
     * @param leftText 左边textViews显示内容
     * @return self object
     */
    public SellerOrderRadiusDialog onClickCancel(CharSequence leftText,
                                                 View.OnClickListener listener) {
        // Both the label and the handler are replaced on each call.
        btnCancel.setText(leftText);
        btnCancel.setOnClickListener(listener);
        return this;
    }

    /**
     * @param rightText 右边textViews显示内容
     * @return self object
     */
    public SellerOrderRadiusDialog onClickDetermine(CharSequence rightText,
                                                    View.OnClickListener listener) {
        btnDetermine.setText(rightText);
        btnDetermine.setOnClickListener(listener);
        return this;
    }

    /**
     * 金额输入改变时会触发的回调
     */
    private TextWatcher codeWatch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            /**
             *  输入内容不为空时
             */
            if (charSequence.toString().length() > 0) {
                // Any character counts as content, even a lone point; deleting "12" down to ""
                // takes the else branch, which greys the button out and disables it.
                btnGetcode.setEnabled(true);
                btnGetcode.setTextColor(getContext().getResources().getColor(R.color.text_color_FF682F));
            } else {
                btnGetcode.setTextColor(getContext().getResources().getColor(R.color.text_color_999999));
                btnGetcode.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //不在底部显示
    @Override
    public boolean isBottomShow() {
        return false;
    }
}
