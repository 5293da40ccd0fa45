/*
 * Shows the signed-in user's bank cards, fetched from ApiURLConfig.memberUrl(), either as a plain
 * list or in a select mode that hands the tapped card back to the caller under KEY_RESULT_DATE. In
 * ordinary select mode a usable card is first checked with a server request, while certification
 * select mode returns it at once. The submit button opens BankCardEditActivity with a new card of
 * a chosen type, using a type list that is fetched once and cached. Tapping a child view of a row
 * opens the same screen for that card, and onActivityResult patches the list in place or reloads
 * it. Edit mode lives in the Boolean tag of mRightView and changes only through switchEditState,
 * and every request shares mOkGoRequest, which onDestroy cancels.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.BankCardTypeModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.income.BankCardAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.ConfirmDialog;
import com.galvito.pilaipiwang.ui.dialog.income.BankSelectTextDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BankCardListActivity extends BaseActivity implements  View.OnClickListener {
    private static final String KEY_IS_SELECT_MODE = "key_is_select";
    private static final String KEY_IS_CERTIFICATION_SELECT_MODE = "key_is_certification_select";
    private static final String KEY_SELECT_CARD_ID = "key_selected_card_id";
    /**
     * Public key, read back in onCreate and passed on to BankCardEditActivity and to every request
     * builder in this class.
     */
    public static final String KEY_WECHAT_MERCHANT_ID = "key_wechat_merchant_id";
    /**
     * Both selection paths put the chosen BankCardModel in the result under this key.
     */
    public static final String KEY_RESULT_DATE = "key_result_data";
    private Topbar mTopbar;
    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private BankCardAdapter mAdapter;
    /**
     * mIsSelectMode sets the title and decides whether row taps do anything; mSelectedId marks a
     * card as selected in preHandleData.
     */
    private boolean mIsSelectMode = false;
    private boolean mIsCertificationSelectMode = false;// 是否认证选择卡操作
    private String mSelectedId = null;
    private TextView mSubmitTv;
    private TextView mRightView;
    private OkGoRequestUtil mOkGoRequest;

    private ExProgressDialog mProgressDialog;
    private BankSelectTextDialog mBankTypeDialog;
    /**
     * Stays null until a type request succeeds, and onClick uses that null to decide between
     * fetching and showing the dialog.
     */
    private List<String> mBankCardTypes;
    /**
     * Built on first need and reused, so its message and button are set only once.
     */
    private ConfirmDialog confirmDialog;
    private String mWechatMerchantId = null;

    /**
     * Shared by the public factories so every launch sets the same extras; null card and merchant
     * ids are allowed and read back as null.
     */
    private static Intent getIntent(Context context, boolean isSelectMode, String selectedCardId,String wechatMerchantId) {
        Intent intent = new Intent(context, BankCardListActivity.class);
        intent.putExtra(KEY_IS_SELECT_MODE, isSelectMode);
        intent.putExtra(KEY_SELECT_CARD_ID, selectedCardId);
        intent.putExtra(KEY_WECHAT_MERCHANT_ID, wechatMerchantId);
        return intent;
    }

    public static Intent getListIntent(Context context,String wechatMerchantId) {
        return getIntent(context, false, null,wechatMerchantId);
    }

    public static Intent getSelectIntent(Context context, String selectedCardId,String wechatMerchantId) {
        return getIntent(context, true, selectedCardId,wechatMerchantId);
    }

    /**
     * 选择银行卡，认证信息跳转过来做选择银行卡，不做状态过滤
     */
    public static Intent getCertificationSelectIntent(Context context){
        // Certification mode is select mode plus an extra flag, with no preselected card and no
        // merchant id.
        Intent intent = getIntent(context, true, null,null);
        intent.putExtra(KEY_IS_CERTIFICATION_SELECT_MODE, true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank_card_new);
        // The extras are read before initView because the title depends on mIsSelectMode.
        if (getIntent() != null) {
            mIsSelectMode = getIntent().getBooleanExtra(KEY_IS_SELECT_MODE, false);
            mSelectedId = getIntent().getStringExtra(KEY_SELECT_CARD_ID);
            mWechatMerchantId = getIntent().getStringExtra(KEY_WECHAT_MERCHANT_ID);
            mIsCertificationSelectMode = getIntent().getBooleanExtra(KEY_IS_CERTIFICATION_SELECT_MODE, false);
        }
        // Created before the two loads below, since both send their requests through it.
        mOkGoRequest = new OkGoRequestUtil();
        initView();
        loadCardData();
        // The type list loads silently (false) so a later submit tap can open the dialog without
        // waiting; this request runs alongside the card list request.
        loadBankCardTypeData(false);
    }

    private void initView() {
        mRightView = new TextView(this);
        mRightView.setText("编辑");
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setTextColor(getResources().getColor(R.color.white));
        // The tag holds the edit state as a Boolean starting at false; switchEditState unboxes it,
        // so it must be set before the first tap.
        mRightView.setTag(false);

        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchEditState(!(Boolean) mRightView.getTag());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        String title = mIsSelectMode ? "选择银行卡" : "我的银行卡";
        mTopbar = Topbar.createTopbar(this, title);
        mTopbar.setLeftImage(R.drawable.icon_back_white);
        mTopbar.setRightView(mRightView);
        mTopbar.setBackgroundColor(ContextCompat.getColor(this, R.color.ba_color_303030));
        mTopbar.setTitleColor(R.color.white);
        mSubmitTv = (TextView) findViewById(R.id.btn_submit);
        mSubmitTv.setOnClickListener(this);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // The empty view is shown by loadCardData and onActivityResult whenever the list has no
        // cards.
        mLoadingLayout.setEmptyView(generateEmptyView());

        mLoadingLayout.findViewById(R.id.rl_loading_container).setBackgroundColor(ContextCompat.getColor(this, R.color.ba_color_303030));
        mRecyclerView = findViewById(R.id.content_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BankCardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // Outside select mode a row tap does nothing; cards are edited through the
                    // child-click listener below.
                    if (mIsSelectMode) {
                        final BankCardModel bankCard = (BankCardModel) adapter.getData().get(position);
                        // Certification mode skips both canUse and the server check and returns
                        // the tapped card directly.
                        if (mIsCertificationSelectMode) {

                            Intent intent = new Intent();
                            intent.putExtra(KEY_RESULT_DATE, bankCard);
                            setResult(Activity.RESULT_OK, intent);
                            onBackPressed();

                        } else {
                            // A usable card still needs the server check in getBankCardCanUse; any
                            // other card only gets a notice that its bound ID does not match the
                            // user's, and nothing is returned.
                            if (bankCard.canUse()) {
                                getBankCardCanUse(bankCard);
                            } else {

                                if (confirmDialog == null) {
                                    confirmDialog = new ConfirmDialog(BankCardListActivity.this);
                                    confirmDialog.setMessage("该银行卡所绑定的身份证信息与本人身份证不匹配，为帐户资金安全考虑，请更换为本人身份证匹配的银行卡进行提现。");
                                    confirmDialog.setOkButton("确定",  v ->  {
                                        confirmDialog.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    } );
                                    confirmDialog.setTitle("提示");
                                }
                                confirmDialog.show();

                            }
                        }

                    }
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Editing an existing card uses the same request code as adding one, so
                // onActivityResult handles both results the same way.
                BankCardModel bankCard = (BankCardModel) adapter.getData().get(position);
                Intent intent = BankCardEditActivity.getIntent(BankCardListActivity.this, bankCard,mWechatMerchantId);
                startActivityForResult(intent, REQUEST_ADD_CODE);
            }
        });

    }

    private static final int REQUEST_ADD_CODE = 9;

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_submit) {
            // Null means the silent load from onCreate has not succeeded yet, so the types are
            // fetched again, this time with progress and the dialog.
            if (mBankCardTypes == null) {
                loadBankCardTypeData(true);
            } else {
                showBankCardTypeDialog(mBankCardTypes);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadCardData() {
        final User user = AccountManager.getInstance().getUser();
        // Without a user no request is sent and the loading layout stays as it is.
        if (user == null) {
            return;
        }
        mLoadingLayout.showLoading();
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(IncomeServerApi.createServerValue6800(user,""));
        mOkGoRequest.get(ApiURLConfig.memberUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> apiResponse) {
                // Content is shown before the error check, so a failed request leaves the current
                // list on screen.
                mLoadingLayout.showContent();
                if (!apiResponse.hasError()) {
                    HashMap<String, Object> hashMap = apiResponse.get();
                    if (hashMap != null && hashMap.containsKey("6800")) {
                        List<BankCardModel> bankCardModels = (ArrayList<BankCardModel>) hashMap.get("6800");
                        // A null or empty list switches to the empty view and returns before
                        // setNewData, so the adapter keeps its previous data.
                        if (bankCardModels == null || bankCardModels.size() == 0) {
                            mLoadingLayout.showEmptyView();
                            return;
                        }
                        mAdapter.setNewData(preHandleData(bankCardModels));

                    }
                }

            }
        });
    }


    /**
     * Marks the first card whose id equals mSelectedId, changing the list in place. For example,
     * with mSelectedId "B" and cards A, B, C, only B gets setSelect(true). With no selected id the
     * list comes back untouched.
     */
    private List<BankCardModel> preHandleData(List<BankCardModel> datas) {
        if(TextUtils.isEmpty(mSelectedId)){
            return datas;
        }
        for(int i = 0;i<datas.size();i++){
            BankCardModel cardModel = datas.get(i);
            if(cardModel.getCard_id().equals(mSelectedId)){
                cardModel.setSelect(true);
                break;
            }
        }
        return datas;
    }

    /**
     * isShowSheet is true when called from onClick, which shows progress and opens the type dialog
     * on success; from onCreate it is false and runs silently, though errors are still shown as a
     * toast.
     */
    private void loadBankCardTypeData(final boolean isShowSheet) {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (isShowSheet) {
            if (mProgressDialog == null) {
                mProgressDialog = new ExProgressDialog(this);
            }
            mProgressDialog.setMessage("加载中，请稍后");
            mProgressDialog.show();
        }

        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(IncomeServerApi.createServerValue27011(user,mWechatMerchantId));
        mOkGoRequest.get(ApiURLConfig.memberUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> apiResponse) {
                // The dialog is dismissed only when this call showed it, so a silent load cannot
                // close progress shown by another request.
                if (isShowSheet && mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (apiResponse.hasError()) {
                    showToast(apiResponse.getErrorMessage());
                } else {
                    HashMap<String, Object> hashMap = apiResponse.get();
                    if (hashMap != null && hashMap.containsKey("27011")) {
                        BankCardTypeModel bankCardTypeModel = (BankCardTypeModel) hashMap.get("27011");
                        // Cached so that later submit taps skip the request.
                        mBankCardTypes = bankCardTypeModel.getType();
                        if (isShowSheet) {
                            showBankCardTypeDialog(mBankCardTypes);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows progress while the server checks this card against the merchant id. A response without
     * error returns the card to the caller and closes the screen; an error is shown as a toast and
     * the user stays on the list.
     */
    private void getBankCardCanUse(final BankCardModel bankCard) {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
        }
        mProgressDialog.setMessage("加载中，请稍后");
        mProgressDialog.show();

        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(IncomeServerApi.createServerValue27010(user, bankCard.getCard_id(),mWechatMerchantId));
        mOkGoRequest.get(ApiURLConfig.memberUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> apiResponse) {
                mProgressDialog.dismiss();
                if (apiResponse.hasError()) {
                    showToast(apiResponse.getErrorMessage());

                } else {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_RESULT_DATE, bankCard);
                    setResult(Activity.RESULT_OK, intent);
                    onBackPressed();
                }
            }
        });
    }

    private void showBankCardTypeDialog(List<String> types) {
        // A single type skips the dialog. For example, types ["2"] goes straight to
        // skipBankCardEditActivity(2).
        if (types.size() == 1) {
            skipBankCardEditActivity(Integer.valueOf(types.get(0)));
            return;
        }
        // The dialog is built from the first list passed in and reused, so later calls show the
        // same options even if the list differs.
        if (mBankTypeDialog == null) {

            List<String> cardTypes = new ArrayList<>();
            for (int i = 0; i < types.size(); i++) {
                // Only "1" and "2" become options, so ["1", "2", "3"] yields two entries and the
                // third value is dropped.
                if (types.get(i).equals("1")) {
                    cardTypes.add("对私账号");
                }
                if (types.get(i).equals("2")) {
                    cardTypes.add("对公账号");
                }
            }
            mBankTypeDialog = new BankSelectTextDialog(this, cardTypes);
            mBankTypeDialog.setOnSelectListener(new BankSelectTextDialog.OnSelectListener() {
                @Override
                public void onSelect(String content, int pos) {
                    mBankTypeDialog.dismiss();
                    // The choice is mapped back to a type through its label text, not through pos.
                    if (content.equals("对私账号")) {
                        skipBankCardEditActivity(1);
                    } else if (content.equals("对公账号")) {
                        skipBankCardEditActivity(2);
                    }
                }
            });
        }
        mBankTypeDialog.show();
    }

    private void skipBankCardEditActivity(int bankType) {
        // A fresh model carries only the type into BankCardEditActivity, with no card id from the
        // list.
        BankCardModel bankCardModel = new BankCardModel();
        bankCardModel.setType(bankType);
        Intent intent = BankCardEditActivity.getIntent(this, bankCardModel,mWechatMerchantId);
        startActivityForResult(intent, REQUEST_ADD_CODE);
    }

    /**
     * Does nothing when the state is unchanged. Turning edit on switches the adapter to edit state
     * and hides the submit button, and turning it off restores both.
     */
    private void switchEditState(boolean newState) {
        boolean oldState = (Boolean) mRightView.getTag();

        if (oldState == newState) {
            return;
        }
        if (!newState) {
            mAdapter.setEditState(false);
            mRightView.setText("编辑");
            mSubmitTv.setVisibility(View.VISIBLE);

        } else {
            mAdapter.setEditState(true);
            mRightView.setText("完成");
            mSubmitTv.setVisibility(View.GONE);
        }
        mRightView.setTag(newState);
    }

    private View generateEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.include_multistatus_exception_layout, null, false);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_exception_icon);
        TextView tvText = view.findViewById(R.id.tv_exception_text);
        ivIcon.setImageResource(R.drawable.ic_empty_bank_card);
        tvText.setText("您还没有添加银行卡哦~");
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started through the shared mOkGoRequest.
        if (mOkGoRequest != null) {
            mOkGoRequest.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK first leaves edit mode, whatever the request code.
            switchEditState(false);
            if (requestCode == REQUEST_ADD_CODE) {
                BankCardModel bankCardModel = (BankCardModel) data.getSerializableExtra("key_result_date");
                boolean isDelete = data.getBooleanExtra("key_is_delete", false);
                if(bankCardModel!=null){
                    // The returned card is marked usable with setCanUser before it goes back into
                    // the list.
                    bankCardModel.setCanUser();
                }
                // The returned card is looked up by card id. If it is not found, for example a new
                // card or a null model, the whole list reloads. If it is found, the card is
                // removed and, unless deleted, put back at the same index, so an edited card at
                // index 2 stays at index 2.
                int execuDeleteIndex = -1;
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    BankCardModel item = mAdapter.getData().get(i);
                    if (bankCardModel != null && bankCardModel.getCard_id().equals(item.getCard_id())) {
                        execuDeleteIndex = i;
                        break;
                    }
                }
                if(execuDeleteIndex<0){
                    loadCardData();
                }else{
                    mAdapter.remove(execuDeleteIndex);
                    if (!isDelete) {
                        mAdapter.addData(execuDeleteIndex, bankCardModel);
                    }
                }
                // When loadCardData was called above it has not returned yet, so this check sees
                // the list as it was before the reload.
                if (mAdapter.getData().size() == 0) {
                    mLoadingLayout.showEmptyView();
                } else {
                    mLoadingLayout.showContent();
                }
            }
        }
    }
}
