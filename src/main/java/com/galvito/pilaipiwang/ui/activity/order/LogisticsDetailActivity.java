/*
 * Shows a parcel's tracking timeline in a list and lets the user copy the tracking number.
 * onCreate reads the intent extras into fields, builds the views, then picks one of two request
 * paths: by ship record id, or by business id plus tracking number. Both response callbacks fill
 * the same adapter and header text views from a LogisticsBean. The adapter highlights the first
 * row and can show a status icon and caption there, set through setCurrentStatusResId. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, where the pending request is
 * also cancelled.
 */
package com.galvito.pilaipiwang.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.order.LogisticsBean;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.order.unpack.net.OrderApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ClipboardUtil;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * 查看物流详情
 */

public class LogisticsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in onCreate; the business id, ship record id and integer invoice type
     * extras use inline string keys instead.
     */
    private static final String KEY_ORDER_ID = "order_id";
    private static final String KEY_LOGISTICS_NAME = "invoiceName";
    private static final String KEY_LOGISTICS_NO = "invoiceNo";
    private static final String KEY_LOGISTICS_TYPE = "logistics_type";
    private static final String KEY_IS_SELLER = "isSeller";
    private static final String KEY_RETURN_ID = "return_id";
    private TextView mLogisticsNoTv;
    private TextView mLogisticsNameTv;
    private String mOrderId;
    private String mLogisticsName;
    private String mLogisticsNo;
    private String mLogisticsType;
    /**
     * Chooses the seller or buyer request builder and analytics event; read with a default of
     * false when the extra is absent.
     */
    private Boolean isSeller;
    private String mReturnId;
    /**
     * Together with mShipRecordId, decides in onCreate which load path runs.
     */
    private String mBusinessId;
    private String mShipRecordId;
    private LogisticsAdapter mAdapter;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private RecyclerView mRecyclerView;
    private View mLogisticsRemindContainer;
    private TextView mLogisticsRemindTv;
    private OkGoRequestUtil mOkGoRequestUtil;

    /**
     * Shared by both load paths and cancelled in onDestroy.
     */
    private PPRequest mPPReuqest = new PPRequest();
    private WxBindSuccessCast mWxBindSuccessCast = new WxBindSuccessCast();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail);
        getImmersionBar();
        // Registered before the extras are checked, so the missing-parameter path that calls
        // finish still reaches the unregister call in onDestroy.
        registerReceiver(mWxBindSuccessCast, new IntentFilter("com.sydato.app.bundle.account.to.mini_wx"));
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getStringExtra(KEY_ORDER_ID);
            mLogisticsName = intent.getStringExtra(KEY_LOGISTICS_NAME);
            mLogisticsNo = intent.getStringExtra(KEY_LOGISTICS_NO);
            mLogisticsType = intent.getStringExtra(KEY_LOGISTICS_TYPE);
            // Falls back to the integer extra "invoiceType" turned into a string, so 3 becomes "3"
            // and a missing extra becomes "0".
            if (mLogisticsType == null) {
                mLogisticsType = intent.getIntExtra("invoiceType", 0) + "";
            }
            isSeller = intent.getBooleanExtra(KEY_IS_SELLER, false);
            mReturnId = intent.getStringExtra(KEY_RETURN_ID);
            if (mReturnId == null) mReturnId = "";
            mBusinessId = intent.getStringExtra("businessId");
            mShipRecordId = intent.getStringExtra("shipRecordId");
        }
        initView();
        mOkGoRequestUtil = new OkGoRequestUtil();
        // A ship record id takes priority even when business id and number are also present;
        // otherwise both business id and number are required, or the screen toasts and closes.
        // Only the second path shows the loading layout before the request.
        if (mShipRecordId != null) {
            downloadInvoiceData();
        } else if (mBusinessId != null && mLogisticsNo != null) {
            mMultiStatusLayout.showLoadingLayout();
            loadLogisticsData();
        } else {
            showToast("参数缺失");
            finish();
        }
    }

    private void initView() {
        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LogisticsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.tv_copy_logistics_no).setOnClickListener(this);
        mLogisticsRemindTv = findViewById(R.id.tv_logistics_remind);
        mLogisticsRemindContainer = findViewById(R.id.ll_logistics_remind);
        mLogisticsNoTv = findViewById(R.id.tv_logistics_no);
        mLogisticsNameTv = findViewById(R.id.tv_logistics_name);
        // Header text comes from the extras first; a response later overwrites it only with
        // non-empty values.
        if (mLogisticsName != null) mLogisticsNameTv.setText(mLogisticsName);
        if (mLogisticsNo != null) mLogisticsNoTv.setText(mLogisticsNo);
        // The subscription banner appears only when a store exists and the seller subscription
        // check returns false.
        if (AccountManager.getInstance().getStore() != null && !WechatSubscribeManager.getInstance().isSubscribeSeller()) {
            LinearLayout llWechatSubscribe = findViewById(R.id.ll_wechat_subscribe);
            TextView tvWechat = findViewById(R.id.tv_wechat_subscribe);
            tvWechat.setText("关注公众号，物流消息及时知~");
            llWechatSubscribe.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_wechat_subscribe).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the check reports WeChat as blocked, the link opens directly; otherwise
                    // needToMiniWx is set and binding starts, and the receiver registered in
                    // onCreate opens the link when its broadcast arrives.
                    if (WechatSubscribeManager.getInstance().checkIsBanWechat()) {
                        WechatSubscribeManager.getInstance().jumpToLink(LogisticsDetailActivity.this, true);
                    } else {
                        WechatSubscribeManager.getInstance().needToMiniWx = true;
                        WechatSubscribeManager.getInstance().bindWechat();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Queries tracking by ship record id with a POST. Unlike loadLogisticsData, it stores the
     * bean's invoice code in mLogisticsName, even when the bean's list is null.
     */
    private void downloadInvoiceData() {
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/storeSaas/shipRecord/expressQuery", LogisticsBean.class);
        param.put("shipRecordId", mShipRecordId);
        param.method(PPParamSet.Method.POST);
        mPPReuqest.excute(new PPParamSet(param), response -> {
            // The content layout is shown on both success and failure; failures only toast the
            // header message.
            mMultiStatusLayout.showContentLayout();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                LogisticsBean bean = (LogisticsBean) response.getData(param.getTag());
                if (bean != null) mLogisticsName = bean.getInvoiceCode();
                if (bean != null && bean.getList() != null) {
                    // The status icon is set only when the code maps to a drawable. An unmapped
                    // code such as "7" gives 0, so the adapter keeps its earlier value, which
                    // starts at 0 and means no icon.
                    if (bean.getStatusCode() != null && getStatusLogoDrawableRes(bean.getStatusCode()) > 0)
                        mAdapter.setCurrentStatusResId(getStatusLogoDrawableRes(bean.getStatusCode()), bean.getDeliveryStatusInfo());
                    // Replaces the whole timeline with the returned list.
                    mAdapter.setNewData(bean.getList());
                    // The reminder appears only when the value is exactly the string "1".
                    if (bean.getOrderPrintLogTime() != null && bean.getOrderPrintLogTime().equals("1")) {
                        mLogisticsRemindContainer.setVisibility(View.VISIBLE);
                        mLogisticsRemindTv.requestFocus();
                    }
                    // Blank server values leave the header text from the extras in place.
                    if (!TextUtils.isEmpty(bean.getInvoiceCode())) {
                        mLogisticsNameTv.setText(bean.getInvoiceCode());
                    }
                    if (!TextUtils.isEmpty(bean.getLogisticCode())) {
                        mLogisticsNoTv.setText(bean.getLogisticCode());
                    }
                }
            }
        });
    }

    /**
     * 加载物流信息
     */
    private void loadLogisticsData() {
        PPParamSet.Param requestParam;
        // Both builders take the same business id, tracking number and type; only the seller or
        // buyer variant differs.
        if (isSeller) {
            requestParam = OrderApi.createSellerGetOrderLogisticsInfo(mBusinessId, mLogisticsNo, mLogisticsType);
        } else {
            requestParam = OrderApi.createBuyerGetOrderLogisticsInfo(mBusinessId, mLogisticsNo, mLogisticsType);
        }
        // The callback uses this param's tag to pull the parsed bean out of the response.
        PPParamSet.Param finalParam = requestParam;
        mPPReuqest.excute(new PPParamSet(requestParam), response -> {
            mMultiStatusLayout.showContentLayout();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                LogisticsBean bean = (LogisticsBean) response.getData(finalParam.getTag());
                if (bean != null && bean.getList() != null) {
                    if (bean.getStatusCode() != null && getStatusLogoDrawableRes(bean.getStatusCode()) > 0)
                        mAdapter.setCurrentStatusResId(getStatusLogoDrawableRes(bean.getStatusCode()), bean.getDeliveryStatusInfo());
                    mAdapter.setNewData(bean.getList());
                    if (bean.getOrderPrintLogTime() != null && bean.getOrderPrintLogTime().equals("1")) {
                        mLogisticsRemindContainer.setVisibility(View.VISIBLE);
                        mLogisticsRemindTv.requestFocus();
                    }
                    if (!TextUtils.isEmpty(bean.getInvoiceCode())) {
                        mLogisticsNameTv.setText(bean.getInvoiceCode());
                    }
                    if (!TextUtils.isEmpty(bean.getLogisticCode())) {
                        mLogisticsNoTv.setText(bean.getLogisticCode());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy_logistics_no) {
            // Copies whatever the header currently shows, which may be the server's logistic code
            // rather than the extra. When it is empty there is no toast, no copy and no event.
            String logisticsNo = mLogisticsNoTv.getText().toString();
            if (!TextUtils.isEmpty(logisticsNo)) {
                showToast("复制成功");
                ClipboardUtil.copyText(this, logisticsNo);
                if (isSeller) {
                    SensorsDataUtil.taskSellerOrderManagementOperation("复制单号");
                } else {
                    SensorsDataUtil.taskBuyerOrderManagementOperation("复制单号");
                }
            }
        }
        // Click tracking runs for every click, not only the copy button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 根据物流状态码来获取对应的图片
     */
    public int getStatusLogoDrawableRes(String statusCode) {
        // Any code outside "0" to "4" returns 0, which callers treat as no icon. Callers check for
        // null first, since switching on a null string throws NullPointerException.
        int drawableRes = 0;
        switch (statusCode) {
            case "0":
                // 暂无物流
                drawableRes = R.drawable.ic_logistic_status_empty_info;
                break;
            case "1":
                // 揽件
                drawableRes = R.drawable.ic_logistic_status_collection;
                break;
            case "2":
                // 运输中
                drawableRes = R.drawable.ic_logistic_status_transit;
                break;
            case "3":
                // 签收
                drawableRes = R.drawable.ic_logistic_status_sign;
                break;
            case "4":
                // 疑难
                drawableRes = R.drawable.ic_logistic_status_difficulty;
                break;
        }
        return drawableRes;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared request so its callbacks do not update views of a destroyed activity.
        if (mPPReuqest != null) mPPReuqest.cancel();
        // Pairs with the registration in onCreate; both finishing paths pass through here.
        unregisterReceiver(mWxBindSuccessCast);
    }

    /**
     * Reacts to the action registered in onCreate by opening the subscription link, following up
     * the bind started from the banner button.
     */
    private class WxBindSuccessCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook for the broadcast, called before the jump.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            WechatSubscribeManager.getInstance().jumpToLink(context, true);
        }
    }

    /**
     * Holds the current status icon and caption itself and applies them only to row 0, so they
     * must be set before or alongside the data.
     */
    private static class LogisticsAdapter extends BaseQuickAdapter<LogisticsBean.LogisticsItem, BaseViewHolder> {
        private int mCurrentStatusResId;
        private String mCurrentStatusText;

        public LogisticsAdapter() {
            super(R.layout.item_logistics_cell, null);
        }

        /**
         * @param resId      当前物流标志
         * @param deliveryStatusInfo 当前物流标志下方的提示文字
         */
        public void setCurrentStatusResId(int resId, String deliveryStatusInfo) {
            mCurrentStatusResId = resId;
            mCurrentStatusText = deliveryStatusInfo;
            // Redraws all rows so row 0 picks up the new icon; in both callbacks setNewData
            // follows right after anyway.
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, LogisticsBean.LogisticsItem item) {
            // Rows are recycled, so each call first resets icon visibility, lines, caption and
            // colours before applying the position-specific state.
            ImageView statusTitleIv = helper.getView(R.id.iv_status_logo);
            // 先隐藏
            statusTitleIv.setVisibility(View.INVISIBLE);
            // 状态信息
            TextView tvExpressStatus = helper.getView(R.id.tv_express_status);
            // 物流信息
            TextView tvExpressContent = helper.getView(R.id.tv_express_content);
            tvExpressContent.setText(item.getStatus());
            // 时间信息
            TextView tvExpressTime = helper.getView(R.id.tv_express_time);
            tvExpressTime.setText(item.getTime());

            helper.setVisible(R.id.v_progress_line_top, true);
            helper.setVisible(R.id.v_progress_line_bottom, true);
            tvExpressStatus.setVisibility(View.GONE);

            // With three entries, row 0 loses its top line and may show the icon, row 1 keeps both
            // lines in grey, and row 2 loses its bottom line. With one entry, row 0 is also the
            // last row.
            int pos = helper.getLayoutPosition();
            if (pos == 0) {
                // 第一项高亮
                tvExpressContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                tvExpressTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));

                helper.setVisible(R.id.v_progress_line_top, false);
                // A value of 0 means no status was mapped, so neither icon nor caption is shown.
                if (mCurrentStatusResId != 0) {
                    // 当前状态
                    statusTitleIv.setVisibility(View.VISIBLE);
                    statusTitleIv.setImageResource(mCurrentStatusResId);
                    if (!TextUtils.isEmpty(mCurrentStatusText)) {
                        tvExpressStatus.setVisibility(View.VISIBLE);
                        tvExpressStatus.setText(mCurrentStatusText);
                    }
                }
            } else {
                // 其他项灰色
                tvExpressContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                tvExpressTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            }
            // 最后一项的下边线和状态图标不显示
            if (pos == getData().size() - 1) {
                helper.setVisible(R.id.v_progress_line_bottom, false);
                statusTitleIv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
