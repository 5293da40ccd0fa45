/*
 * Shows one purchase order to its buyer and lets them act on it. Each onResume fetches the order
 * into mOrder. initGoodsViews draws the goods rows and price lines, bindTeamInfo draws the
 * group-buy strip, and setValue fills the rest, including up to three action buttons picked by the
 * numeric status. Those buttons are wired to OnStatusListener, which chooses the action by the
 * button's text, so labels and handler branches must match exactly. One main-thread Handler drives
 * the per-second countdowns and the TeamTime runnable. Actions such as cancel, extend, offline pay
 * and confirm send a request, then reload the order, re-render it locally or finish the screen.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.model.IsUslectReplacementBean;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectApplyRefundActivity;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectRefundDetailActivity;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.model.team.GroupItem;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.tencent.view.TencentChatActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationMerchantsActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.LogisticsInfoActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.OrderReviewActivity;
import com.galvito.pilaipiwang.ui.activity.refund.ApplyReimnurseActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PlaceReceiptActivity;
import com.galvito.pilaipiwang.ui.activity.user.BindPhoneActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.arbitration.OrderDiscountListAdapter;
import com.galvito.pilaipiwang.ui.adapter.refund.ErpGoodsAdapter;
import com.galvito.pilaipiwang.ui.dialog.buyer.BuyerOffLinePayDialog;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.store.ServiceListDialog;
import com.galvito.pilaipiwang.ui.receiver.VeriCodeReceiver;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.TopbarMessageView;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.ClipboardUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.saas.cmr.ui.activity.CarefreeExchangeActivity;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 采购单详情界面
 */
@BindSource("订单")
public class BuyerOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes on mHandler. ORDER_COUNT_TIME_UPDATE ticks the pay or receive countdown held
     * in countTime or mGoodssoldOut. LIVE_COUNT_TIME_UPDATE ticks the countdown held in
     * mCountTime. Both chains write into the same mOrderTime view, so only one should run at a
     * time.
     */
    private static final int ORDER_COUNT_TIME_UPDATE = 1;
    private static final int LIVE_COUNT_TIME_UPDATE = 2;
    private RelativeLayout mViewExpressInfo;
    private ConstraintLayout mViewPackageInfo;
    private TextView mTvPackageCount;
    /**
     * Request code given to startActivityForResult when opening the review screen from toReview.
     */
    private static int RQUEST_CODE = 1;
    private PUIMultiStatesLayout multiStatesLayout;
    private TextView mBuyerMessage;
    private TextView mLogisticsStatus;
    private UserServerApi userServerApi;
    /**
     * Seconds left before receipt is confirmed automatically while the order is in status 30.
     * loadTime sets it from server time, and each ORDER_COUNT_TIME_UPDATE tick lowers it by one.
     */
    private long mGoodssoldOut;
    private TextView tvFreightPrice;
    private PUIRoundTextView partShip;
    private RecyclerView mRecycleView;
    private ErpGoodsAdapter mErpGoodsAdapter;
    private LinearLayout mErpLayout;
    private ServiceListDialog serviceDialog;
    private TextView mTvDetailIm;
    private Handler2Chat handler2Chat;
    private TextView mTvDetailArbitration;
    private TextView mTvaddress;
    private View mPipiAddrLayout;
    private TextView mPipiAddrText;
    private View mPipiSendBg;
    private TextView mNumberView;
    private RelativeLayout stepLayout;
    /**
     * Filled from the daifa record's text and date when the order shows the platform shipping
     * block.
     */
    public TextView stepText, stepTime;
    private TextView mGoodPrice;
    private View mTeamInfoLayout;
    private TextView mTextTeamInfo;
    /**
     * A single TeamTime runnable is created and reused, so removeCallbacks with this reference can
     * cancel any pending tick.
     */
    private TeamTime mTimeRunable;
    private TextView mTeamTime;
    /**
     * Seconds left for the group-buy countdown. bindTeamInfo sets it, and TeamTime counts it down
     * to zero.
     */
    private int mTeamTimeCount;
    private TextView mPaymentName;
    private RecyclerView rvDiscountList;
    private OrderDiscountListAdapter mOrderDiscountListAdapter;
    /**
     * 订单数据
     */
    private static final String BUYER_ORDER = "buyer_order";
    /**
     * 订单id，根据orderId去获取详情
     */
    private static final String BUYER_ORDER_ID = "buyer_order_id";
    /**
     * 售后跳转
     */
    private static final String IS_FROM_REFUND = "is_from_refund";
    /**
     * Starts as the Order passed in the intent and is null when the screen was opened by id. Each
     * successful load replaces it with the server copy. Most click handlers return early while it
     * is still null.
     */
    private Order mOrder;
    /**
     * Shared by every button whose action is chosen by its visible text, plus the package and
     * refund-record links, which are matched by id.
     */
    private OnStatusListener listener = new OnStatusListener();
    private TextView mStatsuView;
    private TextView mOrderStatus1, mOrderStatus2, mOrderStatus3;
    private View mOptionStatusView;
    private TextView mStoreName;
    private TextView mOrderTime;
    private TextView mTotalPrice;
    private View mTimeLayout;
    private LinearLayout mGoodsLayout;
    private ShopCarServerApi mServerApi;
    /**
     * Order id used for every reload. It comes from the id extra, or from the passed Order's id
     * when an Order extra is present.
     */
    private String mOrderId;

    private TextView mFreightView;
    private TextView mOrdertailCode;
    private TextView mOrderDetailDownTime;
    private TextView mTime;
    private ExProgressDialog mDialog;
    /**
     * Request runner for the Java endpoints that cancel, delete and extend receipt. onDestroy
     * cancels it.
     */
    private PPRequest mRequest;
    /**
     * Numeric status from the last setValue run. The handler tick and the loadTime callback read
     * it to choose between the payment countdown (11) and the receipt countdown (30).
     */
    private int mCurrentStatus;
    private View mLogisticsLayout;
    private TextView mBuyerName;
    private TextView mBuyerPhone;
    private TextView mBuyerAddress;
    private TextView mPipiCall;
    private View mPipiDaifaLayout;
    private TextView mTipView, pipiDescText, mTotalString;
    private TextView tvOpinion;
    private PUIRoundTextView mTvPrompt;
    private TextView mTvRefundRecord;
    private TextView mViewRefund;
    private PUIRoundTextView mReplacementText;
    /**
     * Seconds left to pay while the status is 11. It is seeded from the order's countdown in
     * loadTime.
     */
    private long countTime;
    private boolean isResume;
    private TextView tvOrderStoreMessage;
    private TextView copy_order;
    /**
     * Review type passed to OrderReviewActivity. No code here assigns it, so it stays 0.
     */
    private int review_type = 0;
    /**
     * True when opened from an after-sale screen. setValue then hides the action bar, and the
     * replacement entry stays hidden.
     */
    private boolean isFromRefund = false;
    /**
     * Replacement-order id returned by command 52006. The replacement entry opens the refund
     * detail with it.
     */
    private String replacementId;
    /**
     * Remaining seconds for the LIVE_COUNT_TIME_UPDATE chain. It must be set before
     * startLiveCountTime runs.
     */
    private int mCountTime;
    /**
     * Built while the activity is constructed on the main thread, so its callbacks can touch
     * views. handleMessage returns false, so Handler's own empty handleMessage also runs.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The payment countdown only advances while the order is still awaiting payment.
                // If a reload moves mCurrentStatus to another value, neither branch re-posts and
                // the chain simply ends.
                case ORDER_COUNT_TIME_UPDATE:
                    if (mCurrentStatus == 11) {
                        countTime--;
                        if (countTime == 0) {
                            closeOrder("订单已被关闭");
                            mHandler.removeMessages(ORDER_COUNT_TIME_UPDATE);
                        } else {
                            // The countdown is stored in seconds and the formatter takes
                            // milliseconds. For example, 3725 seconds left becomes 3,725,000
                            // passed to formatLongToTimeStr.
                            long toTime = countTime * 1000;
                            String timeDown = StringUtil.formatLongToTimeStr(toTime);
                            String tempStr = "订单将在[" + timeDown + "]后自动取消，请尽快支付哦";
                            mOrderTime.setText(StringUtil.formatColor(tempStr, new int[]{getResources().getColor(R.color.color_FF2727)}));
                            // Re-posting after one second keeps the chain going. catTime only
                            // starts a new chain when none is pending.
                            mHandler.sendEmptyMessageDelayed(ORDER_COUNT_TIME_UPDATE, 1000);
                        }
                    } else if (mCurrentStatus == 30) {
                        mGoodssoldOut--;
                        mDay = mGoodssoldOut / (24 * 60 * 60);
                        mHour = (mGoodssoldOut % (24 * 60 * 60)) / (60 * 60);
                        mMin = (mGoodssoldOut % (24 * 60 * 60)) % (60 * 60) / (60);
                        mSec = ((mGoodssoldOut % (24 * 60 * 60)) % (60 * 60)) % 60;

                        // Seconds are not shown, so the bar closes once days, hours and minutes
                        // all reach zero, which means fewer than 60 seconds remain.
                        if ((mDay == 0) && (mHour == 0) && (mMin == 0)) {
                            closeOrder("订单已确认支付");
                            mHandler.removeMessages(ORDER_COUNT_TIME_UPDATE);
                        } else {
                            mOrderTime.setText(StringUtil.formatColor("订单将在"
                                    + "[" + mDay + "]"
                                    + "天" + "[" + String.format("%02d", mHour) + "]"
                                    + "小时" + "["
                                    + String.format("%02d", mMin) + "]"
                                    + "分钟后自动确认收货", new int[]{getResources().getColor(R.color.text_color_FF682F)}));
                            mHandler.sendEmptyMessageDelayed(ORDER_COUNT_TIME_UPDATE, 1000);
                        }
                    }
                    break;
                case LIVE_COUNT_TIME_UPDATE:
                    // Splits mCountTime into hours, minutes and seconds. For example, 3725 gives 1
                    // hour, 2 minutes and 5 seconds. The hour field is dropped from the text when
                    // it is zero.
                    mCountTime--;
                    int hour = mCountTime / 3600;
                    int min = (mCountTime % 3600) / 60;
                    int sec = (mCountTime % 3600) % 60;
                    String timeDown;
                    if (hour > 0) {
                        timeDown = String.format("订单将在[%02d]小时[%02d]分[%02d]秒后自动关闭",
                                hour, min, sec);
                    } else {
                        timeDown = String.format("订单将在[%02d]分[%02d]秒后自动关闭", min, sec);
                    }
                    mOrderTime.setText(StringUtil.formatColor(timeDown, new String[]{"#ff6820"}));
                    // Removing first guarantees at most one pending tick. The chain stops once the
                    // count reaches 1 or less, so the text last shows the value computed on that
                    // tick.
                    if (mCountTime > 1) {
                        mHandler.removeMessages(LIVE_COUNT_TIME_UPDATE);
                        mHandler.sendEmptyMessageDelayed(LIVE_COUNT_TIME_UPDATE, 1000);
                    } else {
                        mHandler.removeMessages(LIVE_COUNT_TIME_UPDATE);
                    }
            }
            return false;
        }
    });
    /**
     * Replaces the countdown text with a final message and hides the action buttons, so no payment
     * or receipt action stays available after time runs out.
     */
    private void closeOrder(String str) {
        mOrderTime.setText(str);
        mOptionStatusView.setVisibility(View.GONE);
    }

    /**
     * Controls the loading style: the full-page loading state on the first fetch and a modal
     * progress dialog on later refreshes. It is cleared only after a successful response.
     */
    private boolean isFirstLoad = true;

    private long prolongTime;

    private long mDay;
    private long mHour;
    private long mMin;
    private long mSec;
    /**
     * Posts numbered-command requests such as 52006, 5408 and 21098. The response map is keyed by
     * the command number as a string.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    /**
     * Reads the launch extras and builds the request helpers and views, but loads nothing:
     * onResume performs every fetch. An Order extra overrides the id extra, and that happens after
     * initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_order_datail);
        mOrder = (Order) getIntent().getSerializableExtra(BUYER_ORDER);
        mOrderId = getIntent().getStringExtra(BUYER_ORDER_ID);
        isFromRefund = getIntent().getBooleanExtra(IS_FROM_REFUND, false);
        mRequest = new PPRequest();
        mServerApi = new ShopCarServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setCancelable(false);
        userServerApi = new UserServerApi(this);
        initTopbar();
        initViews();
        if (mOrder != null) {
            mOrderId = mOrder.getOrderId();
        }
    }

    /**
     * Reloads on every resume, so coming back from payment, refund, address or chat screens shows
     * the server's latest state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        loadOrderDetail(mOrderId);
    }

    /**
     * Only clears the resume flag; pending countdown messages keep running while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    /**
     * Fetches the order for the given id and re-renders the whole page from it. Later actions call
     * it again after they succeed.
     */
    private void loadOrderDetail(String orderId) {
        User user = AccountManager.getInstance().getUser();
        if (isFirstLoad) {
            multiStatesLayout.showLoadingLayout();
        } else {
            mDialog.setMessage("刷新中...");
            mDialog.show();
        }
        // The request uses the currently logged-in user from AccountManager.
        mServerApi.getBuyerOrderDetail(user, orderId, new ApiListener<Order>() {
            @Override
            public void onResponse(ApiResponse<Order> response) {
                // Loading feedback is cleared before the error check, so a failed refresh still
                // removes the dialog before switching to the error layout.
                if (isFirstLoad) {
                    multiStatesLayout.showContentLayout();
                } else {
                    mDialog.dismiss();
                }
                // Any error replaces the page with the error state, even on a refresh after a
                // successful first load.
                if (response.hasError()) {
                    multiStatesLayout.showErrorLayout();
                    PPToast.show(response.getErrorMessage());
                } else {
                    Order response1 = response.get();
                    // A null body still ends the first-load phase but leaves the previous mOrder
                    // and views in place.
                    isFirstLoad = false;
                    if (response1 != null) {
                        mOrder = response1;
                        // Rendering order matters. bindTeamInfo runs before setValue because
                        // setValue's status 0 branch overrides the team text with the failure
                        // message and stops its timer.
                        initGoodsViews();
                        GroupItem teamInfo = mOrder.getTeamInfo();
                        if (teamInfo != null) {
                            bindTeamInfo(teamInfo);
                        } else {
                            mTeamInfoLayout.setVisibility(View.GONE);
                        }
                        setValue();
                        // Only these orders query for a linked replacement order, which decides
                        // whether the replacement entry is shown.
                        if (mOrder.isUSelectSync()) {//代售订单，查询是否存在换货单
                            isUselectOrder(orderId);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends command 52006 for the order and reads the replacement id from the result. The entry is
     * visible only when the id is non-empty and the screen was not opened from refunds. On an
     * error, or when the key is absent, the visibility is left as it was, which is GONE after
     * initViews.
     */
    private void isUselectOrder(String orderId) {
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(ShopCarServerApi.createCmd52006(orderId));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> resultMap = response.get();
                    // The result map carries the parsed bean under the command number. Its value
                    // is cast directly to the bean type.
                    if (resultMap.containsKey("52006")) {
                        IsUslectReplacementBean isUslectReplacementBean = (IsUslectReplacementBean) resultMap.get("52006");
                        if (isUslectReplacementBean != null) {
                            replacementId = isUslectReplacementBean.getReplacementId();
                            if (!TextUtils.isEmpty(replacementId) && !isFromRefund) {
                                mReplacementText.setVisibility(View.VISIBLE);
                            } else {
                                mReplacementText.setVisibility(View.GONE);
                            }
                        } else {
                            mReplacementText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Restarts the second countdown cleanly: pending ticks are removed and one tick is sent at
     * once. mCountTime must already hold the remaining seconds.
     */
    private void startLiveCountTime() {
        mHandler.removeMessages(LIVE_COUNT_TIME_UPDATE);
        mTimeLayout.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(LIVE_COUNT_TIME_UPDATE);
    }

    /**
     * Stops only the LIVE_COUNT_TIME_UPDATE chain and hides the time row. The pay and receive
     * chain ends through its own status check.
     */
    private void stopCountTime() {
        mHandler.removeMessages(LIVE_COUNT_TIME_UPDATE);
        mTimeLayout.setVisibility(View.GONE);
    }

    /**
     * Fetches server time and the shipped timeout, then seeds the countdown for the current
     * status. Status 11 takes the order's countdown value directly. Status 30 measures time since
     * shipping against the server clock rather than the device clock.
     */
    private void loadTime() { //待付款、待收货倒计时
        mServerApi.getOrderSystemTime(new ApiListener<OrderTime>() {
            @Override
            public void onResponse(ApiResponse<OrderTime> response) {
                if (!response.hasError()) {
                    OrderTime orderTime = response.get();
                    if (orderTime != null) {
                        // mCurrentStatus is read when the response arrives. setValue stored it
                        // before calling here, so a later reload that changed status makes this
                        // callback skip both branches.
                        if (mCurrentStatus == 11) {
                            countTime = mOrder.getCountdown();
                            if (countTime == 0) {
                                closeOrder("订单已被关闭");
                            } else {
                                catTime();
                            }
                        }
                        // Receive countdown without an extension: the remaining time is the
                        // timeout minus the time since shipping. Once that elapsed time exceeds
                        // the timeout, the order shows as closed.
                        if (mCurrentStatus == 30) {
                            if (mOrder.getconfirmOvertime() == 0) {//没有延长收货时间
                                if (orderTime.getServerTime() - mOrder.getShipTime() > orderTime.getOrderShippedTimeout()) {
                                    closeOrder("订单已被关闭");
                                } else {
                                    // For example, a timeout of 864000 with server time 100000
                                    // past the ship time leaves 764000 seconds, shown as 8 days 20
                                    // hours 13 minutes.
                                    mGoodssoldOut = orderTime.getOrderShippedTimeout() - (orderTime.getServerTime() - mOrder.getShipTime());
                                    catTime();
                                }
                            } else {//延长收货时间
                                // With an extension the extra time is added to the timeout before
                                // subtracting the elapsed time. For example, 864000 + 259200 −
                                // 100000 = 1,023,200 seconds. No closed branch exists here, so the
                                // value is used as computed.
                                mGoodssoldOut = orderTime.getOrderShippedTimeout() + mOrder.getconfirmOvertime() - (orderTime.getServerTime() - mOrder.getShipTime());
                                catTime();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Releases what outlives the screen: the progress dialog (to avoid a leaked window), pending
     * requests, the SMS receiver, the chat helper, the payment and receipt ticks, and the
     * group-buy runnable.
     */
    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        VeriCodeReceiver.unRegisterVericodeReceiver(this);
        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        super.onDestroy();
        // The handler keeps running after super.onDestroy, so pending ticks must be removed here
        // or they would keep updating detached views.
        mHandler.removeMessages(ORDER_COUNT_TIME_UPDATE);
        if (mTimeRunable != null) {
            mHandler.removeCallbacks(mTimeRunable);
        }
    }

    /**
     * Starts the shared payment and receipt chain. Because onResume reloads and calls loadTime
     * each time, it only sends a tick when none is pending. Without that check, two chains would
     * each decrement the counter and the countdown would run twice as fast.
     */
    private void catTime() {
        mTimeLayout.setVisibility(View.VISIBLE);
        if (!mHandler.hasMessages(ORDER_COUNT_TIME_UPDATE)) {
            mHandler.sendEmptyMessage(ORDER_COUNT_TIME_UPDATE);
        }
    }

    /**
     * Single-shipment view: carrier name in the status line and the tracking number underneath.
     */
    private void logisticsInfo() {
        mViewExpressInfo.setVisibility(View.VISIBLE);
        mViewPackageInfo.setVisibility(View.GONE);
        mLogisticsStatus.setText(mOrder.getInvoiceName());
        mTime.setText("单号:" + mOrder.getInvoiceNo());
    }

    /**
     * Multi-package view: hides the express row and shows only the package count. Tapping it opens
     * the unpack detail through OnStatusListener.
     */
    private void packageInfo() {
        mViewExpressInfo.setVisibility(View.GONE);
        mViewPackageInfo.setVisibility(View.VISIBLE);
        mTvPackageCount.setText(String.format("共%s个包裹", mOrder.getPackageCount()));
    }

    /**
     * Finds and wires the views once. Listeners are split: `this` handles views with fixed ids,
     * while `listener` handles buttons whose action depends on their current text. The status
     * buttons, refund link, arbitration, IM and address entries start hidden, and setValue reveals
     * them after data arrives.
     */
    private void initViews() {
        findViewById(R.id.copy_address).setVisibility(View.GONE);
        copy_order = findViewById(R.id.copy_order);
        copy_order.setOnClickListener(this);
        findViewById(R.id.iv_copy).setOnClickListener(this);
        multiStatesLayout = findViewById(R.id.multistatus_layout);
        mViewRefund = findViewById(R.id.view_refund);
        // The refund link goes to OnStatusListener, so its action is chosen by its text like the
        // status buttons.
        mViewRefund.setOnClickListener(listener);
        mStoreName = findViewById(R.id.order_detail_store_name);
        mTimeLayout = findViewById(R.id.order_datail_time_layout);
        mOrderTime = findViewById(R.id.order_detail_time);
        mTotalPrice = findViewById(R.id.order_detail_price);
        mOptionStatusView = findViewById(R.id.item_sales_order_option_layout);
        mReplacementText = findViewById(R.id.pui_replacement);
        mOrderStatus1 = findViewById(R.id.item_sales_order_status_1);
        mOrderStatus2 = findViewById(R.id.item_sales_order_status_2);
        mOrderStatus3 = findViewById(R.id.item_sales_order_status_3);
        findViewById(R.id.tv_order_tag_desc).setVisibility(View.GONE);
        mViewRefund.setVisibility(View.GONE);
        mReplacementText.setVisibility(View.GONE);
        mOrderStatus1.setVisibility(View.GONE);
        mOrderStatus2.setVisibility(View.GONE);
        mOrderStatus3.setVisibility(View.GONE);
        mNumberView = findViewById(R.id.order_detail_number);
        mLogisticsLayout = findViewById(R.id.logistics_layout);
        mBuyerAddress = findViewById(R.id.order_detail_buyer_address_desc);
        mBuyerPhone = findViewById(R.id.order_detail_buyer_phone);
        mBuyerName = findViewById(R.id.order_detail_buyer_name);
        mBuyerMessage = findViewById(R.id.order_detail_buyer_message);
        mPaymentName = findViewById(R.id.tv_payment_name);
        mOrderDetailDownTime = findViewById(R.id.order_detail_down_time);
        mOrdertailCode = findViewById(R.id.order_detail_code);
        mStatsuView = findViewById(R.id.order_detail_status);
        mGoodsLayout = findViewById(R.id.order_detail_goods_layout);
        mFreightView = findViewById(R.id.order_detail_freight);
        mLogisticsStatus = findViewById(R.id.order_detail_express_status);
        mPipiDaifaLayout = findViewById(R.id.pipi_daifa_order_layout);
        mTeamInfoLayout = findViewById(R.id.order_detail_team_info_layout);
        mTextTeamInfo = findViewById(R.id.text_order_detail_team_info);
        mTeamTime = findViewById(R.id.order_detail_team_info_time);
        findViewById(R.id.sales_return).setVisibility(View.GONE);
        mTeamInfoLayout.setVisibility(View.GONE);
        mPipiDaifaLayout.setVisibility(View.GONE);
        findViewById(R.id.order_update_picking_status).setVisibility(View.GONE);
        findViewById(R.id.modify_freightage).setVisibility(View.GONE);
        mTipView = findViewById(R.id.order_hint_pipi_text);
        mPipiSendBg = findViewById(R.id.pipi_send_bg);
        mPipiSendBg.setVisibility(View.GONE);
        tvFreightPrice = findViewById(R.id.tv_order_detail_freight_price);
        mPipiAddrLayout = findViewById(R.id.pipi_send_addr_layout);
        mPipiAddrText = findViewById(R.id.pipi_send_addr);
        mTime = findViewById(R.id.order_detail_express_time);
        TextView mLabelInfo = findViewById(R.id.logistics_info_lable);
        mLabelInfo.setText("收货信息");
        // The receiving-info row and the store phone, message and name views are dispatched by id
        // in onClick.
        findViewById(R.id.logistics_info_layout).setOnClickListener(this);
        findViewById(R.id.order_detail_store_phone).setOnClickListener(this);
        tvOrderStoreMessage = findViewById(R.id.order_detail_store_message);
        tvOrderStoreMessage.setOnClickListener(this);
        tvOrderStoreMessage.setText("联系卖家");
        mPipiCall = findViewById(R.id.order_hint_pipi_server);
        mPipiCall.setOnClickListener(this);
        mLogisticsLayout.setOnClickListener(this);
        mOrderStatus1.setOnClickListener(listener);
        mOrderStatus2.setOnClickListener(listener);
        mOrderStatus3.setOnClickListener(listener);
        stepLayout = findViewById(R.id.step_layout);
        stepText = findViewById(R.id.step_text);
        stepTime = findViewById(R.id.step_time);
        pipiDescText = findViewById(R.id.order_pipi_desc_text);
        mGoodPrice = findViewById(R.id.good_detail_price);
        mTotalString = findViewById(R.id.total_string);
        mTotalString.setText("小计");
        mStoreName.setOnClickListener(this);
        mReplacementText.setOnClickListener(this);

        tvOpinion = findViewById(R.id.tv_pipi_order_opinion);
        // Bracketed text is passed to StringUtil.formatColor along with a color, which renders the
        // trailing rules link in that color. Tapping the view opens the help page.
        Spanned spanned = StringUtil.formatColor("好货网是专业批发平台，当前采购订单属于商业贸易行为，不支持7天无理由退货。[详细规则]",
                new String[]{"#4A90E2"});
        tvOpinion.setText(spanned);
        tvOpinion.setOnClickListener(this);
        mTvDetailIm = findViewById(R.id.tv_seller_buyer_order_detail_im);
        mTvDetailArbitration = findViewById(R.id.tv_seller_buyer_order_detail_arbitration);
        mTvaddress = findViewById(R.id.tv_seller_buyer_order_detail_address);
        mTvDetailArbitration.setVisibility(View.GONE);
        mTvPrompt = findViewById(R.id.tv_prompt);
        mTvPrompt.setVisibility(View.GONE);
        mTvDetailIm.setVisibility(View.GONE);
        mTvaddress.setVisibility(View.GONE);
        mTvDetailIm.setOnClickListener(listener);
        mTvDetailArbitration.setOnClickListener(listener);
        mTvaddress.setOnClickListener(listener);
        partShip = findViewById(R.id.tv_part_ship);
        //商品列表
        mRecycleView = findViewById(R.id.recycle_view);
        // The part-shipped goods list uses a vertical RecyclerView. initGoodsViews fills it only
        // when partShipGoods is non-empty.
        mErpLayout = findViewById(R.id.ll_erp_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);
        mErpGoodsAdapter = new ErpGoodsAdapter();
        mRecycleView.setAdapter(mErpGoodsAdapter);

        mViewExpressInfo = findViewById(R.id.view_express_info);
        mViewPackageInfo = findViewById(R.id.view_package_info);
        mTvPackageCount = findViewById(R.id.tv_package_count);
        mViewPackageInfo.setOnClickListener(listener);

        mTvRefundRecord = findViewById(R.id.tv_refund_record);
        mTvRefundRecord.setOnClickListener(listener);

        rvDiscountList = findViewById(R.id.rv_discount_list);
        rvDiscountList.setLayoutManager(new LinearLayoutManager(this));
        mOrderDiscountListAdapter = new OrderDiscountListAdapter();
        rvDiscountList.setAdapter(mOrderDiscountListAdapter);
    }

    /**
     * Draws the group-buy strip. Team status 0, marked in setValue as the in-progress state, shows
     * how many people are missing and starts a per-second countdown. Any other status shows the
     * team as complete and cancels the countdown.
     */
    private void bindTeamInfo(GroupItem item) {
        mTeamInfoLayout.setVisibility(View.VISIBLE);
        int teamStatus = item.getTeamStatus();
        if (teamStatus == 0) {
            mTextTeamInfo.setText(String.format("拼团订单，还差 %d 人成团", item.getLastCount()));
            mTextTeamInfo.setTextColor(getResources().getColor(R.color.text_color_FF2727));

            // The remaining time is narrowed to int seconds for TeamTime.
            mTeamTimeCount = (int) item.getTtLastTime();
            mTeamTime.setVisibility(View.VISIBLE);
            if (mTimeRunable == null) {
                mTimeRunable = new TeamTime();
            }
            // Cancelling before posting keeps a single TeamTime chain even when reloads call this
            // repeatedly. The first tick runs after 100 ms.
            mHandler.removeCallbacks(mTimeRunable);
            mHandler.postDelayed(mTimeRunable, 100);
        } else {
            mTextTeamInfo.setText("拼团订单，已成团");
            mTeamTime.setVisibility(View.GONE);
            if (mTimeRunable != null) {
                mHandler.removeCallbacks(mTimeRunable);
            }
            mTextTeamInfo.setTextColor(getResources().getColor(R.color.text_color_19B360));
        }
    }

    /**
     * Ticks once per second on the shared handler and re-posts itself until the count reaches zero.
     */
    private class TeamTime implements Runnable {
        /**
         * Each run decrements first, then displays the new value, so a count of 1 shows 00:00:00
         * and the next run stops the chain.
         */
        @Override
        public void run() {
            if (mTeamTimeCount <= 0) {
                return;
            }
            mTeamTimeCount--;
            // Hours are taken modulo a day, so counts of a day or more show only the hours within
            // the day. For example, 90060 seconds gives 90060 % 86400 = 3660, shown as 01:01:00.
            int hour = mTeamTimeCount % (24 * 60 * 60) / (60 * 60);
            int min = (mTeamTimeCount % (24 * 60 * 60)) % (60 * 60) / (60);
            int sec = ((mTeamTimeCount % (24 * 60 * 60)) % (60 * 60)) % 60;
            mTeamTime.setText(String.format("%02d:%02d:%02d", hour, min, sec));
            mHandler.postDelayed(this, 1000);
        }
    }

    /**
     * Paid group-buy order still forming: the whole bar is reduced to a single third button for
     * inviting friends. Its text is what OnStatusListener would match on.
     */
    private void handleTeamInfo(GroupItem item) {
        mOptionStatusView.setVisibility(View.VISIBLE);
        mOrderStatus1.setVisibility(View.GONE);
        mOrderStatus2.setVisibility(View.GONE);
        mOrderStatus3.setVisibility(View.VISIBLE);
        mOrderStatus3.setText("邀请好友参团");
        mOrderStatus3.setBackgroundResource(R.drawable.bg_corner_ff682f);
        mOrderStatus3.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Status 20 (paid, awaiting shipment): shows the refund and remind-shipment buttons, subject
     * to the lock prompt.
     */
    private void payedStatus() {  //待发货
        setOrderLockingPrompt();
        mOrderStatus1.setVisibility(View.GONE);
        mOrderStatus2.setVisibility(View.VISIBLE);
        mOrderStatus3.setVisibility(View.VISIBLE);
        mOrderStatus2.setText("申请退款");
        mOrderStatus3.setText("提醒发货");
        // The refund button is hidden only when recallStatus equals the current order status. A
        // recallStatus of "0" or any other value keeps it visible.
        if (mOrder.recallStatus.equals("0")) {
            mOrderStatus2.setVisibility(View.VISIBLE);
        } else if (mOrder.recallStatus.equals(mOrder.getStatus())) {
            mOrderStatus2.setVisibility(View.GONE);
        } else {
            mOrderStatus2.setVisibility(View.VISIBLE);
        }
        // The address-change entry is offered only when isEnableErp is 0.
        if (mOrder.isEnableErp == 0) {
            mTvaddress.setVisibility(View.VISIBLE);
        } else {
            mTvaddress.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every text field from mOrder and picks the action buttons by numeric status. It runs
     * after each successful load and after a local confirm-receipt update. It must run after
     * initGoodsViews so the status-0 team override wins.
     */
    private void setValue() {
        if (mOrder == null) {
            return;
        }

        // The rules line under the goods and the after-sale record link are toggled each render,
        // so a changed server flag takes effect on reload.
        if (mOrder.isShowReasonRefund()) {
            tvOpinion.setVisibility(View.VISIBLE);
        } else {
            tvOpinion.setVisibility(View.GONE);
        }

        if (mOrder.getViewAftersaleButton()) {
            mTvRefundRecord.setVisibility(View.VISIBLE);
        } else {
            mTvRefundRecord.setVisibility(View.GONE);
        }

        mStoreName.setText(mOrder.getStoreName());
        mOrdertailCode.setText(mOrder.getOrderSn());
        mOrderDetailDownTime.setText(mOrder.getAddTimeStr());
        mBuyerMessage.setText(mOrder.getPostscript());
        mPaymentName.setText(mOrder.getPaymentName());
        mBuyerName.setText(mOrder.getConsignee());
        mBuyerPhone.setText(mOrder.getPhoneMob());
        mBuyerAddress.setText(mOrder.getRegionName() + mOrder.getAddress());

        // Logistics row priority: more than one package shows the package view. Otherwise a
        // non-empty invoice number shows the carrier and number. Otherwise a platform-shipped
        // order shows a fixed label. Only the last case hides the row.
        if (mOrder.getPackageCount() > 1) {
            mLogisticsLayout.setVisibility(View.VISIBLE);
            packageInfo();
        } else if (((mOrder.getInvoiceNo() != null) && (mOrder.getInvoiceNo().length() > 0))) {
            mLogisticsLayout.setVisibility(View.VISIBLE);
            logisticsInfo();
        } else if (mOrder.isDaifa()) {  //代发物流
            mLogisticsStatus.setText("好货网代发物流");
            mTime.setText("点击查看");
        } else {
            mLogisticsLayout.setVisibility(View.GONE);
        }


        // The order status must be a numeric string; a non-numeric value throws
        // NumberFormatException before any action buttons are set.
        int status = Integer.parseInt(mOrder.getStatus());
        mStatsuView.setText(mOrder.statusString);

        //验证订单锁定状态
        mTvPrompt.setText(mOrder.getOrderLockingDesc());

        /**
         * 订单优惠列表
         */
        if (!ArrayUtil.isEmpty(mOrder.getOrderDiscountList())) {
            // An empty or null discount list skips the update, so the adapter keeps whatever data
            // it already had.
            mOrderDiscountListAdapter.setNewData(mOrder.getOrderDiscountList());
        }

        // When opened from refunds, this early return skips the platform block, the status switch
        // and the refund link. In that case mCurrentStatus is not updated and loadTime is never
        // called.
        if (isFromRefund) {
            mOptionStatusView.setVisibility(View.GONE);
            return;
        }

        //显示平台代发状态
        if (mOrder.isShowPipiHint()) {
            // Platform shipping block: tips and a second description come from the daifa object
            // when present. The step row shows the latest daifa record, or hides when the record
            // is null.
            mPipiDaifaLayout.setVisibility(View.VISIBLE);
            mPipiSendBg.setVisibility(View.VISIBLE);
            pipiDescText.setText("下方显示当前订单代发状态");
            Order.Daifa daifa = mOrder.getDaifa();
            if (daifa != null && !TextUtils.isEmpty(daifa.getTips())) {
                mTipView.setText(daifa.getTips());
            }
            if (mOrder.getDaifa() != null && !StringUtil.isEmpty(mOrder.getDaifa().getTips2())) {
                pipiDescText.setText(mOrder.getDaifa().getTips2());
            }
            // The step row and address handling run only when daifa has a non-empty numeric status
            // string, which is parsed with Integer.parseInt.
            if (mOrder.getDaifa() != null && !StringUtil.isEmpty(mOrder.getDaifa().getStatus())) {
                int daifaStatus = Integer.parseInt(mOrder.getDaifa().getStatus());
                stepLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                switch (daifaStatus) {
                    case 1:
                        mPipiAddrLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        mPipiAddrLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        mPipiAddrLayout.setVisibility(View.GONE);
                        break;
                }
                // The latest record's text and date fill the step row. Without a record the row is
                // hidden.
                if (mOrder.getDaifa().getDaifaRecord() != null) {
                    stepLayout.setVisibility(View.VISIBLE);
                    stepText.setText(mOrder.getDaifa().getDaifaRecord().getText());
                    stepTime.setText(mOrder.getDaifa().getDaifaRecord().getDate());
                } else {
                    stepLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mPipiDaifaLayout.setVisibility(View.GONE);
            mPipiSendBg.setVisibility(View.GONE);
        }

        // Stored before the switch because loadTime, called in cases 11 and 30, reads it when its
        // async response arrives.
        mCurrentStatus = status;
        int statusColor = getStatusColor(status);
        mStatsuView.setTextColor(getResources().getColor(statusColor));
        // Button labels set below are the keys OnStatusListener matches on, such as "删除订单",
        // "取消订单", "付款" and "申请退款". Renaming a label here requires the same change there.
        switch (status) {
            case 0:
                mOptionStatusView.setVisibility(View.VISIBLE);
                mOrderStatus1.setVisibility(View.GONE);
                mOrderStatus2.setVisibility(View.VISIBLE);
                mOrderStatus3.setVisibility(View.GONE);
                mOrderStatus2.setText("删除订单");
                // Status 0 with the success text adds the IM entry, plus arbitration when
                // after-sale is still allowed. Any other status-0 text hides both.
                if (mOrder.statusString.equals("交易成功")) {
                    mOptionStatusView.setVisibility(View.VISIBLE);
                    if (mOrder.isApplyAftersaleLimit()) {
                        mTvDetailArbitration.setVisibility(View.VISIBLE);
                        mTvDetailArbitration.setOnClickListener(listener);
                    } else {
                        mTvDetailArbitration.setVisibility(View.GONE);
                    }
                    mTvDetailIm.setVisibility(View.VISIBLE);
                } else {
                    mTvDetailArbitration.setVisibility(View.GONE);
                    mTvDetailIm.setVisibility(View.GONE);
                }
                // A status-0 order whose team is still in state 0 overrides bindTeamInfo's output
                // with a failure message and stops its countdown.
                GroupItem teamInfo = mOrder.getTeamInfo();
                if (teamInfo != null && teamInfo.getTeamStatus() == 0) {
                    mTextTeamInfo.setText("拼团失败");
                    mTextTeamInfo.setTextColor(getResources().getColor(R.color.text_color_FF2727));
                    mTeamTime.setVisibility(View.GONE);
                    if (mTimeRunable != null) {
                        mHandler.removeCallbacks(mTimeRunable);
                    }
                }
                break;
            // Awaiting payment: the bar shows cancel and pay buttons unless the order is locked,
            // then the countdown starts.
            case 11: //待付款
                setOrderLockingPrompt();
                mOrderStatus1.setVisibility(View.GONE);
                mOrderStatus2.setVisibility(View.VISIBLE);
                mOrderStatus3.setVisibility(View.VISIBLE);
                mOrderStatus2.setText("取消订单");
                mOrderStatus3.setText("付款");
                // Loan orders use INVISIBLE rather than GONE for cancel, so the pay button keeps
                // its position.
                if (mOrder.isLoanOrder()) {
                    mOrderStatus2.setVisibility(View.INVISIBLE);
                } else {
                    mOrderStatus2.setVisibility(View.VISIBLE);
                }
                // An order already paid offline hides both cancel and pay, but the countdown is
                // still started below.
                if (mOrder.isPayed()) { //线下已支付隐藏取消和支付按钮
                    mOrderStatus2.setVisibility(View.GONE);
                    mOrderStatus3.setVisibility(View.GONE);
                } else {
                    mOrderStatus2.setVisibility(mOrder.isLoanOrder() ? View.INVISIBLE : View.VISIBLE);
                    mOrderStatus3.setVisibility(View.VISIBLE);
                }
                // Fetches server time; the callback then starts the payment countdown, or closes
                // the bar if the countdown is already zero.
                loadTime();
                break;
            // Paid: the second countdown is stopped. A group still forming shows only the invite
            // button; otherwise the normal refund and remind pair is shown.
            case 20: //待发货 , 申请退款
                stopCountTime();
                GroupItem groupItem = mOrder.getTeamInfo();
                if (groupItem == null) {
                    payedStatus();
                } else {
                    // A null team takes the else path above, so only a team in state 0 gets the
                    // invite layout.
                    if (groupItem.getTeamStatus() == 0) {//拼团中，显示邀请好友
                        handleTeamInfo(groupItem);
                    } else {
                        payedStatus();
                    }
                }
                break;
            // Awaiting receipt: refund, extend and confirm buttons are shown, subject to the lock
            // prompt, then the auto-confirm countdown starts.
            case 30: //待收货
                setOrderLockingPrompt();
                mOrderStatus1.setVisibility(View.VISIBLE);
                mOrderStatus2.setVisibility(View.VISIBLE);
                mOrderStatus3.setVisibility(View.VISIBLE);
                mOrderStatus1.setText("申请退款");
                mOrderStatus2.setText("延长收货");
                mOrderStatus3.setText("确认收货");
                // These orders relabel the first button to the refund/reship text and drop the
                // extend option. OnStatusListener treats both refund labels the same way.
                if (mOrder.isUSelectSync()) {
                    mOrderStatus1.setText("退款/补发");
                    mOrderStatus2.setVisibility(View.GONE);
                } else {
                    mOrderStatus1.setText("申请退款");
                    mOrderStatus2.setVisibility(View.VISIBLE);
                }
                loadTime();
                break;
            // Completed or reviewed: only an after-sale button is shown, and only when the status
            // text is the success text and the after-sale limit allows it. Otherwise the bar is
            // hidden.
            case 40: //已成功
            case 44: //已评价
                stopCountTime();
                // String comparison against the server's status text. It throws if statusString is
                // null.
                if (mOrder.statusString.equals("交易成功")) {
                    if (mOrder.isApplyAftersaleLimit()) {
                        mOptionStatusView.setVisibility(View.VISIBLE);
                        mOrderStatus3.setVisibility(View.GONE);
                        mOrderStatus2.setVisibility(View.GONE);
                        mOrderStatus1.setVisibility(View.VISIBLE);
                        mOrderStatus1.setText("售后申请");
                    } else {
                        mOptionStatusView.setVisibility(View.GONE);
                    }
                } else {
                    mOptionStatusView.setVisibility(View.GONE);
                }
                break;
            case 50: //待评价
                mOptionStatusView.setVisibility(View.GONE);
                break;
            case 60: //已解冻
                mOptionStatusView.setVisibility(View.GONE);
                break;
            case 100: //已拒绝
                mOptionStatusView.setVisibility(View.GONE);
                break;
            default:
                mOptionStatusView.setVisibility(View.GONE);
                break;

        }
        // The refund detail link appears only when returnOrderID is a positive integer. Empty
        // hides it, and a non-numeric id throws NumberFormatException.
        if (StringUtil.isEmpty(mOrder.returnOrderID) || Integer.parseInt(mOrder.returnOrderID) <= 0) {
            mViewRefund.setVisibility(View.GONE);
        } else {
            mViewRefund.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A locked order shows its lock prompt and hides the whole action bar. Buttons set afterwards
     * in the same case stay invisible because their container is gone.
     */
    private void setOrderLockingPrompt() {
        if (mOrder.isOrderLocking()) {
            mTvPrompt.setVisibility(View.VISIBLE);
            mOptionStatusView.setVisibility(View.GONE);
        } else {
            mOptionStatusView.setVisibility(View.VISIBLE);
            mTvPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * 去评论
     */
    private void toReview() {
        // Opens the review screen with the store's name and logo and the order id. The result
        // comes back under RQUEST_CODE, and the page reloads in onResume anyway.
        String storeLogo = mOrder.getStoreLogo();
        Intent intent = OrderReviewActivity.getIntent(this, mOrder.getStoreName(),
                storeLogo, mOrder.getOrderId(), review_type);
        startActivityForResult(intent, RQUEST_CODE);
    }

    /**
     * 取消一个采购单
     */
    private void cancelOrder(String orderId) {
        // Asks for confirmation, then calls the buyer-cancel endpoint. On a true result the order
        // is reloaded so the new status picks the buttons. Exceptions show the header message, and
        // a false or missing result shows a retry toast.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("确定取消该订单？");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mDialog.setMessage("取消中...");
                mDialog.show();
                // The response type token must match the cast used when reading the result back
                // under the same path key.
                PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/order/buyerCancelOrder",
                        new TypeToken<ResultData<Boolean>>() {
                        }.getType());
                javaParam.put("orderId", orderId);
                mRequest.excute(new PPParamSet(javaParam), new PPRequest.PPCallBack() {
                    @Override
                    public void callBack(PPResponse response) {
                        mDialog.dismiss();
                        if (response.hasException()) {
                            showToast(response.getHeadExceptionMsg());
                        } else {
                            ResultData<Boolean> resultData = (ResultData<Boolean>) response.getData("/order/buyerCancelOrder");
                            // Only an explicit true result counts as success; a null body falls
                            // into the failure toast.
                            if (resultData != null && resultData.getResult()) {
                                PPToast.show("取消成功");
                                loadOrderDetail(mOrderId);
                                SensorsDataUtil.taskBuyerOrderManagementOperation("取消订单");
                            } else {
                                showToast("取消失败，请重试");
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 跳转支付
     */
    private void pay(String orderId) {
        // Payment screen for a single order: the id list has one entry and the type extra marks
        // single-order payment.
        ArrayList<String> orderIds = new ArrayList<>();
        orderIds.add(orderId);
        String shippingName = mOrder.getshippingName();
        // getOrderAmount is a string that Float.parseFloat must read as a number, or this throws
        // before the payment screen opens.
        Intent intent = PayActivity.getIntent(this, mOrder.getCount(), "0", shippingName, Float.parseFloat(mOrder.getOrderAmount()), orderIds, "", "");
        // Only orders using the platform coupon pass the discount amount to the payment screen.
        if (mOrder.isUSelectSystemCoupon()) {
            intent.putExtra("platform_coupon_money", mOrder.getDiscountMoney());
        }
        intent.putExtra("PAY_TYPE", "PAY_TYPE_SINGLE");
        startActivity(intent);
    }

    /**
     * 提醒发货
     */
    private void remindSend(String orderId) {
        // Sends a remind-seller request. Success shows a confirmation toast and an analytics
        // event; failures are silent.
        User user = AccountManager.getInstance().getUser();
        // The id sent comes from mOrder. The only caller passes that same value.
        mServerApi.remindSeller(user, mOrder.getOrderId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (!response.hasError()) {
                    Boolean isSuccess = response.get();
                    if (isSuccess != null && isSuccess) {
                        PPToast.show("已成功提醒卖家");
                        SensorsDataUtil.taskBuyerOrderManagementOperation("提醒发货");
                    }
                }
            }
        });
    }

    /**
     * Opens shipment tracking, but not for platform-shipped orders still in status 20.
     */
    private void logistics() { //订单跟踪
        // In that case the buyer is directed to the platform's own status block instead.
        if (mOrder.isDaifa() && Integer.parseInt(this.mOrder.getStatus()) == 20) {//平台代发且待发货时不跳转
            return;
        }
        // A missing invoiceSendUrl means no tracking is available, so a toast is shown instead.
        if (!StringUtil.isEmpty(mOrder.invoiceSendUrl)) {
            // Express type 1 routes to the shared express page with buyer-side flags. Any other
            // type opens the freight proof screen with carrier and number.
            if (mOrder.getExpressType() == 1) {
                ARouter.getInstance().build("/seller/order/express")
                        .withString("businessId", mOrder.getOrderId())
                        .withString("logistics_type", "1")
                        .withString("invoiceName", mOrder.getInvoiceName())
                        .withString("invoiceNo", mOrder.getInvoiceNo())
                        .withBoolean("isSeller", false)
                        .navigation();
                SensorsDataUtil.taskBuyerOrderManagementOperation("订单跟踪");
            } else {
                startActivity(LogisticsInfoActivity.getFrieghtIntent(this, mOrder.getInvoiceProof(), mOrder.getInvoiceName(), mOrder.getInvoiceNo()));
                SensorsDataUtil.taskBuyerOrderManagementOperation("订单跟踪");
            }
        } else {
            PPToast.show("暂无物流信息");
        }
    }

    /**
     * Chooses the action by the clicked view's text, not its id, except for the package and
     * refund-record links. Every label set in setValue, payedStatus and handleTeamInfo that should
     * act needs a matching branch here.
     */
    private class OnStatusListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (mOrder == null) {
                return;
            }
            // The package link goes to the unpack detail with user_type 0 for the buyer side.
            if (view.getId() == R.id.view_package_info) {
                ARouter.getInstance().build("/order_lib/unpack/detail")
                        .withString("order_id", mOrderId)
                        .withInt("user_type", 0)
                        .navigation();
                return;
            }
            // The refund-record link passes the buyer id and marks the viewer as not the seller.
            if (view.getId() == R.id.tv_refund_record) {
                ARouter.getInstance().build("/order_refund_app1/refund_record_list1")
                        .withString("orderId", mOrderId)
                        .withString("buyerId", mOrder.getUserId())
                        .withBoolean("is_saler", false)
                        .navigation();
                return;
            }
            // Every view given this listener, other than the two above, must be a TextView,
            // because its label is read through this cast.
            String str = ((TextView) view).getText().toString();
            if (str.equals("取消订单")) {
                // Actions that change the order first pass the lock check, which shows the lock
                // reason and blocks the action when the order is locked.
                if (setOrderLocking(mOrder)) {
                    cancelOrder(mOrder.getOrderId());
                }
            } else if (str.equals("付款")) {
                pay(mOrder.getOrderId());
            } else if (str.equals("申请退款") || str.equals("退款/补发") || str.equals("售后申请")) {
                if (setOrderLocking(mOrder)) {
                    int status = Integer.parseInt(mOrder.getStatus());
                    // Platform-shipped orders awaiting shipment cannot request a refund here; the
                    // toast directs the buyer to platform support.
                    if (mOrder.isDaifa() && status == 20) {
                        PPToast.show("点击上方“好货网客服”，由好货网进行退款处理");
                        return;
                    }
                    // When the order does not allow a return, the server-provided reason is shown
                    // instead of opening a form.
                    if (!mOrder.hasReturnOrder()) {
                        PPToast.show(mOrder.noRefundRequestString);
                        return;
                    }

                    // The status decides the refund form. For 20 and 30, the newer form is used
                    // for these orders, and for 20 it gets an extra true flag. For 40 and 44 the
                    // older form is always used. Other statuses do nothing.
                    int refundStatus = Integer.valueOf(mOrder.getStatus());
                    if (refundStatus == 20) { //待发货的状态
                        if (mOrder.isUSelectSync()) {//售后的新界面
                            startActivity(new Intent(UselectApplyRefundActivity.getppOrderId(BuyerOrderDetailActivity.this, mOrder.getOrderId(), 0, true)));
                        } else {
                            startActivity(ApplyReimnurseActivity.getIntent(BuyerOrderDetailActivity.this, mOrder.getOrderId(), null));
                        }
                    } else if (refundStatus == 30) { //待收货状态
                        if (mOrder.isUSelectSync()) {//售后的新界面
                            startActivity(new Intent(UselectApplyRefundActivity.getppOrderId(BuyerOrderDetailActivity.this, mOrder.getOrderId(), 0)));
                        } else {
                            startActivity(ApplyReimnurseActivity.getIntent(BuyerOrderDetailActivity.this, mOrder.getOrderId(), null));
                        }
                    } else if (refundStatus == 40 || refundStatus == 44) { //已完成
                        // After completion every order uses the older refund form.
                        startActivity(ApplyReimnurseActivity.getIntent(BuyerOrderDetailActivity.this, mOrder.getOrderId(), null));
                    }
                }
            } else if (str.equals("提醒发货")) {
                remindSend(mOrder.getOrderId());
            } else if (str.equals("延长收货")) {
                if (setOrderLocking(mOrder)) {
                    prolongReceipt(mOrder.getOrderId());
                }
            } else if (str.equals("确认收货")) {
                if (setOrderLocking(mOrder)) {
                    ok();
                }
            } else if (str.equals("取消退款")) {
                if (setOrderLocking(mOrder)) {
                    initCancelReimburseDialog(mOrder.getOrderId());
                }
            } else if (str.equals("评价晒单") || str.equals("再次回评")) {
                toReview();
            } else if (str.equals("删除订单")) {
                deleteOrderDialog(mOrder.getOrderId());
            } else if (str.equals("查看退款详情")) {
                if (mOrder.isUSelectSync()) {//售后的新界面
                    startActivity(UselectRefundDetailActivity.getRefundId(BuyerOrderDetailActivity.this, mOrder.getOrderId(), 0));
                } else {
                    startActivity(RefundDetailActivity.getIntent(BuyerOrderDetailActivity.this, mOrder.getOrderId(), mOrder.getRefundId(), false));
                }
            } else if (str.equals("线下支付")) {
                // The offline-payment dialog shows goods, shipping and total amounts. Confirming
                // submits the offline payment for the current order.
                final String productPrice = String.format("¥%.2f", mOrder.getGoodsAmount());
                final String ensuranceFee = String.format("¥%.2f", mOrder.getShippingFee());
                final String totalPrice = String.format("¥%.2f", mOrder.getOrderAmount());
                // The order id is read from mOrder when the buyer confirms, not when the dialog is
                // built.
                BuyerOffLinePayDialog.OnConfrimListener onConfrimListener = new BuyerOffLinePayDialog.OnConfrimListener() {
                    @Override
                    public void onConfirm() {
                        String orderId = mOrder.getOrderId();
                        payOffLine(orderId);
                    }
                };
                new BuyerOffLinePayDialog(BuyerOrderDetailActivity.this,
                        productPrice, ensuranceFee, totalPrice, onConfrimListener).show();
            } else if (str.equals("联系卖家")) {

                // Opens a chat with the store by its id and records the analytics event.
                startActivity(TencentChatActivity.getIntent(BuyerOrderDetailActivity.this, mOrder.getStoreId()));
                SensorsDataUtil.taskBuyerOrderManagementOperation("联系卖家");
            } else if (str.equals("修改地址")) {
                // The address editor gets the order and its current address id. The boolean passes
                // whether the order is of the synced type.
                if (mOrder.isUSelectSync()) {
                    startActivity(PlaceReceiptActivity.getAddressIDIntent(BuyerOrderDetailActivity.this, mOrder.getOrderId(), mOrder.getAddrId(),true));
                } else {
                    startActivity(PlaceReceiptActivity.getAddressIDIntent(BuyerOrderDetailActivity.this, mOrder.getOrderId(), mOrder.getAddrId(),false));
                }
            } else if ("无忧换货".equals(str)) {
                // The exchange screen gets the order id and store id.
                startActivity(CarefreeExchangeActivity.Companion.getOrderId(BuyerOrderDetailActivity.this, mOrder.getOrderId(), mOrder.getStoreId()));
            }
        }
    }

    /**
     * 判断订单是否被锁定
     *
     * @return true 可以进行操作 false 被锁定，不能操作
     */
    private boolean setOrderLocking(Order order) {
        // Returns false and shows the lock description when the order is locked. Callers proceed
        // only on true.
        if (order.isOrderLocking()) {
            PPToast.show(order.getOrderLockingDesc());
            return false;
        }
        return true;
    }

    /**
     * 线下支付请求
     */
    private void payOffLine(final String orderId) {
        // Submits the offline payment under a blocking dialog.
        mDialog.setMessage("正在提交...");
        mDialog.show();
        User user = AccountManager.getInstance().getUser();
        mServerApi.commitOfflineOrder(user, orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Boolean isSuccess = response.get();
                    if (isSuccess != null && isSuccess) {
                        // Success reloads by the id passed in. Failure and a false result only
                        // dismiss the dialog.
                        loadOrderDetail(orderId);
                    }
                }
            }
        });
    }

    /**
     * 复制订单号
     */
    private void copyOrder() {
        // An empty order number copies nothing and shows no toast.
        if (!StringUtil.isEmpty(mOrder.getOrderSn())) {
            DeviceUtil.copyText(this, mOrder.getOrderSn());
            PPToast.show("已复制到剪贴板");
            SensorsDataUtil.taskBuyerOrderManagementOperation("复制订单号");
        }
    }

    /**
     * 删除订单
     */
    private void deleteOrderDialog(String orderId) {
        // Confirmation dialog; only the OK button leads to deleteOrder.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("确认删除此订单？");
        dialog.setCancelButton("取消", (View view) -> {
            dialog.dismiss();
        });
        dialog.setOkButton("确定", (View view) -> {
            dialog.dismiss();
            deleteOrder(orderId);
        });
        dialog.show();
    }

    /**
     * 删除订单
     */
    private void deleteOrder(String orderId) {
        // Silently does nothing when logged out.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        mDialog.setMessage("正在删除...");
        mDialog.show();
        PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.ORDER_BUYER_DELETE_ORDER,
                new TypeToken<ResultData<Boolean>>() {
                }.getType());
        javaParam.put("orderId", orderId);
        mRequest.excute(new PPParamSet(javaParam), new PPRequest.PPCallBack() {
            @Override
            public void callBack(PPResponse response) {
                mDialog.dismiss();
                if (response.hasException()) {
                    showToast(response.getHeadExceptionMsg());
                } else {
                    ResultData<Boolean> resultData = (ResultData<Boolean>) response.getData(JavaUrl.ORDER_BUYER_DELETE_ORDER);
                    if (resultData != null && resultData.getResult()) {
                        PPToast.show("删除成功");
                        SensorsDataUtil.taskBuyerOrderManagementOperation("删除订单");
                        // On success the caller receives RESULT_OK with delete = "1", and this
                        // screen closes.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("delete", "1");
                        setIntent(resultIntent);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    } else {
                        showToast("删除失败，请重试");
                    }
                }
            }
        });
    }

    /**
     * 是否确认取消申请退款的提示框
     */
    private void initCancelReimburseDialog(final String orderId) {
        // Confirmation for cancelling a refund. The OK branch sends the request using the current
        // user.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("确认要取消退款?");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user can be null here; it is passed on to cancelRefund as is.
                User user = AccountManager.getInstance().getUser();
                cancelReimburse(user, orderId);
            }
        });
        dialog.show();
    }

    /**
     * 采购单取消申请
     */
    private void cancelReimburse(User user, String orderId) {
        // Sends the cancel-refund request. Any error or a non-true result shows the same failure
        // toast.
        mDialog.setMessage("加载中...");
        mDialog.show();
        mServerApi.cancelRefund(user, orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show("取消退款失败");
                } else {
                    Boolean isSuccess = response.get();
                    if (isSuccess != null && isSuccess) {
                        PPToast.show("成功取消退款");
                        // Success closes the screen instead of reloading it.
                        finish();
                    } else {
                        PPToast.show("取消退款失败");
                    }
                }
            }
        });
    }

    /**
     * 延长收货
     */
    private void prolongReceipt(String orderId) {
        // Asks to extend the receipt deadline by three days, then calls the extend endpoint.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("将收货时间延长3天？");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mDialog.setMessage("加载中...");
                mDialog.show();
                // Same request shape as cancelOrder: a Java endpoint path with a Boolean result
                // type token.
                PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam("/order/buyerConfirmOverTime",
                        new TypeToken<ResultData<Boolean>>() {
                        }.getType());
                javaParam.put("orderId", orderId);
                mRequest.excute(new PPParamSet(javaParam), new PPRequest.PPCallBack() {
                    @Override
                    public void callBack(PPResponse response) {
                        mDialog.dismiss();
                        if (response.hasException()) {
                            showToast(response.getHeadExceptionMsg());
                        } else {
                            ResultData<Boolean> resultData = (ResultData<Boolean>) response.getData("/order/buyerConfirmOverTime");
                            if (resultData != null && resultData.getResult()) {
                                showToast("延长收货成功");
                                // The reload runs loadTime again, which writes the longer
                                // remaining time into mGoodssoldOut. The countdown already running
                                // keeps going from that new value, because catTime does not start
                                // a second chain.
                                loadOrderDetail(mOrderId);
                            } else {
                                showToast("延长收货失败，请重试");
                            }
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * 确认收货
     */
    private void ok() {
        // Confirm receipt requires a logged-in user with a bound phone. Without a user, the login
        // flow is requested.
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            LoginPresenter.requestLoginState(this, false, 1);
            return;
        }
        // Without a phone number, the buyer is offered the bind-phone screen and nothing is sent.
        if (StringUtil.isEmpty(user.getPhone())) {
            final DefaultDialog dialog = new DefaultDialog(this);
            dialog.hideTitle();
            dialog.setMessage("您需要先绑定手机号");
            dialog.setOkButton("去绑定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(BuyerOrderDetailActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        // Final confirmation dialog; its message comes from the confirm_goods string resource.
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("确认收货");
        dialog.setMessage(getString(R.string.confirm_goods));
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapServerValue mapServerValue = new MapServerValue();
                // Sends command 5408 with the user and order id. The result is a Boolean read back
                // under "5408".
                mapServerValue.addValue(UserServerApi.creatParam5408(user, mOrder.getOrderId()));
                okGoRequestUtil.postRequest(ApiURLConfig.memberUrl(), mapServerValue, (PPApi) response -> {
                    if (response.hasError()) {
                        PPToast.show(response.getErrorMsg());
                    } else if (response.getData("5408") != null) {
                        if ((Boolean) response.getData("5408")) {
                            // Success is applied locally: status becomes 40 with the success text,
                            // and setValue re-renders without a server round trip. mCurrentStatus
                            // becomes 40, so a pending receipt tick stops the chain.
                            mOrder.setStatus("40");
                            mOrder.statusString = "交易成功";
                            setValue();
                            SensorsDataUtil.taskBuyerOrderManagementOperation("确认收货");
                        } else {
                            PPToast.show(response.getErrorMsg());
                        }
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for the
                // response.
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", view -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Launches with a full Order. onCreate takes the id from it, and the page still reloads from
     * the server on resume.
     */
    public static Intent getIntent(Context context, Order order) {
        Intent intent = new Intent(context, BuyerOrderDetailActivity.class);
        intent.putExtra(BUYER_ORDER, order);
        return intent;
    }

    /**
     * Launches with only an id. The refund flag hides the action bar and the replacement entry.
     */
    public static Intent getIntent(Context context, String orderId, boolean isFromRefund) {
        Intent intent = new Intent(context, BuyerOrderDetailActivity.class);
        intent.putExtra(BUYER_ORDER_ID, orderId);
        intent.putExtra(IS_FROM_REFUND, isFromRefund);
        return intent;
    }

    /**
     * Handles views with fixed ids. Nothing happens until an order has loaded.
     */
    @Override
    public void onClick(View v) {
        if (mOrder == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.order_hint_pipi_server:   //联系平台客服
                // Platform support chat needs the daifa IM id. An empty id shows a retry toast.
                String imID = mOrder.getDaifa() != null ? mOrder.getDaifa().getImID() : "";
                if (StringUtil.isEmpty(imID)) {
                    PPToast.show("无法调起聊天，请重试");
                    return;
                } else {
                    // Without a logged-in user, the login screen opens instead of the chat.
                    if (AccountManager.getInstance().getUser() == null) {
                        startActivity(new Intent(this, NewLoginActivity.class));
                    } else {
                        // The helper is kept in a field so onDestroy can release it.
                        handler2Chat = new Handler2Chat.Builder(this)
                                .setRequestChatType(2)
                                .setUserId(imID)
                                .build();
                        handler2Chat.startChat();
                    }
                }
                break;
            case R.id.logistics_layout:   //物流信息
                logistics();
                break;
            case R.id.tv_pipi_order_opinion:
                // Opens the help page for the wholesale rules in the in-app web screen.
                Intent intent = ActivityDetailActivity.getIntent(this, "https://wap.wholesale.example/help/index/11");
                startActivity(intent);
                break;
            case R.id.pui_replacement:
                // Opens the refund detail for the replacement order found by isUselectOrder,
                // together with this order's id.
                startActivity(UselectRefundDetailActivity.getRefundId(BuyerOrderDetailActivity.this, replacementId, mOrder.getOrderId(), 0));
                break;
            case R.id.order_detail_store_message:
                // Opens a chat with the store, tagged with this screen as its source.
                handler2Chat = new Handler2Chat.Builder(this)
                        .setRequestChatType(0)
                        .setStoreId(mOrder.getStoreId())
                        .setStoreName(mOrder.getStoreName())
                        .setModuleSource("订单详情")
                        .setShowNormalDialog(true)
                        .setIsFromBuyerOrderDetail(true)
                        .build();
                handler2Chat.startChat();
                break;
            case R.id.order_detail_store_name:
                if (mOrder != null) {
                    PRouter.build("/store/detail")
                            .withString("storeId", mOrder.getStoreId())
                            .navigation();
                }
                break;
            case R.id.copy_order:
                copyOrder();
                break;
            case R.id.order_detail_store_phone://拨打卖家电话
                if (!TextUtils.isEmpty(mOrder.getTel())) {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no
                    // permission. An empty number shows the hidden-number toast instead.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrder.getTel())));
                } else {
                    PPToast.show("号码已隐藏");
                }
                break;
            case R.id.iv_copy://一键复制店铺名称
                // Copies the store name; no empty check is made here.
                ClipboardUtil.copyText(this, mOrder.getStoreName());
                PPToast.show("已经复制店铺名称到剪贴板");
                break;
        }

    }

    /**
     * Title bar with a message entry on the right.
     */
    private void initTopbar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent("订单详情");
        topbar.setBackgroundResource(R.drawable.bg_white_topbar);
        TopbarMessageView topbarMessageView = new TopbarMessageView(this);
        topbarMessageView.showType(0);
        topbar.setRightView(topbarMessageView);
    }

    /**
     * Rebuilds the goods section from mOrder on each load: one inflated row per goods item, a
     * total quantity, goods and shipping price lines and the order total. It also sets the
     * part-ship, ERP list and exchange views, which are updated even when the goods list is empty.
     */
    private void initGoodsViews() {
        if (mOrder == null) {
            return;
        }
        // Clearing first keeps repeated reloads from stacking duplicate rows.
        mGoodsLayout.removeAllViews();
        ArrayList<OrderGoods> goodsList = mOrder.getOrderGoods();
        // An empty goods list skips every price and count line, so they keep their previous text.
        if (goodsList != null && goodsList.size() != 0) {
            int totalNumber = 0;
            for (int i = 0; i < goodsList.size(); ++i) {
                OrderGoods goods = goodsList.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_order_detail_goods_layout, null);
                // The row's tag holds its goods item, so the shared click listener opens the right
                // goods detail page.
                view.setTag(goods);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderGoods tagGoods = (OrderGoods) v.getTag();
                        ARouter.getInstance().build("/goods/detail").withString("goodsId", tagGoods.getGoodsId()).withInt("sourceType", 1).navigation();
                    }
                });
                SimpleDraweeView itemGoodsImage = view.findViewById(R.id.item_goods_image);
                TextView itemGoodsDesc = view.findViewById(R.id.item_goods_desc);
                TextView itemGoodsPrice = view.findViewById(R.id.item_goods_price);
                TextView itemGoodsOriginalPrice = view.findViewById(R.id.item_goods_original_price);
                TextView itemGoodsSpce = view.findViewById(R.id.item_goods_spce);
                TextView itemGoodsNumber = view.findViewById(R.id.item_goods_number);
                //退货数量标识
                TextView itemRefundCountTv = view.findViewById(R.id.item_refund_count);
                TextView itemGoodsCode = view.findViewById(R.id.item_goods_code);
                // The refund-count view is optional in the row layout, so it is checked for null.
                // INVISIBLE keeps its space in the row when there is no refund.
                if (itemRefundCountTv != null) {
                    if (goods.hasRefund()) {
                        itemRefundCountTv.setVisibility(View.VISIBLE);
                        itemRefundCountTv.setText(goods.getRefundText());
                    } else {
                        itemRefundCountTv.setVisibility(View.INVISIBLE);
                    }
                }

                // The item code line appears only when a code exists.
                if (TextUtils.isEmpty(goods.getCode())) {
                    itemGoodsCode.setVisibility(View.GONE);
                } else {
                    itemGoodsCode.setVisibility(View.VISIBLE);
                    itemGoodsCode.setText(String.format("货号：%s", goods.getCode()));
                }
                ArrayList<GoodsSpec> goodsSpecList = goods.getGoodsSpec();
                // Specs build the summary and both counts. For example, specs Red/M×3 and Blue/L×2
                // give "Red/M*3 , Blue/L*2", 5 pieces for the row, and 5 added to the order total.
                if (goodsSpecList != null && goodsSpecList.size() != 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    int goodsNumberTotal = 0;
                    for (int j = 0; j < goodsSpecList.size(); ++j) {
                        GoodsSpec goodsSpec = goodsSpecList.get(j);
                        int number = goodsSpec.getQuantity();
                        totalNumber += number;
                        goodsNumberTotal += number;
                        stringBuffer.append(goodsSpec.getColorSize() + "*");
                        stringBuffer.append(number);
                        // The separator is added between entries only, never after the last one.
                        if (j != (goodsSpecList.size() - 1)) {
                            stringBuffer.append(" , ");
                        }
                    }
                    itemGoodsNumber.setText(goodsNumberTotal + "件");
                    itemGoodsSpce.setText(stringBuffer.toString());
                }
                itemGoodsDesc.setText(goods.getGoodsDesc());

                // When the paid unit price differs from the list price, the paid price is shown
                // with a prefix and the list price is struck through. Otherwise only the list
                // price is shown.
                if (!TextUtils.isEmpty(goods.getActualUnitPrice()) && !goods.getActualUnitPrice().equals(goods.getPrice())) {
                    String strPrice = String.format("实付：¥%s", goods.getActualUnitPrice());
                    SpannableString spannableString = new SpannableString(strPrice);
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
                    // The span enlarges the integer part. It starts after the four-character
                    // prefix and stops three characters from the end, assuming a two-digit
                    // decimal. For example, "实付：¥12.50" has length 9, so span 4 to 6 covers "12".
                    spannableString.setSpan(absoluteSizeSpan, 4, strPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemGoodsPrice.setText(spannableString);

                    itemGoodsOriginalPrice.setVisibility(View.VISIBLE);
                    String originPrice = String.format("¥%s", goods.getPrice());
                    itemGoodsOriginalPrice.setText(originPrice);
                    Paint paint = itemGoodsOriginalPrice.getPaint();
                    paint.setAntiAlias(true);//抗锯齿
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    // Setting the flags on the TextView makes it redraw with the strike-through.
                    itemGoodsOriginalPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);

                } else {
                    // Same sizing with a one-character prefix. For example, "¥12.50" gives span 1
                    // to 3 over "12".
                    String strPrice = "¥" + goods.getPrice();
                    SpannableString spannableString = new SpannableString(strPrice);
                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
                    // A price string shorter than four characters would make the span end before
                    // its start.
                    spannableString.setSpan(absoluteSizeSpan, 1, strPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    itemGoodsPrice.setText(spannableString);
                    itemGoodsOriginalPrice.setVisibility(View.GONE);
                }
                // The image is set only when the 180 size URL is non-empty, so an empty one leaves
                // the placeholder.
                if (!StringUtil.isEmpty(goods.getImage().getImageSpec180())) {
                    itemGoodsImage.setImageURI(Uri.parse(goods.getImage().getImageSpec180()));
                }
                mGoodsLayout.addView(view);
            }
            // Bracketed text is given the main color by formatColor.
            mNumberView.setText(StringUtil.formatColor("共 [" + totalNumber + " ]件", new int[]{getResources().getColor(R.color.main_color)}));
            // Holds the goods amount, parsed from a string; a non-numeric value throws
            // NumberFormatException.
            double freight = Double.parseDouble(mOrder.getGoodsAmount());//商品金额
            String shipping;
            String name;
            // Shipping label rules: the express method shows its fee, plus the first fee as the
            // original price when that is positive. Any other named method shows ¥0.00. No method
            // name shows the fee under a plain label.
            if (!StringUtil.isEmpty(mOrder.getshippingName())) {//不为空 显示物流名称
                if (mOrder.getshippingName().equals("快递")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(String.format("¥%s", mOrder.getShippingFee()));
                    float firstShippingFee = mOrder.getFirstShippingFee();
                    // For example, a fee of 8 with a first fee of 12.00 shows "¥8(原价¥12.00)".
                    if (firstShippingFee > 0) {
                        builder.append(String.format("(原价¥%.2f)", firstShippingFee));
                    }
                    shipping = builder.toString();
                } else {
                    // Named methods other than express always show a zero fee here, whatever the
                    // order's fee field holds.
                    shipping = "¥0.00";
                }
                name = String.format("运费(%s)", mOrder.getshippingName());
            } else {  //为空 只显示运费
                // Without a method name the fee is shown as it is, under a plain label.
                shipping = String.format("¥%s", mOrder.getShippingFee());
                name = "运费";
            }
            mFreightView.setText(name);
            tvFreightPrice.setText(shipping);
            String priceString;
            // After a price change, a positive first goods amount is shown as the original beside
            // the current amount. Otherwise only the current amount is shown with two decimals.
            if (mOrder.isPayModify()) {
                if (mOrder.getFirstGoodsAmount() > 0) {
                    priceString = String.format("¥%.2f(原价¥%.2f)", freight, mOrder.getFirstGoodsAmount());
                } else {
                    priceString = "¥" + String.format("%.2f", freight);
                }
            } else {
                priceString = "¥" + String.format("%.2f", freight);
            }
            mGoodPrice.setText(priceString);
            // The total is parsed from the order amount string and shown with two decimals in the
            // accent color.
            Spanned spanned = StringUtil.formatColor("¥" + String.format("%.2f", Double.parseDouble(mOrder.getOrderAmount())), new int[]{getResources().getColor(R.color.text_color_FF682F)});
            mTotalPrice.setText(spanned);
        }

        // The part-shipped tag and the ERP list are refreshed on every load, independent of the
        // goods rows.
        if (mOrder.getIsPartShip()) {
            partShip.setVisibility(View.VISIBLE);
        } else {
            partShip.setVisibility(View.GONE);
        }
        // The ERP list appears only when partShipGoods has items.
        if (!ArrayUtil.isEmpty(mOrder.partShipGoods)) {
            mErpLayout.setVisibility(View.VISIBLE);//ERP代发列表
            mErpGoodsAdapter.setNewData(mOrder.partShipGoods);
        } else {
            mErpLayout.setVisibility(View.GONE);
        }

        // The exchange tag is shown only for barter orders.
        if (mOrder.barterOrder) {
            findViewById(R.id.tv_purchase_exchange).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_purchase_exchange).setVisibility(View.GONE);
        }
        // Wired to the text-based listener, so a tap acts only if its label matches a branch
        // there.
        findViewById(R.id.tv_purchase_exchange).setOnClickListener(listener);
    }

    /**
     * Asks command 21098 whether this buyer may open arbitration for the order. On true it opens
     * the arbitration screen with type 2 and the order, return, buyer and store ids. A false
     * result or an error shows the server message; a missing key does nothing.
     */
    private void setArbitrationPermissions(Order order) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createServerValue21098(user, order.getOrderId()));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> resultMap = response.get();
                    // The permission result is read as a Boolean under the command number.
                    if (resultMap.containsKey("21098")) {
                        Boolean isAdd = (Boolean) resultMap.get("21098");
                        if (isAdd != null && isAdd) {
                            // The last two arguments are fixed values passed through to the
                            // arbitration screen.
                            Intent intent = ArbitrationMerchantsActivity.getMerchanInten(BuyerOrderDetailActivity.this,
                                    2, order.getOrderId(), order.returnOrderID, order.getUserId(), order.getStoreId(),
                                    "", "activityType");
                            startActivity(intent);
                        } else {
                            PPToast.show(response.getErrorMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据订单的状态获取相应的文字颜色
     *
     * @param status 状态码
     */
    private int getStatusColor(int status) {
        // Maps a status code to a color resource. For example, 40 gets one success color, 42 to 44
        // share another, 100 uses the red resource, and the pending codes share the bottom-bar
        // color.
        int res = R.color.text_color_999999;
        // Codes not listed, such as 0, fall through to the default resource.
        switch (status) {
            case 40:  //成功
                return R.color.text_color_69B912;
            case 42:  //交易成功，已经评价
            case 43:
            case 44:
                return R.color.green;
            case 100:  //已拒绝
                return R.color.red_color;
            case 11:  //待付款
            case 30:  //待收货
            case 20:  //待发货
            case 41:
            case 60:  //已解冻
            case 50: //待评价
                return R.color.bottom_bar_text_color;
            default:
                break;
        }
        return res;
    }
}
