/*
 * Runs the screen for withdrawing income to a bank card: on each resume it fetches the
 * withdrawable balance and limits, fills the hint texts, and then fetches the card list. Picking a
 * card opens a list screen for a result, and the chosen card id is kept as the tag of the card
 * row. The next button runs a chain of checks on the entered amount, then opens a password dialog
 * whose completion submits the request with the password, the card id and the amount. The progress
 * dialog is shared by loading and submitting. A bank card event that names the selected card
 * clears the selection.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.BankCardEventMessage;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.IncomeDetailModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.ConfirmDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.income.InputPasswordDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.goods.MoneyTextWatcher;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现到银行卡页面
 */
@Deprecated
public class WithdrawActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMoney;

    private Button mNextBtn;
    private TextView mText1, mText2, mText3, mText4, mBankCard;
    private ImageView mSelectBankIconIv;
    /**
     * Request code for the card picker; onActivityResult only acts on results carrying this code.
     */
    private static final int MY_IN_COME_BANK_CARD_NO = 1;
    private InputPasswordDialog mInputPasswordDialog;
    /**
     * Last income summary from loadData; null until a first response without error arrives, and
     * while null the withdraw-count, balance and over-balance checks in onClick are skipped.
     */
    private IncomeDetailModel entity;
    private IncomeServerApi mApi;

    private ExProgressDialog mProgressDialog;
    private ArrayList<BankCardModel> bankCards = new ArrayList<>();
    private BankCardModel mCard;


    private DefaultDialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onBankCardEvent only receives events
        // for the activity's lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_withdraw_deposit_new);
        mApi = new IncomeServerApi(this);
        initTopbar();
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so returning from the card picker or the records screen fetches
        // the balance and remaining count again.
        loadData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (null != mApi) {
            // Cancels requests started through this api object before the activity is torn down.
            mApi.cancelAll();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadData() {
        // Created lazily and shared with commitIncomePWD, which sets its own message, so the
        // message is set again on each use.
        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
        }
        mProgressDialog.setMessage("加载中，请稍候...");
        mProgressDialog.show();
        mApi.getIncomeDetail(new ApiListener<IncomeDetailModel>() {
            @Override
            public void onResponse(ApiResponse<IncomeDetailModel> apiResponse) {
                mProgressDialog.dismiss();
                if (!apiResponse.hasError()) {
                    entity = apiResponse.get();
                    // A response without error but with no body falls back to zero balance, fee
                    // "0", count "0" and two working days; with these values a next click stops at
                    // the first check, because a count of 0 is not above zero.
                    if (entity == null) {
                        entity = new IncomeDetailModel();
                        entity.setTotal_withdraw("0");
                        entity.setWithdraw_fee("0");
                        entity.setWithdraw_num("0");
                        entity.setWithdraw_working_days("2");
                    }
                    // The balance string is parsed as a double and shown with two decimals, e.g.
                    // "1234.5" shows as 1234.50; a non-numeric value makes parseDouble throw a
                    // NumberFormatException.
                    mText1.setText(StringUtil.formatColor("可提现余额 [¥" +
                                    String.format("%.2f", Double.parseDouble(entity.getTotal_withdraw())) +
                                    "]，今天还可以转出[" + entity.getWithdraw_num() + "]次",
                            new int[]{getResources().getColor(R.color.main_color)}));
                    mText2.setText("到账时间不超过" + entity.getWithdraw_working_days() + "个工作日");
                    // The fee text is rendered as HTML and the whole line is hidden when the
                    // server sends none.
                    if (StringUtil.isEmpty(entity.getWithdraw_fee())) {
                        mText3.setVisibility(View.GONE);
                    } else {
                        mText3.setVisibility(View.VISIBLE);
                        Spanned spanned = Html.fromHtml(entity.getWithdraw_fee());

                        mText3.setText(spanned);
                    }

                    // The maximum-amount hint is shown only when the server sends a value; the
                    // 50000 cap in onClick is fixed and does not read it.
                    if (TextUtils.isEmpty(entity.getWithdrawFeeMax())) {
                        mText4.setVisibility(View.GONE);
                    } else {
                        mText4.setText(String.format("单次单笔提现金额最大额度为%s元", entity.getWithdrawFeeMax()));
                        mText4.setVisibility(View.VISIBLE);
                    }


                    // The card list is requested only after the detail call succeeds; the stored
                    // list is replaced only by a non-empty result, so an empty or failed response
                    // keeps the previous cards.
                    mApi.getBarkCardList(new ApiListener<ArrayList<BankCardModel>>() {
                        @Override
                        public void onResponse(ApiResponse<ArrayList<BankCardModel>> apiResponse) {
                            if (!apiResponse.hasError()) {
                                ArrayList<BankCardModel> bankCardModels = apiResponse.get();

                                if (bankCardModels != null && bankCardModels.size() > 0) {
                                    bankCards.clear();
                                    bankCards.addAll(bankCardModels);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this, "提现到银行卡");

        // The right-hand text view gets the id that onClick routes to the withdrawal records
        // screen.
        TextView rightView = new TextView(this);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        rightView.setTextColor(ContextCompat.getColor(this, R.color.text_color_4A90E2));
        topbar.setRightView(rightView);
        rightView.setId(R.id.id_topbar_right);
        rightView.setText("提现记录");
        rightView.setOnClickListener(this);
    }

    private void initViews() {
        mSelectBankIconIv = (ImageView) findViewById(R.id.iv_bank_icon);

        mBankCard = (TextView) findViewById(R.id.withdraw_deposit_bank_card);
        mBankCard.setOnClickListener(this);
        mMoney = (EditText) findViewById(R.id.withdraw_deposit_money);
        mText1 = (TextView) findViewById(R.id.text_withdraw_1);
        mText2 = (TextView) findViewById(R.id.text_withdraw_2);
        mText3 = (TextView) findViewById(R.id.text_withdraw_3);
        mText4 = (TextView) findViewById(R.id.text_withdraw_4);
        mNextBtn = (Button) findViewById(R.id.withdraw_next_code);
        mNextBtn.setOnClickListener(this);
        mMoney.addTextChangedListener(new MoneyTextWatcher(mMoney));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == MY_IN_COME_BANK_CARD_NO) {
            // Only a result from this screen's card picker that ended with RESULT_OK is taken. The
            // chosen card comes from the "key_result_data" extra. Its id goes in the row's tag,
            // which submit sends, and the row shows its bank and last four digits.
            mCard = (BankCardModel) data.getSerializableExtra("key_result_data");
            String cardNo = mCard.getCard_no();
            mBankCard.setTag(mCard.getCard_id());
            // Example: a card_no of "12345678" shows "5678"; a number shorter than four characters
            // is shown whole, because the start index is kept at zero or above.
            mBankCard.setText(String.format("%s(%s)", mCard.getBank_name(), cardNo.substring(Math.max(0, cardNo.length() - 4))));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_topbar_right:
                startActivity(WithdrawRecordActivity.getIntent(this));
                break;
            case R.id.withdraw_deposit_bank_card:
                // The current card id, or null when none is set, is passed to the picker; the tag
                // is cast to String, so it must hold a String.
                startActivityForResult(BankCardListActivity.getSelectIntent(this, mBankCard.getTag() != null ? (String) mBankCard.getTag() : null, null),
                        MY_IN_COME_BANK_CARD_NO);
                break;
            case R.id.withdraw_next_code:
                // Checks run in order: remaining count, balance, card chosen, amount present and
                // positive, amount within balance, at least 200, at most 50000. Each failing check
                // shows a toast, records the click and returns early, because the tracking call at
                // the end of the method is then skipped.
                if (null != entity && Integer.parseInt(entity.getWithdraw_num()) <= 0) {
                    PPToast.show("每天最多提现3次，请明天再申请");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                if (null != entity && Double.parseDouble(entity.getTotal_withdraw()) <= 0) {
                    PPToast.show("您最多可以提现0元");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                // A missing, empty or "0" tag all count as no card selected.
                if (null == mBankCard.getTag()
                        || StringUtil.isEmpty(mBankCard.getTag().toString())
                        || mBankCard.getTag().toString().equals("0")) {
                    PPToast.show("请选择一个银行卡帐号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                String money = mMoney.getText().toString();
                final String card_id = mBankCard.getTag().toString();
                // Example: "" or "0" stops here; "150" passes but stops at the 200 minimum;
                // "60000" with a balance of 70000 passes the balance check and stops at the 50000
                // cap.
                if (StringUtil.isEmpty(money) || (!StringUtil.isEmpty(money) && Double.parseDouble(money) <= 0)) {
                    PPToast.show("请输入正确的提现金额");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                if (null != entity && Double.parseDouble(money) > Double.parseDouble(entity.getTotal_withdraw())) {
                    PPToast.show("您的可提现余额不足" + money + "元，请重新输入");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                if (Double.parseDouble(money) < 200) {
                    PPToast.show("最低提现金额为200元");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }

                if (Double.parseDouble(money) > 50000) {
                    PPToast.show("单次单笔提现金额最大额度为5万元");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                if (mInputPasswordDialog == null) {
                    // The dialog is built once and reused on later clicks. The listener is set on
                    // every click and reads the amount field again when the password is complete.
                    mInputPasswordDialog = new InputPasswordDialog(this);
                }
                mInputPasswordDialog.setOnPasswordInputListener(new InputPasswordDialog.OnPasswordInputListener() {
                    @Override
                    public void onComplete(String pwd) {
                        mInputPasswordDialog.dismiss();
                        commitIncomePWD(pwd, card_id, mMoney.getText().toString());

                    }
                });
                mInputPasswordDialog.resetPassword();
                // The amount shown in the dialog is parsed when the button is clicked.
                mInputPasswordDialog.setAccoumt(Double.valueOf(money));
                mInputPasswordDialog.show();


                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Shows progress and submits the withdrawal for the current account user. Only a response
     * without error whose body is true counts as success; any other result just dismisses the
     * progress dialog with no message.
     */
    private void commitIncomePWD(String pwd, String card_id, String money) {
        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(WithdrawActivity.this);
        }
        mProgressDialog.setMessage("正在处理中...");
        mProgressDialog.show();
        mApi.commitIncomePWD(AccountManager.getInstance().getUser(), pwd, card_id, mMoney.getText().toString(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                mProgressDialog.dismiss();
                if (!apiResponse.hasError()) {
                    Boolean flag = apiResponse.get();
                    if (flag != null && flag) {
                        // Confirming the success dialog closes this activity.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(WithdrawActivity.this);
                        confirmDialog.hideTitle();
                        confirmDialog.setMessage("申请提现成功，资金将在2个工作日内到账");
                        confirmDialog.setOkButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                confirmDialog.dismiss();
                                finish();

                                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                            }
                        });
                        confirmDialog.show();
                        // The amount field is cleared as soon as the success dialog appears,
                        // before the user confirms it.
                        mMoney.setText("");
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankCardEvent(final BankCardEventMessage event) {
        // Only type 1 events whose data equals the selected card id reset the row. Clearing the
        // tag makes the next button ask for a card again.
        if (event.getType() == 1) {
            if (mBankCard.getTag() != null) {
                String cardId = (String) mBankCard.getTag();
                if (event.getData().equals(cardId)) {
                    mBankCard.setTag(null);
                    mBankCard.setText("");
                    // Along with the text, the bank icon is removed and hidden.
                    mSelectBankIconIv.setImageDrawable(null);
                    mSelectBankIconIv.setVisibility(View.GONE);
                }
            }
        }
    }
}
