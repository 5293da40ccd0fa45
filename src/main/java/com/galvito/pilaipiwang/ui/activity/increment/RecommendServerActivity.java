/*
 * Shows the value-added service packages of one category in a list and lets the user start buying
 * one. The data is fetched again on every resume. The list header shows the package the user
 * already holds, and a footer checkbox switches its auto-renewal on or off. A buy tap goes either
 * straight to the payment screen or, in saas mode, first creates an order id and checks the store
 * signing status. That check may open a signing screen, and an EventBus message later resumes
 * payment using the model and order id kept in fields. A receiver registered in initViews listens
 * for a pay-success broadcast, and both it and the EventBus subscription are released in
 * onDestroy.
 */
package com.galvito.pilaipiwang.ui.activity.increment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.increment.RecommendModel;
import com.galvito.pilaipiwang.model.increment.RecommendServer;
import com.galvito.pilaipiwang.model.seller.HtmlToPdf;
import com.galvito.pilaipiwang.model.seller.StoreSign;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.StoreSignActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.dialog.store.AutoRenewHintDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callers should build the launch intent with one of the three static factories, because getExtras
 * reads the category id, title, saas flag and pay type from it.
 */
public class RecommendServerActivity extends BaseActivity {
    private TextView  mEmpty, mTime, mMoney;
    private RelativeLayout mPackageLayout;
    private ImageView mlevelImage;
    private String cateID;
    private ListView mListView;
    private TextView mTvDesc;
    private View mFooterView;
    private CheckBox mOpenRenew;
    /**
     * Backs the adapter. Its contents are replaced only when a load succeeds with a non-empty
     * goods list.
     */
    private ArrayList<RecommendModel> mDatas = new ArrayList<RecommendModel>();
    private RecommendDataAdapter adapter;
    private IncrementServerApi mServerApi;
    private UserServerApi mUserServerApi;
    private AutoRenewHintDialog mConfirmDialog;

    private static final String CATE_ID_CODE = "cate_id";
    private static final String TITLE_CODE = "title";
    private static final String PARAM_IS_SAAS = "saas";
    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";
    private static final String IS_NO_SHOW_AUTO_HINT = "is_no_show_auto_hint";
    private static final String PAY_TYPE = "pay_type";
    /**
     * With this pay type, toPay passes the type on to the payment screen, and a pay-success
     * broadcast closes this screen.
     */
    public static final int PAY_TYPE_SHOWCASE = 2;//展示橱窗支付类型

    private boolean isSaas;
    /**
     * Stays 0 when the intent carries no pay-type extra, which selects the default payment path in
     * toPay.
     */
    private int mPayType;
    private ArrayList<RecommendModel> existing = new ArrayList<RecommendModel>();
    /**
     * Taken from the first goods item on each load. It keeps its previous value when a load
     * returns no goods.
     */
    private boolean isShowRenew = false;
    /**
     * Goods id of the first package the user already holds. While it is empty, realCommitAutoRenew
     * returns without sending a request.
     */
    private String autoRenewGoodsID = "";

    private ExProgressDialog mDialog;
    private SharedPreferences mPreferences;
    /**
     * This field and the next are set only when signing is required (status 0). onEventMainThread
     * reads them to open payment once signing completes.
     */
    private RecommendModel currentRecommendModel;
    private String currentOrderId;
    private PaySuccessReceiver mSuccessReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_server);
        mServerApi = new IncrementServerApi(this);
        mUserServerApi = new UserServerApi(this);
        // Must run before initViews, because initViews reads isSaas to decide whether the footer
        // is added to the list.
        getExtras();
        initViews();
        EventBus.getDefault().register(this);

    }

    /**
     * Reacts only to type 1 messages carrying a StoreSign. It opens payment for the model stashed
     * by checkSaasStoreSign, so an event that arrives with no pending signed order does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage message) {
        if (message != null) {
            int type = message.getType();
            if (type == 1) {
                Object data = message.getData();
                if (data instanceof StoreSign) {
                    StoreSign storeSign = (StoreSign) data;
                    if (storeSign == null) {
                        return;
                    }
                    if (null != currentRecommendModel) {
                        startActivity(IncrementPayActivity.getIntentBySaasPay(
                                RecommendServerActivity.this, currentRecommendModel.goodsName,
                                currentRecommendModel.durationTime, currentRecommendModel.priceString,
                                currentRecommendModel.goodsID, currentRecommendModel.goodsIcon,
                                currentRecommendModel.price, currentRecommendModel.price, currentOrderId));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus and the pay-success receiver from calling into a
        // destroyed activity. The receiver was registered in initViews.
        EventBus.getDefault().unregister(this);
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mSuccessReceiver != null) {
            unregisterReceiver(mSuccessReceiver);
        }
        super.onDestroy();
    }

    private void getExtras() {
        final String title = getIntent().getStringExtra(TITLE_CODE);
        Topbar.createTopbar(this, title);
        cateID = getIntent().getStringExtra(CATE_ID_CODE);
        isSaas = getIntent().getBooleanExtra(PARAM_IS_SAAS, false);
        // Without this guard the overloads that omit a pay type would still get the 0 default. The
        // guard makes that default explicit by leaving the field untouched.
        if (getIntent().hasExtra(PAY_TYPE)) {
            mPayType = getIntent().getIntExtra(PAY_TYPE, 0);
        }
    }

    /**
     * With no logged-in user, opens login and returns. Since onResume calls this, the data loads
     * once the user comes back. An error response or a null body changes nothing on screen.
     */
    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            startActivity(NewLoginActivity.getIntent(this));
            return;
        }
        // Every response, including an error, dismisses the dialog in the callback, so it never
        // stays up.
        mDialog.show();
        mServerApi.getRecommendServer(cateID, isSaas, new ApiListener<RecommendServer>() {
            @Override
            public void onResponse(ApiResponse<RecommendServer> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    RecommendServer data = response.get();
                    if (data == null) {
                        return;
                    }
                    ArrayList<RecommendModel> products = data.goods;
                    // A null or empty goods list keeps whatever was shown before.
                    if (products != null && products.size() > 0) {
                        mDatas.clear();
                        mDatas.addAll(products);
                        adapter.notifyDataSetChanged();
                        RecommendModel recommendInfo = products.get(0);
                        // Only the first product decides whether the renew footer may appear and
                        // which category intro the header shows.
                        isShowRenew = recommendInfo.hasAutoRenew();
                        RecommendModel model = products.get(0);
                        mTvDesc.setText(model.cateIntro);
                    }

                    ArrayList<RecommendModel> existing = data.existing;
                    if (existing != null && existing.size() > 0) {
                        // The footer is part of the list only outside saas mode, so this
                        // visibility change shows on screen only there.
                        if (isShowRenew) {
                            mFooterView.setVisibility(View.VISIBLE);
                        } else {
                            mFooterView.setVisibility(View.GONE);
                        }
                        mEmpty.setVisibility(View.GONE);
                        mPackageLayout.setVisibility(View.VISIBLE);
                        RecommendModel model = existing.get(0);
                        autoRenewGoodsID = model.goodsID;
                        ImageUtils.loadImageWithPicasso(RecommendServerActivity.this, mlevelImage, model.goodsIcon);
                        StringBuilder builder = new StringBuilder();
                        builder.append("到期时间为：");
                        // An expiry of "0" reads "到期时间为：无限时". Any other value, for example a date
                        // string, is appended as-is after the prefix.
                        if ("0".equals(model.expTime)) {
                            builder.append("无限时");
                        } else {
                            builder.append(model.expTime);
                        }
                        mTime.setText(builder.toString());
                        mMoney.setText(model.priceString);
                        mOpenRenew.setEnabled(true);
                        // Because this is a click listener, isChecked() already returns the state
                        // the click toggled to. The setChecked call below does not fire it, so
                        // only real user taps send a request.
                        mOpenRenew.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                commitIsRenew(mOpenRenew.isChecked());
                                // SensorsData自动埋点接口
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        mOpenRenew.setChecked(model.canAutoRenew());
                    } else {
                        // With no held package there is nothing to renew, so the checkbox is
                        // cleared and disabled.
                        mPackageLayout.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                        mOpenRenew.setChecked(false);
                        mOpenRenew.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Opens the screen in non-saas mode with the default pay type.
     */
    public static Intent getIntent(Context context, String title, String cate_id) {
        Intent intent = new Intent(context, RecommendServerActivity.class);
        intent.putExtra(CATE_ID_CODE, cate_id);
        intent.putExtra(TITLE_CODE, title);
        return intent;
    }

    /**
     * Same as getIntent, but it turns on saas mode, which routes buy taps through order creation
     * and signing.
     */
    public static Intent getIntentBySaas(Context context, String title, String cate_id) {
        Intent intent = new Intent(context, RecommendServerActivity.class);
        intent.putExtra(CATE_ID_CODE, cate_id);
        intent.putExtra(TITLE_CODE, title);
        intent.putExtra(PARAM_IS_SAAS, true);
        return intent;
    }

    /**
     * The pay type given here is read into mPayType. A value of PAY_TYPE_SHOWCASE changes both the
     * payment intent and the pay-success handling.
     */
    public static Intent getIntent(Context context, String title, String cate_id, int payType) {
        Intent intent = new Intent(context, RecommendServerActivity.class);
        intent.putExtra(CATE_ID_CODE, cate_id);
        intent.putExtra(TITLE_CODE, title);
        intent.putExtra(PAY_TYPE, payType);
        return intent;
    }


    /**
     * Header and footer are added before setAdapter, the order older ListView versions require.
     * The header is always added, and the footer only outside saas mode.
     */
    private void initViews() {
        mPreferences = getSharedPreferences(ATTR_PREFERENCES_NAME, Context.MODE_PRIVATE);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mListView = (ListView) findViewById(R.id.recommend_listview);
        View head = getLayoutInflater().inflate(R.layout.head_recommend_server, null);
        mTvDesc = (TextView) head.findViewById(R.id.tv_server_desc);
        mEmpty = (TextView) head.findViewById(R.id.empty_text);
        mPackageLayout = (RelativeLayout) head.findViewById(R.id.package_layout);
        mlevelImage = (ImageView) head.findViewById(R.id.level_image);
        mTime = (TextView) head.findViewById(R.id.time);
        mMoney = (TextView) head.findViewById(R.id.money);
        mListView.addHeaderView(head);
        mFooterView = getLayoutInflater().inflate(R.layout.foot_recommend_server, null);
        mOpenRenew = (CheckBox) mFooterView.findViewById(R.id.open_renew);
        // The footer starts hidden. loadData shows it only when a held package exists and the
        // first goods item supports auto-renewal.
        if (!isSaas) {
            mFooterView.setVisibility(View.GONE);
            mListView.addFooterView(mFooterView);
        }
        adapter = new RecommendDataAdapter();
        mListView.setAdapter(adapter);

        mConfirmDialog = new AutoRenewHintDialog(this);
        // Persists the dialog's "don't show again" choice, which commitIsRenew reads before
        // showing the hint. commit() writes synchronously.
        mConfirmDialog.addOnSelectChangeListener(new AutoRenewHintDialog.onSelectChangerListener() {
            @Override
            public void onSelectChange(boolean isSelected) {
                mPreferences.edit().putBoolean(IS_NO_SHOW_AUTO_HINT, isSelected).commit();
            }
        });
        mSuccessReceiver = new PaySuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match the one PaySuccessReceiver compares against.
        intentFilter.addAction("com.pipi.action.pay.success");
        registerReceiver(mSuccessReceiver, intentFilter);
    }

    /**
     * The hint dialog appears only when turning renewal on and the user has not suppressed it. The
     * request is sent immediately either way; it does not wait for the dialog.
     */
    private void commitIsRenew(boolean isRenew) {
        boolean isNoShowHint = mPreferences.getBoolean(IS_NO_SHOW_AUTO_HINT, false);
        if (isRenew && !isNoShowHint) {
            mConfirmDialog.show();
        }
        realCommitAutoRenew(isRenew);
    }

    /**
     * Returns silently when logged out or when no held package id is known, and the checkbox then
     * keeps the state the user clicked. The requested state is used only to pick the toast and to
     * undo the checkbox.
     */
    private void realCommitAutoRenew(final boolean isUserAutoRenew) {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        if (StringUtil.isEmpty(autoRenewGoodsID)) {
            return;
        }
        mDialog.setMessage("提交中");
        mDialog.show();
        User user = AccountManager.getInstance().getUser();
        mServerApi.commitAutoRenew(user, autoRenewGoodsID, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (response.hasError()) {
                    // Undo on failure: if the user checked the box (true) and the call errors, the
                    // box is set back to unchecked. A null or false result is undone the same way
                    // below.
                    mOpenRenew.setChecked(!isUserAutoRenew);
                    PPToast.show("设置失败，请重试");
                } else {
                    Boolean result = response.get();
                    if (result != null && result) {
                        if (isUserAutoRenew) {
                            PPToast.show("自动续费已开启");
                        } else {
                            PPToast.show("自动续费已关闭");
                        }
                    } else {
                        mOpenRenew.setChecked(!isUserAutoRenew);
                        PPToast.show("设置失败，请重试");
                    }
                }
            }
        });
    }


    /**
     * Reads mDatas directly. ListView itself offsets positions for the header and footer, so
     * position 0 here is the first goods item.
     */
    private class RecommendDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through convertView, with a ViewHolder in the tag to avoid
            // repeated findViewById calls.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_recommend, null);
                holder = new ViewHolder();
                holder.levelImage = (ImageView) convertView.findViewById(R.id.level_image);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.buyButton = (Button) convertView.findViewById(R.id.btn_pay);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final RecommendModel data = mDatas.get(position);
            ImageUtils.loadImageWithPicasso(RecommendServerActivity.this, holder.levelImage, data.goodsIcon);
            holder.description.setText(data.goodsName);
            holder.time.setText(data.goodsIntro);
            // A buyButton value of "2" marks an owned item: the button turns grey and reads "已购买".
            // Its listener is cleared because a recycled row may still carry a buy listener from
            // another item.
            if ("2".equals(data.buyButton)) {
                holder.buyButton.setText("已购买");
                holder.buyButton.setTextColor(getResources().getColor(R.color.text_color_CCCCCC));
                holder.buyButton.setBackgroundResource(R.drawable.share_plpw_btn_white);
                holder.buyButton.setOnClickListener(null);
            } else {
                holder.buyButton.setText(data.priceString);
                holder.buyButton.setTextColor(getResources().getColor(R.color.text_color_FF682F));
                holder.buyButton.setBackgroundResource(R.drawable.share_plpw_btn_red);
                holder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In saas mode, moduleType 2 skips buyTips and always creates an order.
                        // For other saas items, and all non-saas items, a non-empty buyTips is
                        // toasted instead of buying. Non-saas purchases go straight to toPay with
                        // no signing check.
                        if (isSaas) {
                            if (data.moduleType == 2) {
                                createSaasOrderId(data);
                            } else {
                                if (!StringUtil.isEmpty(data.buyTips)) {
                                    PPToast.show(data.buyTips);
                                } else {
                                    createSaasOrderId(data);
                                }
                            }
                        } else {
                            if (!StringUtil.isEmpty(data.buyTips)) {
                                PPToast.show(data.buyTips);
                            } else {
                                toPay(data);
                            }
                        }
                        // SensorsData自动埋点接口
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView levelImage;
            TextView description;
            TextView time;
            Button buyButton;
        }
    }

    /**
     * Reloading here refreshes the held package and the buy states after returning from login,
     * signing or payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Needs a logged-in user, otherwise it toasts and stops. An error or an empty order id just
     * dismisses the dialog, while a valid id continues to the signing check, whose callback
     * dismisses the dialog again.
     */
    private void createSaasOrderId(final RecommendModel data) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("登录才能付款");
            return;
        }
        mDialog.show();
        mServerApi.createOrderId(user, data.goodsID, new ApiListener<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    String orderId = response.get();
                    if (!TextUtils.isEmpty(orderId)) {
                        checkSaasStoreSign(orderId, data);
                    }
                }
            }
        });
    }

    private void checkSaasStoreSign(final String orderId, final RecommendModel data) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Cleared first, so a signing event left over from an earlier attempt cannot open payment
        // unless this check sets the fields again with status 0.
        currentRecommendModel = null;
        currentOrderId = null;
        // Sign type 3 is checked against the new order id. The ad variant below uses type 4 with
        // the goods id.
        mUserServerApi.checkStoreSign(user, orderId, 3, new ApiListener<HtmlToPdf>() {
            @Override
            public void onResponse(ApiResponse<HtmlToPdf> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    HtmlToPdf htmlToPdf = response.get();
                    // If the body is null or canPay is false, no signature is needed and payment
                    // opens directly. Otherwise status 0 opens signing, which resumes through
                    // onEventMainThread, and status 1 pays. Any other status does nothing.
                    if (htmlToPdf == null || !htmlToPdf.canPay()) {
                        startActivity(IncrementPayActivity.getIntentBySaasPay(
                                RecommendServerActivity.this, data.goodsName,
                                data.durationTime, data.priceString,
                                data.goodsID, data.goodsIcon,
                                data.price, data.price, orderId));
                    } else {
                        if (htmlToPdf.getSignStatus() == 0) {
                            currentRecommendModel = data;
                            currentOrderId = orderId;
                            startActivity(StoreSignActivity.getIntent(RecommendServerActivity.this, htmlToPdf.getSignUrl(), 3, orderId, true));
                        } else if (htmlToPdf.getSignStatus() == 1) {
                            startActivity(IncrementPayActivity.getIntentBySaasPay(
                                    RecommendServerActivity.this, data.goodsName,
                                    data.durationTime, data.priceString,
                                    data.goodsID, data.goodsIcon,
                                    data.price, data.price, orderId));
                        }
                    }
                }
            }
        });
    }

    private void checkAdSign(final RecommendModel data) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mUserServerApi.checkStoreSign(user, data.goodsID, 4, new ApiListener<HtmlToPdf>() {
            @Override
            public void onResponse(ApiResponse<HtmlToPdf> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    HtmlToPdf htmlToPdf = response.get();
                    if (htmlToPdf != null) {
                        if (!htmlToPdf.canPay()) {
                            toPay(data);
                        } else {
                            if (htmlToPdf.getSignStatus() == 0) {
                                startActivity(StoreSignActivity.getIntent(RecommendServerActivity.this, htmlToPdf.getSignUrl(), 4, data.goodsID, true));
                            } else if (htmlToPdf.getSignStatus() == 1) {
                                toPay(data);
                            }
                        }
                    } else {
                        toPay(data);
                    }

                }
            }
        });
    }

    /**
     * Both branches pass price twice. The showcase branch adds mPayType so the payment screen
     * knows the payment type.
     */
    private void toPay(RecommendModel model) {
        if (mPayType == PAY_TYPE_SHOWCASE) {
            startActivity(IncrementPayActivity.getIntent(RecommendServerActivity.this, model.goodsName, model.durationTime,
                    model.priceString, model.goodsID, model.goodsIcon, model.price, model.price, mPayType));
        } else {
            startActivity(IncrementPayActivity.getIntent(RecommendServerActivity.this, model.goodsName, model.durationTime,
                    model.priceString, model.goodsID, model.goodsIcon, model.price, model.price));
        }
    }

    /**
     * Closes this screen after a payment only for the showcase pay type. For other types it
     * ignores the broadcast, and the list is refreshed by onResume instead.
     */
    private class PaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SensorsData自动埋点接口
            PushAutoTrackHelper.onBroadcastReceiver(this,context, intent);
            String action = intent.getAction();
            // Checking for an empty action first guards the equals call against an intent with no
            // action.
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.pipi.action.pay.success")) {
                    if (mPayType == PAY_TYPE_SHOWCASE) {
                        PPLog.d("pay_status", "PaySuccessReceiver");
                        finish();
                    }
                }
            }
        }

    }
}
