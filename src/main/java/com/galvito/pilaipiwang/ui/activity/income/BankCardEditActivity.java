/*
 * Drives a form for adding a new bank card or editing an existing one, and can also delete it.
 * onCreate reads an optional card model and merchant id from the intent, fills the form, and
 * prefetches the bank list. The bank and region dialogs write their picks straight into
 * mBankCardBean. Saving first checks the typed fields and copies them into the same bean, then
 * posts it to the member endpoint. Delete, offered only for a card with an id, confirms first,
 * then returns a result and posts an EventBus message. One lazily built progress dialog is shared
 * by all requests, and onDestroy cancels any pending ones.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.RegionHelper;
import com.galvito.pilaipiwang.model.eventbus.BankCardEventMessage;
import com.galvito.pilaipiwang.model.incom.BankCardModel;
import com.galvito.pilaipiwang.model.incom.BankModel;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.income.BankSelectTextDialog;
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BankCardEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the Serializable card extra; it is private, so callers build the intent through
     * getIntent.
     */
    private static final String KEY_BANK_CARD_MODEL = "key_bank_card";
    /**
     * Key for the card model in the result intent, which is set after a successful add and after a
     * delete.
     */
    public static final String KEY_RESULT_DATA = "key_result_date";
    /**
     * Boolean result flag; it is put in the result intent only on delete, always as true.
     */
    public static final String KEY_RESULT_IS_DELETE = "key_is_delete";
    public static final String KEY_WECHAT_MERCHANT_ID = "key_wechat_merchant_id";//服务商模式进入该页面需要传递的字段

    /**
     * Never null once initData has run; the dialogs and checkSubmitLegality write into it, and the
     * save and delete requests read from it.
     */
    private BankCardModel mBankCardBean; //银行卡实体类

    /**
     * Stays null unless the caller passes one; it is handed unchanged to the save request.
     */
    private String mWechatMerchantId = null; //微信进入服务商模式所需的字段

    private Topbar mTopbar;
    private TextView mBankNameTv;
    private EditText mBankCardNoEt;
    private TextView mBankCardUserNameTitleTv;
    private EditText mBankCardUserNameEt;
    private TextView mBankCardCityTv;
    private EditText mSubBankCardNameEt;

    /**
     * Every request in this class goes through this object, and onDestroy cancels through it.
     */
    private OkGoRequestUtil mOkGoRequest;
    /**
     * Built on first use and reused by delete, save and the visible list load; each caller sets
     * its own message before showing it.
     */
    private ExProgressDialog mProgressDialog;

    private SelectAddressDialog mAddressSelectDialog; // 地址选择dialog
    private BankSelectTextDialog mBankSelectDialog; // 银行选择dialog

    private LinearLayout mSubBankCardNameLl;


    /**
     * Null until the bank list request succeeds; its indexes match the names shown in the bank
     * select dialog.
     */
    private List<BankModel> mBankList; //银行列表

    /**
     * Entry for a new card: with no model extra, initData creates an empty bean.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, null, null);
    }

    /**
     * Either argument may be null; initData copies only extras that are present.
     */
    public static Intent getIntent(Context context, BankCardModel bankCardBean, String wechatMerchantId) {
        Intent intent = new Intent(context, BankCardEditActivity.class);
        intent.putExtra(KEY_BANK_CARD_MODEL, bankCardBean);
        intent.putExtra(KEY_WECHAT_MERCHANT_ID, wechatMerchantId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_edit);
        // initView reads the card id from the bean to choose the title, and setBankCardData needs
        // the views from initView, so this order is required.
        initData();
        initView();
        setBankCardData(mBankCardBean);//初始化数据
        // loadBankListData uses this request object, so it must be created before the call below.
        mOkGoRequest = new OkGoRequestUtil();
        // Passing false makes this a silent prefetch with no progress dialog and no error toast.
        // On success it fills mBankList, so the first tap on the bank row opens the picker at
        // once.
        loadBankListData(false);//预先执行银行卡列表加载,以便加快获取速度
    }

    private void initData() {
        // The card is taken only when the extra exists. Otherwise the bean falls back to an empty
        // model below, so later code can call its getters without null checks.
        if (getIntent() != null)
            if (getIntent().getSerializableExtra(KEY_BANK_CARD_MODEL) != null)
                mBankCardBean = (BankCardModel) getIntent().getSerializableExtra(KEY_BANK_CARD_MODEL);
        if (getIntent().getStringExtra(KEY_WECHAT_MERCHANT_ID) != null)
            mWechatMerchantId = getIntent().getStringExtra(KEY_WECHAT_MERCHANT_ID);
        if (mBankCardBean == null) {
            mBankCardBean = new BankCardModel();
        }

    }

    private void initView() {
        mTopbar = Topbar.createTopbar(this);
        // An empty id or "0" means a new card, which gets the add title and no delete button. Any
        // other id, such as "12", gets the edit title and a delete button on the right of the
        // topbar.
        if (TextUtils.isEmpty(mBankCardBean.getCard_id()) || "0".equals(mBankCardBean.getCard_id())) {
            //新增银行卡
            mTopbar.setCenterContent("新增银行卡");
        } else {
            //银行卡修改
            mTopbar.setCenterContent("银行卡修改");
            TextView deleteTv = new TextView(this);
            deleteTv.setText("删除");
            deleteTv.setGravity(Gravity.CENTER);
            deleteTv.setPadding(6, 6, 6, 6);
            deleteTv.setTextColor(getResources().getColor(R.color.red_color));
            deleteTv.setOnClickListener(v -> {
                // The confirm dialog is built on the first tap and reused afterwards.
                if (mDeleteConfirmDialog == null) {
                    mDeleteConfirmDialog = new DefaultDialog(this);
                    mDeleteConfirmDialog.setTitle("提示");
                    mDeleteConfirmDialog.setMessage("您确认要删除银行卡吗？");
                    mDeleteConfirmDialog.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the request starts, so only the progress
                            // dialog is on screen.
                            mDeleteConfirmDialog.dismiss();
                            deleteBankCard();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mDeleteConfirmDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteConfirmDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                mDeleteConfirmDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            mTopbar.setRightView(deleteTv);
        }
        mBankNameTv = (TextView) findViewById(R.id.tv_bank_name);
        mBankCardNoEt = (EditText) findViewById(R.id.et_bank_card_no);
        mBankCardUserNameTitleTv = (TextView) findViewById(R.id.tv_back_card_user_name);
        mBankCardUserNameEt = (EditText) findViewById(R.id.et_back_card_user_name);
        mBankCardCityTv = (TextView) findViewById(R.id.tv_province_city);
        mSubBankCardNameEt = (EditText) findViewById(R.id.tv_sub_bank_name);
        mSubBankCardNameLl = (LinearLayout) findViewById(R.id.ll_sub_bank_name);
        // These three rows share onClick, which switches on the view id.
        findViewById(R.id.ll_bank_name_container).setOnClickListener(this);
        findViewById(R.id.ll_bank_card_city_container).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank_name_container:
                // A null list means the prefetch has not finished or has failed. The list is
                // requested again with the sheet flag set, so the picker opens when that load
                // succeeds.
                if (mBankList == null) {
                    // 首次尝试加载银行列表
                    loadBankListData(true);
                } else {
                    showBankSelectDialog(mBankList);
                }
                break;
            case R.id.ll_bank_card_city_container:
                showAddressSelectDialog();
                break;
            case R.id.btn_save:
                submitBankCard();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 删除该银行卡
     */
    final void deleteBankCard() {
        // With no logged-in user the method returns quietly, before any dialog is shown.
        final User user = AccountManager.getInstance().getUser();
        if (user == null) return;

        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
        }
        mProgressDialog.setMessage("正在删除，请稍候");
        mProgressDialog.show();

        ArrayList<String> bankIds = new ArrayList<>();
        // The delete request takes a list of ids; here it holds only the current card's id.
        bankIds.add(String.valueOf(mBankCardBean.getCard_id()));
        final MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(IncomeServerApi.createServerValue6802(user, bankIds));
        // Delete is a GET to the member URL. The reply map carries a Boolean under "6802".
        mOkGoRequest.get(ApiURLConfig.memberUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mProgressDialog.dismiss();

                if (response.hasError()) {
                    if (response.getErrorMessage() != null) {
                        showToast(response.getErrorMessage());
                    }
                } else {
                    final HashMap<String, Object> objects = response.get();
                    if (objects != null && objects.containsKey("6802")) {
                        final Boolean aBoolean = (Boolean) objects.get("6802");
                        // Only a true value counts as success. False, null or a missing key just
                        // closes the progress dialog with no message, and the screen stays open.
                        if (aBoolean != null && aBoolean) {
                            PPToast.show("删除成功");
                            Intent intent = new Intent();
                            intent.putExtra(KEY_RESULT_DATA, mBankCardBean);
                            intent.putExtra(KEY_RESULT_IS_DELETE, true);
                            // The caller gets the card with the delete flag. EventBus subscribers
                            // get type 1 with the card id, so both learn of the removal.
                            setResult(RESULT_OK, intent);

                            BankCardEventMessage bankCardEventMessage = new BankCardEventMessage(1, String.valueOf(mBankCardBean.getCard_id()));
                            EventBus.getDefault().post(bankCardEventMessage);

                            onBackPressed();
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交该银行卡数据
     */
    private void submitBankCard() {
        // The check also copies the card number, account name and branch name into the bean, so it
        // must run before the request is built.
        if (!checkSubmitLegality()) {
            return;
        }
        // As with delete, a missing user ends the save silently.
        final User user = AccountManager.getInstance().getUser();
        if (user == null) return;

        if (mProgressDialog == null) {
            mProgressDialog = new ExProgressDialog(this);
        }
        mProgressDialog.setMessage("正在保存，请稍候");
        mProgressDialog.show();

        // An empty id becomes 0, and "0" also parses to 0. Any other id is parsed as an int, so
        // "12" is sent as 12.
        final int bankCardId = TextUtils.isEmpty(mBankCardBean.getCard_id()) ? 0 : Integer.parseInt(mBankCardBean.getCard_id());
        final MapServerValue serverValue = new MapServerValue();
        // The bank and region come from the select dialogs. The number, account name and branch
        // come from checkSubmitLegality.
        serverValue.addValue(IncomeServerApi.createServerValue6801(user, bankCardId, mBankCardBean.getType(),
                mBankCardBean.getAccount_name(), mBankCardBean.getBank_id(), mBankCardBean.getBranchName(),
                mBankCardBean.getRegion_id(), mBankCardBean.getCard_no(), mWechatMerchantId));


        mOkGoRequest.post(ApiURLConfig.memberUrl(), serverValue, response -> {
            mProgressDialog.dismiss();

            if (response.hasError()) {
                if (response.getErrorMessage() != null) {
                    showToast(response.getErrorMessage());
                }
            } else {
                final HashMap<String, Object> objects = response.get();
                if (objects != null && objects.containsKey("6801")) {
                    final Integer result = (Integer) objects.get("6801");
                    if (result != null) {
                        // A positive reply is taken as the saved card's id and stored in the bean,
                        // so 57 becomes card_id "57". The bean is returned and the screen closes.
                        // Zero or a negative value shows the edit-success toast and stays open.
                        if (result > 0) {
                            showToast("添加银行卡成功");
                            mBankCardBean.setCard_id(String.valueOf(result));
                            Intent intent = new Intent();
                            intent.putExtra(KEY_RESULT_DATA, mBankCardBean);
                            setResult(RESULT_OK, intent);
                            onBackPressed();
                        } else {
                            showToast("编辑成功");
                        }
                    }
                }
            }
        });
    }

    /**
     * 拉取银行列表数据
     *
     * @param isShowSheet 加载完成后是否显示银行选择框
     */
    private void loadBankListData(final boolean isShowSheet) {
        // Only a load the user asked for shows the progress dialog. The prefetch runs with no
        // visible feedback.
        if (isShowSheet) {
            if (mProgressDialog == null) {
                mProgressDialog = new ExProgressDialog(this);
            }
            mProgressDialog.setMessage("加载中，请稍候");
            mProgressDialog.show();
        }

        final MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(IncomeServerApi.createServerValue6());
        mOkGoRequest.get(ApiURLConfig.goodsUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The null check covers the case where the dialog has never been created.
                if (isShowSheet && mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                if (response.hasError()) {
                    // Errors from the silent prefetch are dropped, leaving mBankList null so the
                    // next tap on the bank row retries.
                    if (isShowSheet && response.getErrorMsg() != null) {
                        showToast(response.getErrorMsg());
                    }
                } else {
                    final HashMap<String, Object> objects = response.get();
                    if (objects != null && objects.containsKey("6")) {
                        // The list is stored as received and reused by later taps without
                        // reloading.
                        mBankList = (List<BankModel>) objects.get("6");
                        if (isShowSheet) {
                            showBankSelectDialog(mBankList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置银行卡数据
     *
     * @param bankData 要显示的银行卡
     */
    private void setBankCardData(BankCardModel bankData) {
        // The bank name is shown only when both the id and the name are present.
        if (bankData.getBank_id() != null && bankData.getBank_name() != null) {
            mBankNameTv.setText(bankData.getBank_name());
        }
        if (bankData.getCard_no() != null) {
            mBankCardNoEt.setText(bankData.getCard_no());
            // Focus is cleared after the number is filled in from code.
            mBankCardNoEt.clearFocus();
        }
        // A public-type card labels the holder field as a company; any other card labels it as a
        // person.
        if (bankData.isPublicType()) {
            mBankCardUserNameTitleTv.setText("开户单位");
            mBankCardUserNameEt.setHint("请输入开户单位名称");
        } else {
            mBankCardUserNameTitleTv.setText("开户人");
            mBankCardUserNameEt.setHint("请输入开户人姓名");
        }
        if (bankData.getAccount_name() != null) {
            mBankCardUserNameEt.setText(bankData.getAccount_name());
        }
        if (bankData.getBranchName() != null) {
            mSubBankCardNameEt.setText(bankData.getBranchName());
        }
        // The stored region id is turned into province and city names through RegionHelper.
        if (bankData.getRegion_id() != null) {
            String procinceStr = RegionHelper.getInstance().getProvinceName(bankData.getRegion_id());
            String citcyStr = RegionHelper.getInstance().getCityName(bankData.getRegion_id());
            // matches treats the province string as a pattern tested against "中国". If the province
            // is empty or does not match, both names are shown, so "广东" and "深圳" give "广东 深圳".
            // Only a match shows the city alone.
            if (StringUtil.isEmpty(procinceStr) || !"中国".matches(procinceStr)) {
                mBankCardCityTv.setText(procinceStr + " " + citcyStr);
            } else {
                mBankCardCityTv.setText(citcyStr);
            }
        }
    }

    private void showAddressSelectDialog() {
        // The address dialog is built once. Its listener stores the city id as region_id, which
        // checkSubmitLegality requires to be neither empty nor "0".
        if (mAddressSelectDialog == null) {
            mAddressSelectDialog = new SelectAddressDialog(this);
            mAddressSelectDialog.setFinishListener2(new SelectAddressDialog.OnAddressListener2() {
                @Override
                public void onAddress(String province, String city, int cityId) {
                    // The label shows the names just picked, while the bean keeps only the numeric
                    // city id.
                    mBankCardCityTv.setText(province + " " + city);
                    mBankCardBean.setRegion_id(String.valueOf(cityId));
                }
            });
        }
        mAddressSelectDialog.show();
    }


    private void showBankSelectDialog(List<BankModel> bankList) {
        // A null list means nothing has loaded yet, so the tap does nothing.
        if (bankList == null) return;

        // The picker is built once from the first list it receives. The name list keeps the same
        // order as bankList, so a position in the picker maps back into it.
        if (mBankSelectDialog == null) {
            List<String> mBankListStr = new ArrayList<>();
            for (int i = 0; i < bankList.size(); i++) {
                mBankListStr.add(bankList.get(i).getBank_name());
            }

            mBankSelectDialog = new BankSelectTextDialog(this, mBankListStr);
            mBankSelectDialog.setOnSelectListener(new BankSelectTextDialog.OnSelectListener() {
                @Override
                public void onSelect(String text, int position) {
                    mBankSelectDialog.dismiss();
                    // The position from the picker indexes mBankList directly; the bank's id and
                    // name go into the bean for saving.
                    BankModel bankBean = mBankList.get(position);
                    mBankNameTv.setText(bankBean.getBank_name());
                    mBankCardBean.setBank_name(bankBean.getBank_name());
                    mBankCardBean.setBank_id(bankBean.getBank_id());
                }
            });
        }
        mBankSelectDialog.show();
    }

    //检查提交的合法性
    private boolean checkSubmitLegality() {
        // The checks run in order, and the first failure shows a toast and returns false. Each
        // field is copied into the bean only after it passes, so a failure can leave earlier
        // fields already updated.
        if (TextUtils.isEmpty(mBankCardBean.getBank_id()) || "0".equals(mBankCardBean.getBank_id())) {
            showToast("请完整输入银行卡所有信息");
            return false;
        } else {
            if (TextUtils.isEmpty(mBankCardNoEt.getText().toString())) {
                showToast("请完整输入银行卡所有信息");
                return false;
            }

            // This counts characters: an 8-character number is rejected and a 9-character one
            // passes.
            if (mBankCardNoEt.getText().length() < 9) {
                showToast("您输入的银行卡号不足9位，请重新输入");
                return false;
            }

            mBankCardBean.setCard_no(mBankCardNoEt.getText().toString());

            if (TextUtils.isEmpty(mBankCardUserNameEt.getText().toString())) {
                showToast("请完整输入银行卡所有信息");
                return false;
            }

            mBankCardBean.setAccount_name(mBankCardUserNameEt.getText().toString());

            // The region must have been set through the address dialog or come with the passed-in
            // card.
            if (TextUtils.isEmpty(mBankCardBean.getRegion_id()) || "0".equals(mBankCardBean.getRegion_id())) {
                showToast("请完整输入银行卡所有信息");
                return false;
            } else {
                // The branch name is checked only once a region is set.
                if (TextUtils.isEmpty(mSubBankCardNameEt.getText().toString())) {
                    showToast("请完整输入银行卡所有信息");
                    return false;
                }

                mBankCardBean.setBranchName(mSubBankCardNameEt.getText().toString());

                return true;
            }
        }
    }

    /**
     * Created on the first tap of the delete button and reused after that.
     */
    DefaultDialog mDeleteConfirmDialog;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling pending requests keeps their callbacks from touching this screen after it is
        // destroyed.
        if (mOkGoRequest != null)
            mOkGoRequest.cancel();
    }
}
