/*
 * Runs the withdrawal screen: loads the balance and the user's first card, lets the user pick
 * another card or the whole balance, checks the amount, asks for the withdrawal password and
 * submits. onResume sends one batched GET for commands 6602 (income detail) and 6800 (card list),
 * unless a card was just picked in BankCardListActivity. Submitting posts either 42002 or 6702,
 * and a custom AbsCallback turns the reply into a WithdrawResult. That result leads to a success
 * dialog that finishes the screen or to a password-failure dialog chosen by the failure count.
 * EventBus messages clear a deleted card and show a toast when a password reset was submitted.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage;
import com.galvito.pilaipiwang.model.eventbus.BankCardEventMessage;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.IncomeDetailModel;
import com.galvito.pilaipiwang.model.incom.UpBalckCard;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.BindCardListActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SetWithdrawalCodeActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.income.InputPasswordDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 名称：提现
 */

public class WithdrawNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys, written by getWxPrice and read in onCreate. They are static but not
     * final, so reassigning one would break that pairing.
     */
    private static String IS_WECHAT = "is_Wechat";
    private static String OLD_BACK = "old_back";
    private static String WECHAT_MERCHANT_ID = "wechat_merchant_id";
    /**
     * Request code passed to startActivityForResult for the card picker; onActivityResult only
     * reacts when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_BANK_CARD = 1;

    private ExProgressDialog mProgressDialog;
    private InputPasswordDialog mInputPasswordDialog;

    private OkGoRequestUtil mOkGoRequest;
    /**
     * Last income detail from command 6602. checkWithdrawLegal returns false while it is null, so
     * submit does nothing until a load has succeeded.
     */
    private IncomeDetailModel mIncomeDetailBean;
    /**
     * Card used for submission. It is set from the first 6800 entry, replaced by the picker result
     * and nulled by a matching delete event.
     */
    private BankCardModel mSelectBankCardBean;
    private DefaultDialog mConfirmDialog;
    private ImageView mBankIconIv;
    private TextView mBankTv;
    private EditText mWithdrawAmountEt;
    private LinearLayout mLlWithdraw;
    private TextView mWithdrawPrompt;
    private TextView mWithdrawPrompt01;
    private TextView mWithdrawPrompt02;
    private TextView mWithdrawPrompt03;
    private TextView mSubmitTv;
    private PUIRoundImageView mWxBackIcon;
    private LinearLayout mllwxbank;
    private TextView mWxBankName;
    private TextView mWxmodifyBank;
    /**
     * On/off state of the "withdraw all" toggle; each click on fl_select_withdrawal flips it.
     */
    private boolean mSelectWithdrawal = false;
    private String wechatMerchantId;


    /**
     * Parsed from total_withdraw. It keeps its old value (0 at start) when the field is empty, and
     * it feeds the prompt texts and the amount filled in by the "all" toggle.
     */
    double withdrawTotal = 0;//可提现余额
    /**
     * isOldType picks which card row is shown and updated; isWxType picks the submit command and
     * turns off the 200 minimum.
     */
    private Boolean isOldType = false;
    private Boolean isWxType = false;
    /**
     * onActivityResult runs before the onResume that follows it and clears this flag. That one
     * onResume then skips the reload, so the first card of the list does not overwrite the card
     * just picked. The flag is set back to true after every onResume.
     */
    private boolean isChangeCard = true;

    /**
     * The extras are read before initView because initView uses isWxType and isOldType for the
     * hint and the row visibility. The request helper is created before onResume, which is the
     * first method to use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getImmersionBar();
        isWxType = getIntent().getBooleanExtra(IS_WECHAT,
                false);
        isOldType = getIntent().getBooleanExtra(OLD_BACK, false);
        wechatMerchantId = getIntent().getStringExtra(WECHAT_MERCHANT_ID);

        setContentView(R.layout.activity_withdraw_deposit);

        // Registration is needed for the two @Subscribe handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initView();

        mOkGoRequest = new OkGoRequestUtil();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // true on first resume and on returns from screens other than the card picker, so the
        // balance and default card are fetched again each time.
        if (isChangeCard) {
            loadWithdrawData();
        }
        isChangeCard = true;
    }

    /**
     * Builds the launch intent for this screen. oldType true shows the plain bank row; false shows
     * the WeChat card row with its modify button.
     */
    public static Intent getWxPrice(Context mContext, Boolean isWxType, boolean oldType, String wechatMerchantId) {
        Intent intent = new Intent(mContext, WithdrawNewActivity.class);
        intent.putExtra(IS_WECHAT, isWxType);
        intent.putExtra(OLD_BACK, oldType);
        intent.putExtra(WECHAT_MERCHANT_ID, wechatMerchantId);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (mOkGoRequest != null) {
            mOkGoRequest.cancel();
        }
    }

    private void initView() {
        Topbar mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopBar.setCenterContent("提现");

        mBankIconIv = findViewById(R.id.iv_selected_bank_icon);
        mBankTv = findViewById(R.id.tv_selected_bank);
        mBankIconIv.setOnClickListener(this);
        mBankTv.setOnClickListener(this);

        mWithdrawAmountEt = findViewById(R.id.et_withdraw_amount);
        mWithdrawAmountEt.setFilters(new InputFilter[]{new InputUtil.DecimalDigitsInputFilter(2)});


        mLlWithdraw = findViewById(R.id.ll_withdraw);
        mWithdrawPrompt = findViewById(R.id.tv_withdraw_prompt);
        mWithdrawPrompt01 = findViewById(R.id.tv_withdraw_prompt01);
        mWithdrawPrompt02 = findViewById(R.id.tv_withdraw_prompt02);
        mWithdrawPrompt03 = findViewById(R.id.tv_withdraw_prompt03);

        mSubmitTv = findViewById(R.id.btn_submit);
        mSubmitTv.setOnClickListener(this);

        findViewById(R.id.fl_select_withdrawal).setOnClickListener(this);

        //我的微信
        mWxBackIcon = findViewById(R.id.iv_wx_icon);
        mWxBankName = findViewById(R.id.tv_wx_bank_name);
        mWxBankName.setOnClickListener(this);
        mWxmodifyBank = findViewById(R.id.tv_wx_modify_bank);
        mWxmodifyBank.setVisibility(View.VISIBLE);
        mWxmodifyBank.setOnClickListener(this);

        // Bank withdrawals get the 200 minimum hint, matching the minimum that checkWithdrawLegal
        // enforces only when isWxType is false.
        if (!isWxType) {
            mWithdrawAmountEt.setHint("最低可提现金额 200 元");
        }

        mWithdrawAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field goes back to the small default font, shows the "all" label again
                // and hides the delete icon. Any text switches to a 40sp font loaded from assets
                // each time the text changes.
                if (s.length() == 0) {
                    mWithdrawAmountEt.setTextSize(14);
                    mWithdrawAmountEt.setTypeface(Typeface.DEFAULT);
                    findViewById(R.id.tv_select_withdrawal).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_detele_withdrawal).setVisibility(View.GONE);
                } else {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Akrobat-Black.ttf");
                    mWithdrawAmountEt.setTypeface(typeface);
                    mWithdrawAmountEt.setTextSize(40);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Limits the amount field to 10 characters.
        InputUtil.setMaxLength(mWithdrawAmountEt, 10);

        mllwxbank = findViewById(R.id.ll_wx_bank);
        // Only one of the two card rows is visible; loadWithdrawData writes only to the visible
        // one.
        if (!isOldType) {
            mBankTv.setVisibility(View.GONE);
            mllwxbank.setVisibility(View.VISIBLE);
        } else {
            mBankTv.setVisibility(View.VISIBLE);
            mllwxbank.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // One handler for submit, opening the card picker, the "all" toggle and editing the WeChat
        // card. Every click, including ones that stop at a break, is reported to SensorsData after
        // the switch.
        switch (v.getId()) {
            case R.id.btn_submit:
                // checkWithdrawLegal shows its own toast when it fails.
                if (!checkWithdrawLegal()) {
                    break;
                }

                // The dialog is kept and reused so later attempts and showPasswordErrorDialog can
                // reset or dismiss the same instance.
                if (mInputPasswordDialog == null) {
                    mInputPasswordDialog = new InputPasswordDialog(this);
                }

                String withdrawAmount = mWithdrawAmountEt.getText().toString();
                // Parsing cannot fail here because checkWithdrawLegal has already parsed this
                // text. The raw string, not the parsed double, is what submitWithdrawData sends.
                mInputPasswordDialog.setAccoumt(Double.valueOf(withdrawAmount));
                mInputPasswordDialog.setOnPasswordInputListener(new InputPasswordDialog.OnPasswordInputListener() {
                    @Override
                    public void onComplete(String password) {
                        // The listener is replaced on every submit. The card id is read when the
                        // password is completed, so it uses whatever card is selected at that
                        // moment.
                        submitWithdrawData(password, mSelectBankCardBean.getCard_id(), withdrawAmount);
                    }
                });

                mInputPasswordDialog.show();
                break;

            case R.id.iv_selected_bank_icon:
            case R.id.tv_selected_bank:
            case R.id.tv_wx_bank_name:
                // Passes the current card id, or null when there is none, together with the
                // merchant id to the picker. Its result arrives in onActivityResult.
                String dataLocalBankCardId = mSelectBankCardBean != null ? mSelectBankCardBean.getCard_id() : null;
                Intent intent = BankCardListActivity.getSelectIntent(this, dataLocalBankCardId, wechatMerchantId);
                startActivityForResult(intent, REQUEST_CODE_SELECT_BANK_CARD);
                break;

            case R.id.fl_select_withdrawal:

                // Turning the toggle on fills in the balance to two decimals, e.g. withdrawTotal
                // 1234.5 becomes "1234.50". Turning it off clears the field. Either setText fires
                // onTextChanged, which adjusts the font.
                mSelectWithdrawal = !mSelectWithdrawal;
                if (mSelectWithdrawal) {
                    findViewById(R.id.tv_select_withdrawal).setVisibility(View.GONE);
                    findViewById(R.id.iv_detele_withdrawal).setVisibility(View.VISIBLE);
                    mWithdrawAmountEt.setText(String.format("%.2f", withdrawTotal));

                } else {
                    findViewById(R.id.tv_select_withdrawal).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_detele_withdrawal).setVisibility(View.GONE);
                    mWithdrawAmountEt.setText("");
                }
                break;

            case R.id.tv_wx_modify_bank:
                // Does nothing without a selected card. Otherwise it copies the card's fields into
                // an UpBalckCard, converting the numeric type to a string, and opens
                // BindCardListActivity with it.
                if (mSelectBankCardBean != null) {
                    UpBalckCard upBalckCard = new UpBalckCard();
                    upBalckCard.setAccountName(mSelectBankCardBean.getAccount_name());
                    upBalckCard.setBankId(mSelectBankCardBean.getBank_id());
                    upBalckCard.setBranchName(mSelectBankCardBean.getBranchName());
                    upBalckCard.setCardId(mSelectBankCardBean.getCard_id());
                    upBalckCard.setCardNo(mSelectBankCardBean.getCard_no());
                    upBalckCard.setRegionId(mSelectBankCardBean.getRegion_id());
                    upBalckCard.setType(String.valueOf(mSelectBankCardBean.getType()));
                    upBalckCard.setBankName(mSelectBankCardBean.getBank_name());
                    startActivity(BindCardListActivity.getBankBean(this, upBalckCard, wechatMerchantId));
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 加载提现明细
     */
    private void loadWithdrawData() {
        // Without a logged-in user it returns before showing the progress dialog, so nothing
        // loads.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
        }
        mProgressDialog.setMessage("加载中，请稍候");
        mProgressDialog.show();

        // Both commands go in one GET to memberUrl; the parsed reply is a map keyed by the command
        // ids "6602" and "6800".
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(IncomeServerApi.createServerValue6602(user, isWxType, wechatMerchantId));
        mapServerValue.addValue(IncomeServerApi.createServerValue6800(user, wechatMerchantId));
        mOkGoRequest.get(ApiURLConfig.memberUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Dismissed before the error check so the dialog closes whether or not the request
                // failed.
                mProgressDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMsg());
                } else {
                    HashMap<String, Object> bodyHashMap = response.get();
                    // Each key is handled on its own. A missing key leaves the earlier detail or
                    // card unchanged rather than clearing it.
                    if (bodyHashMap != null && bodyHashMap.containsKey("6602")) {
                        mIncomeDetailBean = (IncomeDetailModel) bodyHashMap.get("6602");
                        setWithdrawData(mIncomeDetailBean);
                    }

                    if (bodyHashMap != null && bodyHashMap.containsKey("6800")) {
                        ArrayList<BankCardModel> bankCardBeans = (ArrayList<BankCardModel>) bodyHashMap.get("6800");
                        if (!ArrayUtil.isEmpty(bankCardBeans)) {
                            // Only the first card of the list is used, as the default.
                            BankCardModel defaultBankCardBean = bankCardBeans.get(0);
                            if (defaultBankCardBean != null) {
                                mSelectBankCardBean = defaultBankCardBean;

                                // Keeps the last four digits, e.g. "1234567890" becomes "7890"; a
                                // number of four or fewer characters is shown whole.
                                String cardNO = defaultBankCardBean.getCard_no();
                                if (cardNO.length() > 4)
                                    cardNO = cardNO.substring(cardNO.length() - 4);

                                SpannableStringBuilder spannableString = new SpannableStringBuilder(
                                        String.format("%s(%s)", defaultBankCardBean.getBank_name(), cardNO));
                                String icon_url = defaultBankCardBean.getBank_logo_url();
                                // Unlike onActivityResult, which writes both rows, this writes
                                // only the row made visible in initView.
                                if (!isOldType) {
                                    mWxBankName.setText(spannableString);
                                    ImageUtils.loadImageWithGlide(WithdrawNewActivity.this, mWxBackIcon, icon_url);

                                } else {
                                    mBankTv.setText(spannableString);
                                    ImageUtils.loadImageWithGlide(WithdrawNewActivity.this, mBankIconIv, icon_url);
                                }


                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交提现数据
     *
     * @param password     提现密码
     * @param bankCardId   银行卡ID
     * @param withdrawDate 提现金额
     */
    private void submitWithdrawData(String password, String bankCardId, String withdrawDate) {
        // Without a user it returns silently and the password dialog stays open.
        User mUser = AccountManager.getInstance().getUser();
        if (mUser == null) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
        }
        mProgressDialog.setMessage("加载中，请稍后");
        mProgressDialog.show();

        MapServerValue mapServerValue = new MapServerValue();
        // isWxType picks command 42002, otherwise 6702. convertResponse then reads whichever of
        // these keys the reply contains.
        if (isWxType) {
            mapServerValue.addValue(IncomeServerApi.createServerValue42002(mUser, password, bankCardId, withdrawDate, wechatMerchantId));
        } else {
            mapServerValue.addValue(IncomeServerApi.createServerValue6702(mUser, password, bankCardId, withdrawDate, wechatMerchantId));
        }

        // Uses the AbsCallback variant so the reply goes through the custom convertResponse
        // instead of the ApiListener parsing used for loading.
        mOkGoRequest.postWithAbsCallback(ApiURLConfig.memberUrl(), mapServerValue, mWithdrawResultAbsCallback);
    }

    /**
     * Converted submit reply: result is true on success. count holds the server's failTimes for a
     * wrong password and 0 on success.
     */
    private class WithdrawResult {

        private boolean result; //是否成功
        private int count; //失败次数

        public WithdrawResult(boolean result, int count) {
            this.result = result;
            this.count = count;
        }
    }

    /**
     * OkGo calls convertResponse first. Its return value reaches onSuccess, and anything it throws
     * reaches onError.
     */
    private AbsCallback<WithdrawResult> mWithdrawResultAbsCallback = new AbsCallback<WithdrawResult>() {

        @Override
        public void onSuccess(Response<WithdrawResult> response) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            WithdrawResult withdrawResult = response.body();
            // Status 1000 is the only non-success status that reaches this branch, since
            // convertResponse throws for the others.
            if (withdrawResult.result) {
                showWithdrawSuccessDialog();
            } else {
                showPasswordErrorDialog(withdrawResult.count);
            }
        }

        @Override
        public void onError(Response<WithdrawResult> response) {
            super.onError(response);

            if (mProgressDialog != null)
                mProgressDialog.dismiss();

            // For an unknown status this shows the server's errorMsg, carried by the
            // IllegalStateException thrown in convertResponse.
            if (response.getException() != null && response.getException().getMessage() != null) {
                PPToast.show(response.getException().getMessage());
            }
        }

        @Override
        public WithdrawResult convertResponse(okhttp3.Response response) throws Throwable {
            // The body is read once as a string and parsed as JSON.
            String jsonStr = response.body().string();
            JSONObject headerJsonBean = new JSONObject(jsonStr);
            JSONObject bodyJsonBean;
            // Prefers "6702" and otherwise takes "42002". If neither is present getJSONObject
            // throws, and the call ends in onError.
            if (headerJsonBean.has("6702")) {
                bodyJsonBean = headerJsonBean.getJSONObject("6702");
            } else {
                bodyJsonBean = headerJsonBean.getJSONObject("42002");
            }

            // errorMsg is read before the status check, so a body without it fails even when
            // statusCode signals success.
            String statusCode = bodyJsonBean.getString("statusCode");
            String errorMsg = bodyJsonBean.getString("errorMsg");
            // "0" and "200" mean success. "1000" means a wrong password and must carry
            // data.failTimes. Any other code is thrown with the server message.
            if (statusCode.equals("0") || statusCode.equals("200")) {
                //成功
                return new WithdrawResult(true, 0);
            } else if (statusCode.equals("1000")) {
                //密码不正确
                JSONObject data = bodyJsonBean.getJSONObject("data");
                int failTimes = data.getInt("failTimes");

                return new WithdrawResult(false, failTimes);
            } else {
                throw new IllegalStateException(errorMsg);
            }
        }
    };

    /**
     * 根据密码错误次数显示提示，达到5次后提示24小时后再申请
     */
    private void showPasswordErrorDialog(int count) {
        // The typed password is cleared in every branch. Only at three or more failures is the
        // password dialog dismissed.
        mInputPasswordDialog.resetPassword();

        // failTimes 0 to 2 only shows a toast and keeps the dialog open. 3 offers retry or a
        // password reset. 4 shows the remaining tries, e.g. 5 - 4 = 1. 5 or more says to come back
        // after 24 hours.
        if (count < 3) {
            showToast("提现密码输入有误，请重新输入");
        } else if (count < 4) {
            mInputPasswordDialog.dismiss();

            mConfirmDialog = new DefaultDialog(this);
            mConfirmDialog.setTitle(" ");
            mConfirmDialog.setCancelable(true);
            mConfirmDialog.setMessage("提现密码输入有误，请重试");
            mConfirmDialog.setCancelButton("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    // Retrying replays the submit click, so validation and the password dialog run
                    // again; that call also reports a click on mSubmitTv.
                    WithdrawNewActivity.this.onClick(mSubmitTv);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
            mConfirmDialog.setOkButton("忘记提现密码", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    // Opens the screen for setting the withdrawal password. A submitted reset
                    // comes back through onAuthenticateEvent.
                    Intent intent = new Intent(WithdrawNewActivity.this, SetWithdrawalCodeActivity.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        } else if (count < 5) {
            mInputPasswordDialog.dismiss();

            mConfirmDialog = new DefaultDialog(this);
            mConfirmDialog.setCancelable(true);
            mConfirmDialog.setTitle(" ");
            mConfirmDialog.setMessage("提现密码输入有误，"
                    + "您24小时内还可以输入" + (5 - count) + "次");
            mConfirmDialog.setOkButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    // Here "我知道了" also re-runs submit, unlike the lockout branch below, where it
                    // only closes.
                    WithdrawNewActivity.this.onClick(mSubmitTv);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        } else {
            mInputPasswordDialog.dismiss();

            mConfirmDialog = new DefaultDialog(this);
            mConfirmDialog.setCancelable(true);
            mConfirmDialog.setTitle(" ");
            mConfirmDialog.setMessage("您输入错误的提现密码次数已超5次，请24小时后再回来申请");
            mConfirmDialog.setOkButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
        if (count >= 3) { // fewer failures only toast: no dialog was built for them
            mConfirmDialog.show();
        }
    }

    /**
     * 申请提现已处理
     */
    private void showWithdrawSuccessDialog() {
        // The success dialog cannot be cancelled; its confirm button is the only way out and it
        // finishes the activity.
        mInputPasswordDialog.dismiss();

        mConfirmDialog = new DefaultDialog(this);
        mConfirmDialog.setTitle("");
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setMessage("申请提现已处理，资金将在3个工作日内到账，详情可在“提现记录”查看");
        mConfirmDialog.setOkButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        mConfirmDialog.show();
    }

    /**
     * 设置提现数据显示
     */
    private void setWithdrawData(IncomeDetailModel bean) {
        // A null bean leaves all prompts unchanged.
        if (bean == null) {
            return;
        }

        if (!TextUtils.isEmpty(bean.getTotal_withdraw())) {
            withdrawTotal = Double.valueOf(bean.getTotal_withdraw());
        }

        // An empty withdraw_num is shown as 0 here; checkWithdrawLegal separately rejects an empty
        // value.
        String withdrawNum = "0";
        if (!TextUtils.isEmpty(bean.getWithdraw_num()))
            withdrawNum = bean.getWithdraw_num();

        // The bracketed parts and one main color go to StringUtil.formatColor. E.g. withdrawTotal
        // 1500 and withdrawNum "3" give "可提现余额 [¥1500.00]，今天还可以转出[3]次".
        String prompt01 = "可提现余额 [¥" + String.format("%.2f", withdrawTotal) + "]，今天还可以转出[" + withdrawNum + "]次";

        mWithdrawPrompt01.setText(
                StringUtil.formatColor(prompt01, new int[]{getResources().getColor(R.color.main_color)}));

        // An empty working-days value falls back to "0" for both prompts below.
        String workingDays = "0";
        if (!TextUtils.isEmpty(bean.getWithdraw_working_days())) {
            workingDays = bean.getWithdraw_working_days();
        }

        mWithdrawPrompt02.setText(String.format("到账时间不超过%s个工作日", workingDays));

        String prompt = "可提现余额 [¥" + String.format("%.2f", withdrawTotal) +
                String.format("]，到账时间不超过%s个工作日", workingDays);

        mWithdrawPrompt.setText(
                StringUtil.formatColor(prompt, new int[]{getResources().getColor(R.color.main_color)})
        );
        // The fee text is HTML from the server, rendered with Html.fromHtml; the line is hidden
        // when the text is empty.
        if (TextUtils.isEmpty(bean.getWithdraw_fee())) {
            mWithdrawPrompt03.setVisibility(View.GONE);
        } else {
            mWithdrawPrompt03.setVisibility(View.VISIBLE);
            Spanned spanned = Html.fromHtml(bean.getWithdraw_fee());
            mWithdrawPrompt03.setText(spanned);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled picker leaves the current card as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_BANK_CARD) {
            if (data.getSerializableExtra("key_result_data") != null) {

                // The picked card replaces the current one. Both rows are updated whatever
                // isOldType is, and isChangeCard is cleared so the next onResume keeps this
                // choice.
                mSelectBankCardBean = (BankCardModel) data.getSerializableExtra("key_result_data");

                String cardNO = mSelectBankCardBean.getCard_no();
                if (cardNO.length() > 4)
                    cardNO = cardNO.substring(cardNO.length() - 4);

                String cardTypeStr = "";
                if (mSelectBankCardBean.getType_name() != null)
                    cardTypeStr = mSelectBankCardBean.getType_name();

                SpannableStringBuilder spannableString = new SpannableStringBuilder(
                        String.format("%s(%s)  %s", mSelectBankCardBean.getBank_name(), cardNO, cardTypeStr));
                // Colors the trailing type name. E.g. "ABC(7890)  Debit" has length 16 and type
                // length 5, so the span covers 11 to 16. An empty type name gives a zero-length
                // span at the end.
                spannableString.setSpan(new ForegroundColorSpan(
                                ContextCompat.getColor(this, R.color.main_color)),
                        spannableString.length() - cardTypeStr.length(), spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                mBankTv.setText(spannableString);
                mWxBankName.setText(spannableString);
                // The card id is kept as the tag; a delete event resets it to null.
                mBankTv.setTag(mSelectBankCardBean.getCard_id());
                mBankIconIv.setVisibility(View.VISIBLE);
                isChangeCard = false;

                String icon_url = mSelectBankCardBean.getBank_logo_url();
                ImageUtils.loadImageWithGlide(this, mBankIconIv, icon_url);
                ImageUtils.loadImageWithGlide(this, mWxBackIcon, icon_url);
            }
        }
    }

    /**
     * 验证提现是否合法
     */
    private boolean checkWithdrawLegal() {
        // The checks run in order: daily count, balance, card, empty amount, zero amount, over
        // balance, bank minimum, 50000 maximum. Only the first failure shows a toast. E.g. a bank
        // withdrawal of "150" with balance 1000 passes the balance check and stops at the 200
        // minimum.
        if (mIncomeDetailBean == null) {
            return false;
        }

        if (TextUtils.isEmpty(mIncomeDetailBean.getWithdraw_num()) ||
                Integer.valueOf(mIncomeDetailBean.getWithdraw_num()) <= 0) {
            showToast("已超过每日可提现次数，请明天再申请");
            return false;
        }

        if (TextUtils.isEmpty(mIncomeDetailBean.getTotal_withdraw()) ||
                Double.parseDouble(mIncomeDetailBean.getTotal_withdraw()) <= 0) {
            showToast("您最多可以提现0元");
            return false;
        }

        String amount = mWithdrawAmountEt.getText().toString();

        // A card id of "0" counts as no card. The message depends on whether a positive amount was
        // also entered.
        if (mSelectBankCardBean == null || TextUtils.isEmpty(mSelectBankCardBean.getCard_id()) ||
                mSelectBankCardBean.getCard_id().equals("0")) {

            if (StringUtil.isEmpty(amount) || (!StringUtil.isEmpty(amount) && Double.parseDouble(amount) <= 0)) {
                showToast("请先选择银行卡和输入提现金额");
            } else {
                showToast("请先选择银行卡");
            }
            return false;
        }

        if (StringUtil.isEmpty(amount)) {
            showToast("请输入提现金额");
            return false;
        }

        if (Double.parseDouble(amount) <= 0) {
            showToast("提现金额不能为0");
            return false;
        }

        // Compares against the balance string from the server rather than withdrawTotal. The toast
        // shows the entered amount.
        if (Double.parseDouble(amount) > Double.parseDouble(mIncomeDetailBean.getTotal_withdraw())) {
            showToast("您的可提现余额不足" + amount + "元，请重新输入");
            return false;
        }

        if (!isWxType) {//判断银行卡 微信
            if (Double.parseDouble(amount) < 200) {
                showToast("最低提现金额为200元");
                return false;
            }
        }

        // Applies to both bank and WeChat withdrawals; exactly 50000 is still allowed.
        if (Double.parseDouble(amount) > 50000) {
            showToast("单次单笔提现金额最大额度为5万元");
            return false;
        }
        return true;
    }

    /**
     * 银行卡删除事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankCardEvent(BankCardEventMessage bankCardMessage) {
        // Only type 1 messages are handled; their data is compared with the selected card id. On a
        // match both rows and the stored card are cleared, so submit asks for a card again.
        if (bankCardMessage.getType() == 1) {
            if (mSelectBankCardBean != null) {
                String selectBankCardId = mSelectBankCardBean.getCard_id();
                if (bankCardMessage.getData().equals(selectBankCardId)) {
                    mBankTv.setTag(null);
                    mBankTv.setText("");
                    mWxBankName.setText("");
                    mWxBackIcon.setImageDrawable(null);
                    mBankIconIv.setVisibility(View.GONE);
                    mSelectBankCardBean = null;
                }
            }
        }
    }

    /**
     * 重置密码事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthenticateEvent(AuthenticateMessage authenticateMessage) {
        // Null-safe: only an explicit true shows the toast.
        if (authenticateMessage.getData() != null && authenticateMessage.getData()) {
            showToast("提现密码重置已提交，请等待审核");
        }
    }
}
