/*
 * Form for withdrawing income to an Alipay account. Each onResume fetches the income details,
 * which set the limit, the remaining count, the working days and the fee shown in three text
 * views. The loaded entity is then used to check the input when Next is tapped. The account and
 * the receiver can be picked from BankCardListActivity through startActivityForResult, and the
 * top-bar item opens WithdrawNewActivity.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.IncomeDetailModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@Deprecated
public class WithdrawForAliActivity extends BaseActivity implements View.OnClickListener {

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    private TextView mAccount;
    private EditText mReceiver;
    private EditText mMoney;
    private Button withdraw_next_code;
    private ImageView mSelectAccount;

    private Topbar topBar;

    /**
     * Stops a second tap from opening the picker again. It is set on the first tap and cleared in
     * onResume, which runs again when the picker returns.
     */
    private boolean flag = false;
    //获取收益统计信息
    private IncomeServerApi mApi;
    /**
     * Stays null until the first successful load. While it is null, the count, limit and
     * maximum-amount checks on Next are skipped.
     */
    private IncomeDetailModel entity;
    private ExProgressDialog mDialog;

    //选择账户的请求码
    private final static int SELECT_ALI_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_for_ali);
        initTopBar();
        initViews();

        // Created after the views, but it is first used in onResume, which runs after onCreate.
        mApi = new IncomeServerApi(this);
    }

    private void initViews() {
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
        // Back-cancelling the loading dialog closes the screen. Outside taps cannot cancel it.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mAccount = (EditText) findViewById(R.id.withdraw_ali_account);
        mAccount.setOnClickListener(this);

        mReceiver = (EditText) findViewById(R.id.withdraw_ali_receive);
        mMoney = (EditText) findViewById(R.id.withdraw_deposit_money);
        mText1 = (TextView) findViewById(R.id.text_withdraw_1);
        mText2 = (TextView) findViewById(R.id.text_withdraw_2);
        mText3 = (TextView) findViewById(R.id.text_withdraw_3);
        withdraw_next_code = (Button) findViewById(R.id.withdraw_next_code);
        withdraw_next_code.setOnClickListener(this);

        mSelectAccount = (ImageView) findViewById(R.id.withdraw_select_account);
        mSelectAccount.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including from the picker and the bank-card screen,
        // so the figures are always reloaded.
        flag = false;
        loadData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mApi != null) {
            mApi.cancelAll();
        }
        super.onDestroy();
    }

    private void loadData() {
        // Dismissed in the callback whether or not the call failed. On an error the texts keep
        // their previous values.
        mDialog.show();
        mApi.getIncomeDetail(new ApiListener<IncomeDetailModel>() {
            @Override
            public void onResponse(final ApiResponse<IncomeDetailModel> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    entity = response.get();
                    // A null body is replaced by defaults of limit 0, count 0, fee 0 and 2 working
                    // days. With these, Next stops at the remaining-count check.
                    if (entity == null) {
                        entity = new IncomeDetailModel();
                        entity.setTotal_withdraw("0");
                        entity.setWithdraw_fee("0");
                        entity.setWithdraw_num("0");
                        entity.setWithdraw_working_days("2");
                    }
                    // The limit is shown with two decimals, so "123.4" becomes "123.40". The text
                    // and main_color are passed to StringUtil.formatColor.
                    mText1.setText(StringUtil.formatColor("本次最多可提现 [¥" + String.format("%.2f", Double.parseDouble(entity.getTotal_withdraw())) + "]，今天还可以转出[" + entity.getWithdraw_num() + "]次", new int[]{getResources().getColor(R.color.main_color)}));
                    mText2.setText("到账时间不超过" + entity.getWithdraw_working_days() + "个工作日");
                    mText3.setText("批批网将会收取" + entity.getWithdraw_fee() + "的手续费用于支付宝和微信支付");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker's request code and RESULT_OK. The card number fills the account
        // field and the account name fills the receiver field.
        if (requestCode == SELECT_ALI_ACCOUNT) {
            if (resultCode == RESULT_OK) {
                BankCardModel card = (BankCardModel) data.getSerializableExtra(BankCardListActivity.KEY_RESULT_DATE);
                mAccount.setText(card.getCard_no());
                mReceiver.setText(card.getAccount_name());

            }
        }
    }

    private void initTopBar() {
        topBar = Topbar.createTopbar(this);
        topBar.setCenterContent("转到支付宝帐户");
        TextView tv = new TextView(this);
        tv.setText("银行卡提现");
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(6, 6, 6, 6);
        tv.setTextColor(getResources().getColor(R.color.title_menu));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the bank-card screen on top of this one without finishing it.
                Intent intent = new Intent(WithdrawForAliActivity.this, WithdrawNewActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

        });
        topBar.setRightView(tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks run in this order: remaining count above 0, limit above 0, account set,
            // receiver set, amount above 0, amount not above the limit, amount at least 50. Each
            // failure tracks the click and returns early, skipping the shared tracking call. For
            // example, with a limit of 120, an input of 30 passes the limit check but fails the
            // minimum.
            case R.id.withdraw_next_code:
                if (entity != null) {
                    if (Integer.parseInt(entity.getWithdraw_num()) <= 0) {
                        PPToast.show("每天最多提现3次，请明天再申请");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                if (entity != null) {
                    if (Double.parseDouble(entity.getTotal_withdraw()) <= 0) {
                        PPToast.show("您最多可以提现0元");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                if (StringUtil.isEmpty(mAccount.getText().toString())) {
                    mAccount.setError("请输入支付宝帐号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (StringUtil.isEmpty(mReceiver.getText().toString())) {
                    mReceiver.setError("请输入收款人真实姓名");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String money = mMoney.getText().toString();
                // parseAmount turns unparsable text into 0, so "abc" is rejected here before the
                // Double.parseDouble calls below.
                if (StringUtil.isEmpty(money) || (!StringUtil.isEmpty(money) && parseAmount(money) <= 0)) {
                    mMoney.setError("请输入正确的提现金额");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (entity != null && Double.parseDouble(money) > Double.parseDouble(entity.getTotal_withdraw())) {
                    mMoney.setError("您最多可以提现" + entity.getTotal_withdraw() + "元");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The minimum is checked after the limit, so a limit of 40 with an amount of 45
                // gets the limit error, not this one.
                if (Double.parseDouble(money) < 50) {
                    PPToast.show("提现金额不得少于50元");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                break;
            case R.id.withdraw_select_account:
                // The picker is opened with null for both of its extra arguments.
                if (!flag) {
                    flag = true;
                    startActivityForResult(BankCardListActivity.getSelectIntent(this, null, null), SELECT_ALI_ACCOUNT);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns 0 for text that is not a number. Callers require a value above 0, so such text
     * counts as invalid.
     */
    private static double parseAmount(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
