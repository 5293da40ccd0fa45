/*
 * Screen for applying to close a store. On creation it requests the close information (request
 * 21088), which supplies the reason list, the notice text and the subject label. Each resume
 * fetches the income detail and then the bank card list. The user picks a reason from
 * OffStoreDialog and a card from BankCardListActivity. Submitting needs both and sends request
 * 21087 with bankId and reasonId. On success it resets the cached "off_store_nub" value and opens
 * MainActivity on page type 4. A BankCardEventMessage of type 1 clears the chosen card when its id
 * matches.
 */
package com.galvito.pilaipiwang.ui.activity.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.BankCardEventMessage;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.IncomeDetailModel;
import com.galvito.pilaipiwang.model.store.OffStoreInfo;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.income.BankCardListActivity;
import com.galvito.pilaipiwang.ui.dialog.store.OffStoreDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.util.cache.CacheData;
import com.galvito.util.cache.SPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//关店
public class OffStoreActivity extends BaseActivity implements View.OnClickListener {
    public static String PARAM_DELETE_ALL = "delete_all";
    public static String PARAM_STORE_ID = "storeId";
    private Topbar topbarOffstore;
    private TextView mTvBank;
    private TextView mTvIntro;
    private TextView mTvReason;
    private TextView mTvSubject;
    private ExProgressDialog mDialog2;
    private IncomeServerApi mApi;
    /**
     * The card_id of the chosen card. It is set from the picker result, cleared by a matching
     * event, and must be non-empty to submit.
     */
    private String bankId;
    private ArrayList<BankCardModel> bankCardModels = new ArrayList<>();
    /**
     * The reason text shown on screen, and the field the submit check looks at.
     */
    private String mReason; //关店原因
    /**
     * The reason id sent with the submit. It comes from a separate dialog callback from the text.
     */
    private String reasonId;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private final int REQUEST_CODE_SELECT_BANK_CARD = 1;
    private boolean backText = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offstore);

        mDialog2 = new ExProgressDialog(this);
        mDialog2.setMessage("加载中...");
        // Touches outside don't cancel the dialog. Cancelling it another way, such as with back,
        // finishes the activity.
        mDialog2.setCanceledOnTouchOutside(false);
        mDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mApi = new IncomeServerApi(this);
        initView();
        // The close information is requested once per creation, not on each resume.
        loadDialog();
        // Unregistering happens in onPause when the activity is finishing, or in onDestroy. The
        // subscription therefore stays active while the bank card picker is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the card picker, so bankCardModels is
        // fetched again each time.
        loadBankData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests and the EventBus subscription are released on the final pause or at destroy. An
        // ordinary pause, such as opening the picker, keeps both.
        if (isFinishing()) {
            if (mApi != null) {
                mApi.cancelAll();
            }
            // Once unregistered here, onDestroy's isRegistered check skips a second unregister.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mApi != null) {
            mApi.cancelAll();
        }
        // Covers a destroy that was not preceded by a finishing pause, so the subscription is
        // still removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        topbarOffstore = (Topbar) this.findViewById(R.id.topbar_offstore);
        topbarOffstore.setCenterContent("申请关店");
        this.findViewById(R.id.ll_offstore_why).setOnClickListener(this);
        this.findViewById(R.id.ll_offstore_bank).setOnClickListener(this);
        this.findViewById(R.id.commit_offstore).setOnClickListener(this);
        mTvBank = (TextView) findViewById(R.id.tv_offstore_bank);
        mTvIntro = (TextView) findViewById(R.id.tv_store_offstore_instructions);
        mTvSubject = (TextView) findViewById(R.id.tv_store_offstore_subject);
        mTvReason = (TextView) findViewById(R.id.tv_offstore_reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关店理由
            case R.id.ll_offstore_why:
                // The dialog gets whatever applyReasons refers to at click time. That is the empty
                // initial list until loadDialog's response replaces it.
                final OffStoreDialog offStoreDialog = new OffStoreDialog
                        (this, applyReasons);
                // The dialog reports the text and the id through separate callbacks, and each one
                // dismisses it.
                offStoreDialog.AddOffstoreLister(new OffStoreDialog.OnclickOffstoreLister() {
                    @Override
                    public void ongGetstoreReason(String subject) {
                        mTvReason.setText(subject);
                        mReason = subject;
                        offStoreDialog.dismiss();
                    }

                    @Override
                    public void ongGetstoreId(String reason_id) {
                        reasonId = reason_id;
                        offStoreDialog.dismiss();
                    }
                });
                offStoreDialog.show();

                break;
            case R.id.ll_offstore_bank:
                // The current bankId is passed along, and the result comes back to
                // onActivityResult under this request code.
                Intent intent = BankCardListActivity.getSelectIntent(this, bankId, null);
                startActivityForResult(intent, REQUEST_CODE_SELECT_BANK_CARD);
                break;
            case R.id.commit_offstore:
                // The reason is checked before the card. The first one missing shows a toast and
                // leaves the switch without submitting.
                if (TextUtils.isEmpty(mReason)) {
                    PPToast.show("请选择理由");
                    break;
                }
                if (TextUtils.isEmpty(bankId)) {
                    PPToast.show("请选择银行卡");
                    break;
                }
                commitData();
                break;
        }
        // Runs for every click, including clicks that failed validation.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen card arrives as a serializable extra under "key_result_data".
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_BANK_CARD) {
            if (data.getSerializableExtra("key_result_data") != null) {
                BankCardModel bankCardModel = (BankCardModel) data.getSerializableExtra("key_result_data");
                if (bankCardModel != null) {
                    String cardId = bankCardModel.getCard_no();
                    // Keeps only the last four characters: "1234567890" becomes "7890". A number
                    // of four or fewer characters is shown whole.
                    if (cardId.length() > 4) {
                        cardId = cardId.substring(cardId.length() - 4);
                    }
                    // Shows the bank name and the short number separated by four spaces.
                    mTvBank.setText(String.format("%s    %s", bankCardModel.getBank_name(), cardId));
                    // The stored id is card_id, not the displayed card number.
                    bankId = bankCardModel.getCard_id();
                }
            }
        }
    }

    /**
     * Without a logged-in user it returns before any request, so the reason list stays empty. The
     * reply map carries the result under the request code "21088".
     */
    private void loadDialog() {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(UserServerApi.createServreValue21088(user));
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map.containsKey("21088")) {
                        OffStoreInfo offStoreInfo = (OffStoreInfo) map.get("21088");
                        offStoreInfos.clear();
                        if (offStoreInfo != null) {
                            // Replaces the reason list with the server's list. The subject is
                            // shown with a trailing colon as a label.
                            applyReasons = offStoreInfo.apply_reason;
                            mTvIntro.setText(offStoreInfo.intro);
                            mTvSubject.setText(offStoreInfo.subject + ":");
                        }
                    }
                }
            }
        });
    }


    /**
     * Chains two requests: the card list is requested only after the income detail succeeds.
     * bankCardModels is cleared up front, and a null or empty card list leaves it empty.
     */
    private void loadBankData() {
        bankCardModels.clear();
        mApi.getIncomeDetail(new ApiListener<IncomeDetailModel>() {
            @Override
            public void onResponse(ApiResponse<IncomeDetailModel> response) {
                // This is the only place mDialog2 is dismissed, and it happens whether the income
                // request succeeded or not.
                mDialog2.dismiss();
                if (!response.hasError()) {
                    //获取银行卡列表
                    mApi.getBarkCardList(new ApiListener<ArrayList<BankCardModel>>() {
                        @Override
                        public void onResponse(ApiResponse<ArrayList<BankCardModel>> response) {
                            ArrayList<BankCardModel> bankCardModelArrayList = response.get();
                            if (bankCardModelArrayList != null
                                    && bankCardModelArrayList.size() > 0) {
                                bankCardModels.clear();
                                bankCardModels.addAll(bankCardModelArrayList);
                            }
                        }
                    });
                }
            }
        });
    }

    private ArrayList<OffStoreInfo> offStoreInfos = new ArrayList<>();
    /**
     * Starts empty, and loadDialog swaps in the server's list. OffStoreDialog reads it when the
     * reason row is clicked.
     */
    private ArrayList<OffStoreInfo.applyReason> applyReasons = new ArrayList<>();

    /**
     * Returns without a request when no user is logged in. The reply carries a Boolean under
     * "21087", and a missing key does nothing.
     */
    private void commitData() {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(UserServerApi.createServreValue21087(user, bankId, reasonId));
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map.containsKey("21087")) {
                        Boolean b = (Boolean) map.get("21087");
                        if (b != null && b) {
                            // The cached value is reset to "0" only when an entry already exists.
                            // With no entry, nothing is written.
                            SPUtil spUtil = new SPUtil.Builder().setContext(getApplicationContext()).setFileName("off_store_nub").build();
                            if (spUtil != null) {
                                CacheData<String> stringCacheData = (CacheData<String>) spUtil.get("off_store_nub", new TypeToken<CacheData<String>>() {
                                }.getType());
                                if (stringCacheData != null) {
                                    spUtil.save("off_store_nub", new CacheData<>("0"));
                                }
                            }
                            Intent intent = new Intent(OffStoreActivity.this, MainActivity.class);
                            // CLEAR_TOP closes every activity above a MainActivity already in the
                            // task, this one included. The extra page_type 4 goes along with it.
                            intent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("page_type", 4);
                            startActivity(intent);
                        } else {
                            // A false result shows the response's error message.
                            PPToast.show(response.getErrorMessage());
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BankCardEventMessage eventMessage) {
        if (eventMessage != null) {
            int type = eventMessage.getType();
            if (type == 1) {
                String accountId = eventMessage.getData();
                if (!TextUtils.isEmpty(accountId)) {
                    if (accountId.equals(bankId)) {
                        mTvBank.setText("");
                        bankId = "";
                    }
                }
            }
        }
    }
}
