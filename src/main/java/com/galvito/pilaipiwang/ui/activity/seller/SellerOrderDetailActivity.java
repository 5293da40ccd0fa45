/*
 * Shows one order from the seller's side and drives the actions a seller can take on it. onCreate
 * binds the views once. Every onResume then fetches the order by id, and each response fans out
 * into setValue and several follow-up requests. setValue fills the text and picks which buttons
 * appear and what they say from the numeric status. Those button labels are also commands:
 * OnStatusListener dispatches status-button clicks by comparing the clicked view's text, while
 * fixed views go to the activity's own onClick. Two countdowns read the shared mOrder state: a
 * Handler loop that ticks once a second for unpaid and shipped orders, and a PPSafeCountDownTimer
 * for the delivery deadline. Most actions that change the order end by calling loadOrderDetail
 * again, so the whole view is rebuilt from fresh server data.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.model.IsUslectReplacementBean;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectRefundDetailActivity;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.order.OrderAmount;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.model.team.GroupItem;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.changeorder.ChangeOrderGoodsActivity;
import com.galvito.pilaipiwang.ui.activity.seller.changeorder.ChangeOrderGoodsLogActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.UpdatePlaceReceiptActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.arbitration.OrderDiscountListAdapter;
import com.galvito.pilaipiwang.ui.adapter.refund.ErpGoodsAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.OrderReturnDialog;
import com.galvito.pilaipiwang.ui.dialog.order.SellerOrderRadiusDialog;
import com.galvito.pilaipiwang.ui.dialog.order.UpdatePriceFreightDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.order.unpack.model.OrderManager;
import com.sydato.app.biz.order.unpack.model.ReceiverPhoneNumberModel;
import com.sydato.app.biz.order.unpack.net.OrderApi;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.lib.common.PPContext;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.ClipboardUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.manager.CacheMembersLevelManager;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.PanicCounterUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Seller-side order detail screen, and also the click listener for the fixed views wired in
 * initViews. The order being shown lives in mOrder, which is replaced on every successful detail
 * load, and mOrderId, which every request reads and which must be set before onResume runs.
 */
public class SellerOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys, written by the getIntent factories below and read back in onCreate. A
     * caller can pass an id alone, a whole Order, or an id plus the from-refund flag.
     */
    private static final String BUYER_ORDER_ID = "orderId";
    private static final String BUYER_ORDER = "buyer_order";
    private static final String IS_FROM_REFUND = "is_from_refund";
    private PUIMultiStatesLayout multiStatesLayout;

    private TextView mStatsuView;
    private TextView mBuyerAddress;
    private TextView copyAddress;
    private TextView mBuyerPhone;
    private TextView mBuyerViewPhoneNum;
    private TextView mBuyerName;
    private TextView mBuyerMessage;
    private TextView mGoodPrice;
    private TextView mOrderDetailDownTime;
    private TextView mOrdertailCode;
    private TextView mPaymentName;
    private TextView mStoreName;
    private LinearLayout mErpLayout;
    private TextView mLogisticsStatus;
    private TextView mTotalString;
    private TextView modify_freightage;
    private TextView tvModifyAddress;
    private TextView mCommissionStatus;
    private TextView mCommissionRate;
    private TextView mTradeCommission;
    private View mCommissionInfo;
    private Topbar mTopBar;
    private View mLogisticsLayout;
    private PUIRoundTextView mReplacementText;
    private TextView mClearLogisticsTv;
    private RelativeLayout mViewExpressInfo;
    private ConstraintLayout mViewPackageInfo;
    private TextView tvDetailIm;
    private TextView tvDetailRefund;
    private PUIRoundTextView mPartShip;
    private TextView mChangeOrderGoodsLogTv;
    private TextView mChangeOrderGoodsTv;

    private LinearLayout mLLUserRemark;
    private TextView mTvUserRemark;

    private RelativeLayout stepLayout;
    private TextView stepText;
    private TextView stepTime;

    private TextView mTime;
    private ImageView userIdentify;
    private View mTimeLayout;
    private PUIRoundTextView mTvPrompt;
    /**
     * The last order received from the server, or the one passed in the intent until the first
     * load returns. Click handlers check it for null before using it, so clicks before the first
     * load do nothing.
     */
    private Order mOrder;
    /**
     * Id used by every request on this screen. When an Order object was passed in, onCreate
     * overwrites this with that order's id.
     */
    private String mOrderId;
    private TextView mViewRefund;
    private TextView mTotalPrice;
    /**
     * One shared instance handles the three status buttons and the secondary links (freight,
     * refund view, change goods, refund record, clear logistics, package info). It routes by view
     * id first and then by label text.
     */
    private OnStatusListener listener=new OnStatusListener();
    private TextView mUbsidies;
    private View mOptionStatusView;
    private TextView mOrderStatus1;
    private TextView mOrderStatus2;
    private TextView mOrderStatus3;
    private TextView mNumberView;
    private LinearLayout mGoodsLayout;
    private PUISpanTextView mDeliverTimeoutTv;
    private TextView mFreightView;
    private View mDeliverTimeoutContainer;
    private View mPipiSendView;
    private View mPipiSendBg;
    private View mPipiAddrLayout;
    private TextView mPipiHintView;//说明
    private ErpGoodsAdapter mErpGoodsAdapter;
    private RecyclerView mRecycleView;
    private TextView mPipiCall;//客服
    private PPRequest mPPRequest;
    private PPSafeCountDownTimer mCountDownTimer;
    private TextView pipiDescText;
    private TextView btnReturn;
    private TextView tvFreightPrice;
    private ImageView pickingStatus;
    private TextView mOrderTagDesc;
    private ImageView ivStoreLevel;
    private TextView tvOpinion;
    private RelativeLayout mrlGoldTotal;

    private TextView mTvModifyAddress;
    /**
     * Set from the parsed status inside setValue. The ticking Handler reads it on each message to
     * choose which countdown to run, so it must be assigned before loadTime starts the loop.
     */
    private int mCurrentStatus;//当前订单状态
    /**
     * Day, hour, minute and second parts of mGoodssoldOut, recomputed on every tick of the
     * shipped-order countdown and read only inside that tick.
     */
    private long mDay;
    private long mHour;
    private long mMin;
    private long mSec;
    private TextView mTvRefundRecord;
    /**
     * Counted in seconds, not milliseconds. loadTime derives it from server-time arithmetic, and
     * the Handler subtracts one for each one-second message.
     */
    private long mGoodssoldOut;//确认收货剩余时间
    /**
     * True between onResume and onPause; onDestroy also clears it.
     */
    private boolean isResume;
    private String replacementId;
    /**
     * What-code of the one-second tick message. Only this code is checked in handleMessage and
     * passed to removeMessages.
     */
    private final static int UPDATE_COUNT_TIME_ORDER = 1;
    private final static int LIVE_UPDATE_COUNT_TIME_ORDER = 2;
    /**
     * Request codes for startActivityForResult. REQUEST_CODE_UPDATE has the same value as
     * UPDATE_COUNT_TIME_ORDER, but the two never mix: one goes to activity results, the other to
     * Handler messages. onActivityResult acts only on codes 3 and 4.
     */
    private final static int REQUEST_CODE_UPDATE = 1;
    private final static int REQUEST_CODE_UPDATE_ADDRESS = 3;
    private final static int REQUEST_CODE_UPDATE_ORDER_TAG = 4;
    private TextView mOrderTime;
    /**
     * Seconds left before an unpaid order (status 11) is cancelled. loadTime seeds it from the
     * order's countdown field.
     */
    private long countTime;

    /**
     * 生成计時器
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each UPDATE_COUNT_TIME_ORDER message stands for one second. The loop keeps going
            // only because each tick posts the next one with a one-second delay, so removing the
            // pending message, as onDestroy does, stops it. A status other than 11 or 30 takes the
            // message and posts nothing, which ends the loop.
            if (msg.what == UPDATE_COUNT_TIME_ORDER) {
                // Unpaid order: countTime counts down in whole seconds. When it reaches zero the
                // banner shows the closed text and the option row is hidden; the server is not
                // contacted.
                if (mCurrentStatus == 11) {
                    countTime--;
                    if (countTime == 0) {
                        closeOrder("订单已被关闭");
                        handler.removeMessages(UPDATE_COUNT_TIME_ORDER);
                    } else {
                        // formatLongToTimeStr receives milliseconds, so the seconds are scaled by
                        // 1000; for example, 125 seconds left becomes 125000.
                        long countDownTime = countTime * 1000;
                        mOrderTime.setText(StringUtil.formatColor("订单将在[" + StringUtil.formatLongToTimeStr(Long.valueOf(countDownTime)) + "]后自动取消，请尽快支付哦",
                                new int[]{getResources().getColor(R.color.color_FF2727)}));
                        handler.sendEmptyMessageDelayed(UPDATE_COUNT_TIME_ORDER, 1 * 1000);
                    }
                } else if (mCurrentStatus == 30) {
                    // Shipped order: the remaining seconds are split into parts. For 90061
                    // seconds: 90061/86400 gives 1 day; 90061/3600 is 25, and 25%24 gives 1 hour;
                    // 90061/60 is 1501, and 1501%60 gives 1 minute; 90061%60 gives 1 second. The
                    // repeated %60 on the minute and second parts does not change the values.
                    mGoodssoldOut--;
                    mDay = mGoodssoldOut / 24 / 60 / 60;
                    mHour = (mGoodssoldOut / 60 / 60) % 24;
                    mMin = ((mGoodssoldOut / 60) % 60) % 60;
                    mSec = (((mGoodssoldOut) % 60) % 60) % 60;
                    // Closes as soon as days, hours and minutes are all zero, so the last partial
                    // minute is never counted down on screen; at 59 seconds left the banner
                    // already switches to the timeout text. Returning here skips the re-post,
                    // which ends the loop.
                    if (mDay == 0 && mHour == 0 && mMin == 0) {
                        closeOrder("订单确认收货已超时");
                        handler.removeMessages(UPDATE_COUNT_TIME_ORDER);
                        return false;
                    } else {
                        // Only days, hours and minutes appear, with hours and minutes padded to
                        // two digits. The seconds value is computed but not shown.
                        mOrderTime.setText(StringUtil.formatColor("订单将在[" + mDay + "]天[" + String.format("%02d", mHour) + "]小时[" + String.format("%02d", mMin) + "]分钟" + "后自动确认收货",
                                new int[]{getResources().getColor(R.color.text_color_FF682F)}));
                        handler.sendEmptyMessageDelayed(UPDATE_COUNT_TIME_ORDER, 1 * 1000);
                    }
                    // Java's % keeps the sign, so a remaining time of -61 gives a minute part of
                    // -1 and passes the zero check above. This guard catches such values after a
                    // tick has already been posted, and removeMessages drops that pending tick.
                    if (mGoodssoldOut <= 0) {
                        closeOrder("订单确认收货已超时");
                        handler.removeMessages(UPDATE_COUNT_TIME_ORDER);
                        return false;
                    }
                }
            }
            // Returning false lets the Handler go on to call its own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }

    });

    /** 是否是退货过来的请求 */
    private boolean isFromRefund = false;

    /**
     * Maps the order's operated value to a flag drawable. initViews fills it, and getTagImage
     * reads it, falling back to key 0 for any value not in the map.
     */
    private HashMap<Integer,Integer> mOrderTagMap = new HashMap<>();

    private PanicCounterUtils panicCounter;
    /**
     * Kept as a field so the dialog's own button callbacks can read its amount and code inputs.
     */
    private SellerOrderRadiusDialog orderDialog;
    /**
     * Used only by loadUserIdentifyInfo; other requests go through okGoRequestUtil or mPPRequest.
     */
    private OkGoRequestUtil request = new OkGoRequestUtil();
    /**
     * Fallback amount shown in the refund dialog when the 21099 response has no order_amount, or
     * has no data at all.
     */
    private String money = "0";

    /**
     * Length of the verification-code countdown in seconds; setpanicCounter multiplies it by 1000
     * to get milliseconds.
     */
    private int TIME = 60;

    /**
     * Opens the screen by id only; the order itself is fetched in onResume.
     */
    public static Intent getIntent(Context context,String orderId) {
        Intent intent = new Intent(context, SellerOrderDetailActivity.class);
        intent.putExtra(BUYER_ORDER_ID, orderId);
        return intent;
    }

    /**
     * Passes a serialized Order. onCreate takes the id from it, and onResume still reloads the
     * order from the server.
     */
    public static Intent getIntent(Context context, Order order) {
        Intent intent = new Intent(context, SellerOrderDetailActivity.class);
        intent.putExtra(BUYER_ORDER, order);
        return intent;
    }

    /**
     * Same as the id-only variant, but marks the caller as the refund flow, which suppresses the
     * status actions in setValue.
     */
    public static Intent getIntent(Context context,String orderId,boolean isFromRefund) {
        Intent intent = new Intent(context, SellerOrderDetailActivity.class);
        intent.putExtra(BUYER_ORDER_ID, orderId);
        intent.putExtra(IS_FROM_REFUND, isFromRefund);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Order extra is read first and the id extra second; when an Order is present, its id
        // replaces the id extra below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_order_datail);
        mOrder = (Order) getIntent().getSerializableExtra(BUYER_ORDER);
        mOrderId = getIntent().getStringExtra(BUYER_ORDER_ID);
        isFromRefund = getIntent().getBooleanExtra(IS_FROM_REFUND, false);
        // mServerApi and mPPRequest must exist before onResume, which runs right after onCreate
        // and calls loadOrderDetail.
        mServerApi = new ShopCarServerApi(this);
        mPPRequest = new PPRequest();
        initTopbar();
        initViews();
        if (mOrder != null) {
            mOrderId = mOrder.getOrderId();
        }

        // Login is only prompted, not enforced. onCreate returns normally and onResume still
        // requests the order with whatever getUser returns.
        if (AccountManager.getInstance().getUser() == null) {
            startActivity(NewLoginActivity.getIntent(this));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Reloads on every return to the screen, so changes made in sub-screens such as shipping,
        // refunds or changing goods show up without any result handling.
        loadOrderDetail(mOrderId);
    }

    /**
     * Replaces the countdown banner with a final message and hides the option row. Nothing is sent
     * to the server.
     */
    private void closeOrder(String msg) {
        mOrderTime.setText(msg);
        mOptionStatusView.setVisibility(View.GONE);
    }

    /**
     * False until the first detail response arrives. Only the first load shows the full-screen
     * loading state; later reloads keep the current content visible while waiting.
     */
    private boolean isRequested = false;

    private void loadOrderDetail(final String orderID){

        if (!isRequested) {
            multiStatesLayout.showLoadingLayout();
        }
        mServerApi.getSellerOrderDetail(AccountManager.getInstance().getUser(), orderID ,new ApiListener<Order>() {
            @Override
            public void onResponse(ApiResponse<Order> result) {
                isRequested = true;
                // The content layout is shown first and is replaced by the error layout on
                // failure, so a failed reload hides the order that was already on screen.
                multiStatesLayout.showContentLayout();
                if (result.hasError()) {
                    multiStatesLayout.showErrorLayout();
                } else {
                    Order order = result.get();
                    // A successful response with no order leaves the previous order and views
                    // untouched. setValue must run first: it parses the status into mCurrentStatus
                    // and, for statuses 11 and 30, calls loadTime, whose callback reads that
                    // field.
                    if (order != null) {
                        mOrder = order;
                        setValue();
                        showDeliverTimeoutCountDown();
                        loadUserIdentifyInfo();
                        bindTeamInfo();
                        modifyAddressType();

                    }
                }
            }
        });
    }

    /**
     * Shows the group-buy banner when the order carries team info and hides it otherwise; the team
     * time row is hidden in every case.
     */
    private void bindTeamInfo() {
        this.findViewById(R.id.order_detail_team_info_time).setVisibility(View.GONE);

        GroupItem teamInfo = mOrder.getTeamInfo();
        if (teamInfo == null) {
            this.findViewById(R.id.order_detail_team_info_layout).setVisibility(View.GONE);

        } else {

            this.findViewById(R.id.order_detail_team_info_layout).setVisibility(View.VISIBLE);
            TextView teamText = (TextView) findViewById(R.id.text_order_detail_team_info);
            // Team status 0 means the team is not formed. With order status 0 the banner reads as
            // failed; otherwise it shows how many are missing, for example getLastCount 2 gives
            // "还差 2 人成团". Any other team status is shown as formed, in green.
            if (teamInfo.getTeamStatus() == 0) {
                if (Integer.parseInt(mOrder.getStatus()) == 0) {
                    teamText.setText("拼团失败");
                } else {
                    teamText.setText(String.format("拼团订单，还差 %d 人成团", teamInfo.getLastCount()));
                }
                teamText.setTextColor(getResources().getColor(R.color.text_color_FF2727));

            } else {
                teamText.setText("拼团订单，已成团");
                teamText.setTextColor(getResources().getColor(R.color.text_color_19B360));
            }
        }
    }

    OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    //    是否有身份认证
    private void loadUserIdentifyInfo() {
        // Asks for the buyer's verification status in a single request with command 21025. The
        // response map is keyed by the same string, so create21025 and the lookup below must
        // agree.
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(create21025(mOrder.getUserId()));
        request.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> result) {
                if (!result.hasError()) {
                    HashMap<String, Object> data = result.get();
                    BuyerIdentifyStatus bean = (BuyerIdentifyStatus) data.get("21025");
                    if (bean != null) {
                        // Only status 2 shows the badge. Other statuses never touch the view, so
                        // it keeps the visibility given by the layout.
                        if (bean.getStatus() == 2) {
                            userIdentify.setVisibility(View.VISIBLE);
                            try {
                                // Sizes the badge at 20dp high and scales the width by the image's
                                // aspect ratio; for example, a 60x30 image at h=40px gives w=80px.
                                // An image height of 0 throws ArithmeticException, which the empty
                                // catch absorbs together with any layout-params cast failure,
                                // leaving the badge at its default size.
                                int h = DeviceUtil.dipToPx(PPContext.context, 20.0F);
                                int w = h * bean.getImageWidth() / bean.getImageHeight();
                                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) userIdentify.getLayoutParams();
                                p.width = w;
                                p.height = h;
                                userIdentify.setLayoutParams(p);

                                // The badge bitmap comes from the local image cache by id; if it
                                // is not cached, no image is set.
                                Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(1, bean.getId());
                                if (bitmap != null) {
                                    userIdentify.setImageBitmap(bitmap);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the 21025 request. The command id and the data class tell the response parser to
     * decode the result into BuyerIdentifyStatus. The buyer id is always sent; the token is added
     * only when a user is logged in.
     */
    private ServerValue create21025(String buyerId) {
        User user = AccountManager.getInstance().getUser();
        ServerValue value = new ServerValue();
        value.setCmd("21025");
        value.setDataClass(BuyerIdentifyStatus.class);
        value.addParam("user_id", buyerId);
        if (user != null) {
            value.addParam("token", user.getToken());
        }
        return value;
    }

    /**
     * 加载系统时间
     */
    private void loadTime() {
        // Fetches server time so the countdowns are measured against the server clock and not the
        // device clock. The request result itself is only checked for errors and null; status 11
        // takes its seconds straight from the order, while status 30 computes them from the server
        // fields.
        mServerApi.getOrderSystemTime(new ApiListener<OrderTime>() {
            @Override
            public void onResponse(ApiResponse<OrderTime> result) {
                if (!result.hasError()) {
                    OrderTime orderTime = result.get();
                    if (orderTime != null) {
                        if (mCurrentStatus == 11) {
                            countTime = mOrder.getCountdown();
                            if (countTime == 0) {
                                closeOrder("订单已被关闭");
                            } else {
                                catTime();
                            }
                        }
                        if (mCurrentStatus == 30) {
                            // confirmOvertime 0 means no extension, so remaining = timeout -
                            // (serverTime - shipTime). With timeout 864000, server time 1000000
                            // and ship time 900000, that gives 864000 - 100000 = 764000. If the
                            // elapsed time already exceeds the timeout, the order shows as closed
                            // and no timer starts.
                            if (mOrder.getconfirmOvertime() == 0) {
                                if (orderTime.getServerTime() - mOrder.getShipTime() > orderTime.getOrderShippedTimeout()) {
                                    closeOrder("订单已被关闭");
                                } else {
                                    mGoodssoldOut = orderTime.getOrderShippedTimeout() - (orderTime.getServerTime() - mOrder.getShipTime());
                                    catTime();
                                }
                            } else {
                                // With an extension, the extra time is added before the elapsed
                                // time is subtracted. The result is not range-checked here; a
                                // negative value reaches the Handler and is closed on its first
                                // tick.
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
     * Called from setValue only for synced orders. It asks, through request 52006, whether a
     * replacement exists and keeps replacementId for the replacement button's click. A non-empty
     * id shows the button unless the screen was opened from the refund flow. A response without
     * the 52006 key leaves the button as it was.
     */
    private void isUselectOrder(String orderId) {
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(ShopCarServerApi.createCmd52006(orderId));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> result) {
                if (!result.hasError()) {
                    HashMap<String, Object> data = result.get();
                    if (data.containsKey("52006")) {
                        IsUslectReplacementBean uslectReplacementBean = (IsUslectReplacementBean) data.get("52006");
                        if (uslectReplacementBean != null) {
                            replacementId = uslectReplacementBean.getReplacementId();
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

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the foreground flag; the tick loop and the requests keep running while paused.
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResume = false;
        // Removing the pending tick stops the Handler loop so it cannot update views after
        // destruction. The chat helper, if one was created, and mPPRequest are released
        // afterwards.
        handler.removeMessages(UPDATE_COUNT_TIME_ORDER);
        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        // 停止请求
        if (mPPRequest != null) {
            mPPRequest.cancel();
        }
    }
    /**
     * Starts the one-second loop only if no tick is queued. Every onResume reloads the order and
     * calls loadTime again, and without this check a second loop would make the countdown run at
     * double speed.
     */
    private void catTime() {
        mTimeLayout.setVisibility(View.VISIBLE);
        if (!handler.hasMessages(UPDATE_COUNT_TIME_ORDER)) {
            handler.sendEmptyMessage(UPDATE_COUNT_TIME_ORDER);
        }
    }


    /**
     * 显示物流信息
     */
    private void logisticsInfo() {
        // Single-shipment view: carrier name in the status line and the tracking number in the
        // time line.
        mViewExpressInfo.setVisibility(View.VISIBLE);
        mViewPackageInfo.setVisibility(View.GONE);
        mLogisticsStatus.setText(mOrder.getInvoiceName());
        mTime.setText("单号:"+mOrder.getInvoiceNo());
    }

    /**
     * 显示包裹信息
     */
    private void packageInfo() {
        // Multi-package view shows only the package count; tapping it opens the package detail
        // route through OnStatusListener.
        mViewExpressInfo.setVisibility(View.GONE);
        mViewPackageInfo.setVisibility(View.VISIBLE);
        mTvPackageCount.setText(String.format("共%s个包裹", mOrder.getPackageCount()));
    }

    private TextView mPipiAddrText;
    private RecyclerView rvDiscountList;
    private OrderDiscountListAdapter mOrderDiscountListAdapter;

    /**
     * Binds every view once and sets default visibilities, most of which setValue later overrides
     * per order. Fixed actions go to this activity's onClick; label-driven and secondary actions
     * go to the shared OnStatusListener.
     */
    private void initViews() {
        findViewById(R.id.copy_order).setOnClickListener(this);
        mCommissionStatus = (TextView) findViewById(R.id.tv_commissionStatus);
        mCommissionRate= (TextView) findViewById(R.id.tv_commissionRate);
        mTradeCommission= (TextView) findViewById(R.id.tv_tradeCommission);
        mCommissionInfo=findViewById(R.id.ll_commission_info);
        multiStatesLayout = findViewById(R.id.multistatus_layout);
        btnReturn=findViewById(R.id.sales_return);
        copyAddress = (TextView) findViewById(R.id.copy_address);
        copyAddress.setOnClickListener(this);
        mTimeLayout = findViewById(R.id.order_datail_time_layout);
        modify_freightage = (TextView) findViewById(R.id.modify_freightage);
        mOrderTime=findViewById(R.id.order_detail_time);
        mViewRefund = (TextView) findViewById(R.id.view_refund);
        mTotalPrice = (TextView) findViewById(R.id.order_detail_price);
        mUbsidies = (TextView) findViewById(R.id.tv_pipi_order_preferential_ubsidies);
        mOptionStatusView = findViewById(R.id.item_sales_order_option_layout);
        mTvPrompt =  findViewById(R.id.tv_prompt);
        mTvPrompt.setVisibility(View.GONE);
        mOrderStatus1 = (TextView) findViewById(R.id.item_sales_order_status_1);
        mOrderStatus2 = (TextView) findViewById(R.id.item_sales_order_status_2);
        mOrderStatus3 = (TextView) findViewById(R.id.item_sales_order_status_3);
        mNumberView = (TextView) findViewById(R.id.order_detail_number);
        mLogisticsLayout = findViewById(R.id.logistics_layout);
        mBuyerAddress = (TextView) findViewById(R.id.order_detail_buyer_address_desc);
        mBuyerPhone = (TextView) findViewById(R.id.order_detail_buyer_phone);
        mBuyerName = (TextView) findViewById(R.id.order_detail_buyer_name);
        mBuyerViewPhoneNum = findViewById(R.id.tv_view_phone_number);
        mBuyerViewPhoneNum.setOnClickListener(this);
        mBuyerMessage = (TextView) findViewById(R.id.order_detail_buyer_message);
        mPaymentName = (TextView) findViewById(R.id.tv_payment_name);
        mOrderDetailDownTime = (TextView) findViewById(R.id.order_detail_down_time);
        mOrdertailCode = (TextView) findViewById(R.id.order_detail_code);
        mStatsuView = (TextView) findViewById(R.id.order_detail_status);
        mGoodsLayout = (LinearLayout) findViewById(R.id.order_detail_goods_layout);
        mFreightView = (TextView) findViewById(R.id.order_detail_freight);
        mStoreName = (TextView) findViewById(R.id.order_detail_store_name);
        mLogisticsStatus = (TextView) findViewById(R.id.order_detail_express_status);
        mTime = (TextView) findViewById(R.id.order_detail_express_time);
        mPipiSendView = findViewById(R.id.pipi_daifa_order_layout);
        tvFreightPrice=findViewById(R.id.tv_order_detail_freight_price);
        pickingStatus=findViewById(R.id.order_update_picking_status);
        mOrderTagDesc=findViewById(R.id.tv_order_tag_desc);
        mOrderTagDesc.setVisibility(View.GONE);
        mDeliverTimeoutContainer = findViewById(R.id.fl_deliver_timeout_container);
        mDeliverTimeoutTv = findViewById(R.id.tv_deliver_timeout);
        userIdentify = findViewById(R.id.seller_order_detail_user_identify);
        ivStoreLevel = findViewById(R.id.iv_store_level);

        // The team banner starts hidden until bindTeamInfo sees team info.
        findViewById(R.id.order_detail_team_info_layout).setVisibility(View.GONE);
        mPipiSendView.setVisibility(View.GONE);
        mPipiSendBg = findViewById(R.id.pipi_send_bg);
        mPipiSendBg.setVisibility(View.GONE);
        mPipiAddrLayout = findViewById(R.id.pipi_send_addr_layout);
        mPipiAddrText = (TextView) findViewById(R.id.pipi_send_addr);
        mPipiCall = (TextView) findViewById(R.id.order_hint_pipi_server);
        mPipiCall.setOnClickListener(this);
        mPipiHintView = (TextView) findViewById(R.id.order_hint_pipi_text);
        stepLayout = findViewById(R.id.step_layout);
        stepText = findViewById(R.id.step_text);
        stepTime = findViewById(R.id.step_time);
        pipiDescText=findViewById(R.id.order_pipi_desc_text);
        mGoodPrice = (TextView) findViewById(R.id.good_detail_price);

        ((TextView)findViewById(R.id.logistics_info_lable)).setText("发货信息");
        findViewById(R.id.logistics_info_layout).setOnClickListener(this);
        tvModifyAddress = (TextView) findViewById(R.id.tv_modify_receive_address);
        tvModifyAddress.setOnClickListener(this);
        tvModifyAddress.setVisibility(View.GONE);

        mTotalString = (TextView) findViewById(R.id.total_string);
        mrlGoldTotal = (RelativeLayout) findViewById(R.id.rl_gold_total);
        // The total row starts visible under the received-amount label; initGoodsViews relabels it
        // for the commission statuses.
        mrlGoldTotal.setVisibility(View.VISIBLE);
        mTotalString.setText("实收款");
        findViewById(R.id.order_detail_store_phone).setOnClickListener(this);
        findViewById(R.id.order_detail_store_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.order_detail_store_message).setOnClickListener(this);
        findViewById(R.id.iv_copy).setOnClickListener(this);
        mLogisticsLayout.setOnClickListener(this);
        mOrderStatus1.setOnClickListener(listener);
        mOrderStatus2.setOnClickListener(listener);
        mOrderStatus3.setOnClickListener(listener);
        modify_freightage.setOnClickListener(listener);
        mViewRefund.setOnClickListener(listener);
        mTvModifyAddress=findViewById(R.id.order_detail_modify_address);
        mTvModifyAddress.setVisibility(View.GONE);

        // The flag icon is always shown and opens the tag editor; its image is chosen per order in
        // setValue.
        pickingStatus.setVisibility(View.VISIBLE);
        pickingStatus.setOnClickListener(this);

        mReplacementText = findViewById(R.id.pui_replacement);
        mReplacementText.setVisibility(View.GONE);
        mReplacementText.setOnClickListener(this);
        mPartShip=findViewById(R.id.tv_part_ship);
        mLLUserRemark = findViewById(R.id.ll_user_remark);
        mTvUserRemark = findViewById(R.id.tv_user_remark);


        // Tag drawables by operated value, keys 0 to 6. Key 0 is the unselected flag and also the
        // fallback in getTagImage.
        mOrderTagMap.put(0,R.drawable.icon_order_flag_unselect);
        mOrderTagMap.put(2,R.drawable.icon_order_flag_gray);
        mOrderTagMap.put(1,R.drawable.icon_order_flag_red);
        mOrderTagMap.put(3,R.drawable.icon_order_flag_yellow);
        mOrderTagMap.put(4,R.drawable.icon_order_flag_green);
        mOrderTagMap.put(5,R.drawable.icon_order_flag_blue);
        mOrderTagMap.put(6,R.drawable.icon_order_flag_pink);

        tvOpinion=findViewById(R.id.tv_pipi_order_opinion);
        // The notice starts hidden and is shown by setValue when isShowReasonRefund is true;
        // tapping it opens a help page through onClick.
        CharSequence charSet = StringUtil.formatColor("好货网是专业批发平台，当前采购订单属于商业贸易行为，不支持7天无理由退货。[详细规则]",
                new String[]{"#4A90E2"});
        tvOpinion.setText(charSet);
        tvOpinion.setOnClickListener(this);
        tvOpinion.setVisibility(View.GONE);

        mClearLogisticsTv=findViewById(R.id.tv_clear_logistics);
        mClearLogisticsTv.setOnClickListener(listener);
        mClearLogisticsTv.setVisibility(View.GONE);

        tvDetailIm=findViewById(R.id.tv_seller_buyer_order_detail_im);
        tvDetailIm.setVisibility(View.GONE);
        tvDetailRefund=findViewById(R.id.tv_seller_buyer_order_detail_arbitration);
        tvDetailRefund.setVisibility(View.GONE);
        tvDetailRefund.setOnClickListener(listener);


        // Recycler for part-shipped goods; setValue shows its container only when the order lists
        // such goods.
        mRecycleView = findViewById(R.id.recycle_view);
        mErpLayout=findViewById(R.id.ll_erp_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(layoutManager);
        mErpGoodsAdapter = new ErpGoodsAdapter();
        mRecycleView.setAdapter(mErpGoodsAdapter);
        mViewExpressInfo = findViewById(R.id.view_express_info);
        mViewPackageInfo = findViewById(R.id.view_package_info);
        mTvPackageCount = findViewById(R.id.tv_package_count);
        // The package summary goes to the shared listener, which opens the unpack detail route
        // with user type 1.
        mViewPackageInfo.setOnClickListener(listener);

        mChangeOrderGoodsLogTv = findViewById(R.id.tv_change_order_goods_log);
        mChangeOrderGoodsTv = findViewById(R.id.tv_change_order_goods);

        mChangeOrderGoodsLogTv.setOnClickListener(listener);
        mChangeOrderGoodsTv.setOnClickListener(listener);

        mTvRefundRecord = findViewById(R.id.tv_refund_record);
        mTvRefundRecord.setOnClickListener(listener);

        // Discount lines. The adapter receives new data only when the list is non-empty, so a
        // reload with no discounts keeps the rows from the previous load.
        rvDiscountList = findViewById(R.id.rv_discount_list);
        rvDiscountList.setLayoutManager(new LinearLayoutManager(this));
        mOrderDiscountListAdapter = new OrderDiscountListAdapter();
        rvDiscountList.setAdapter(mOrderDiscountListAdapter);

    }
    private ShopCarServerApi mServerApi;

    private TextView mTvPackageCount;

    /**
     * Rebuilds the detail view from mOrder. The three option buttons and the freight link are
     * reset to hidden before status handling, so a reload with a different status keeps nothing
     * from the previous one. The status is parsed into mCurrentStatus, and the switch on it sets
     * which option buttons show and with which label. OnStatusListener later matches those exact
     * labels.
     */
    private void setValue(){
        if (mOrder == null) {
            return;
        }
        if (mOrder.isShowReasonRefund()){
            tvOpinion.setVisibility(View.VISIBLE);
        }else {
            tvOpinion.setVisibility(View.GONE);
        }


        if(mOrder.getViewAftersaleButton()){
            mTvRefundRecord.setVisibility(View.VISIBLE);
        }else {
            mTvRefundRecord.setVisibility(View.GONE);
        }

        mOrdertailCode.setText(mOrder.getOrderSn());
        mOrderDetailDownTime.setText(mOrder.getAddTimeStr());
        mBuyerMessage.setText(mOrder.getPostscript());
        mPaymentName.setText(mOrder.getPaymentName());

        // The drop-ship hint is cleared when there is no drop-ship data or no tips, so a reload
        // never keeps old text.
        Order.Daifa daifa = mOrder.getDaifa();
        if (daifa != null) {
            String tipsString = daifa.getTips();
            if (TextUtils.isEmpty(tipsString)) {
                mPipiHintView.setText("");
            }else {
                mPipiHintView.setText(tipsString);
            }
        }else {
            mPipiHintView.setText("");
        }

        // For drop-ship orders whose package was checked, the receiver block is replaced by a red
        // warning and the name, phone and copy action are hidden. Otherwise the address is the
        // region name followed directly by the street address.
        if (mOrder.isDaifa() && mOrder.isCheckPackge()) {
            mBuyerAddress.setText("此订单由好货网代发货处理，请勿私下发货给买家");
            mBuyerAddress.setTextColor(getResources().getColor(R.color.red_color));
            mBuyerName.setVisibility(View.GONE);
            mBuyerPhone.setVisibility(View.GONE);
            copyAddress.setVisibility(View.GONE);
        } else {
            mBuyerName.setText(mOrder.getConsignee());
            mBuyerPhone.setText(mOrder.getPhoneMob());
            mBuyerName.setVisibility(View.VISIBLE);
            mBuyerPhone.setVisibility(View.VISIBLE);
            copyAddress.setVisibility(View.VISIBLE);
            mBuyerAddress.setText(mOrder.getRegionName() + mOrder.getAddress());
            mBuyerAddress.setTextColor(getResources().getColor(R.color.text_color_999999));
        }

        Order.OrderCommissionInfo orderCommissionInfo = mOrder.getOrderCommissionInfo();
        // The commission block appears only when the commission status is non-empty. The trade
        // commission is concatenated with an empty string, so any number or null becomes text.
        // Only that appended part is painted red, using the span from start to end.
        if (orderCommissionInfo == null || orderCommissionInfo.getCommissionStatus() == null || orderCommissionInfo.getCommissionStatus().isEmpty()) {
            mCommissionInfo.setVisibility(View.GONE);
        } else {
            mCommissionInfo.setVisibility(View.VISIBLE);
            mCommissionStatus.setText("支付状态: " + orderCommissionInfo.getCommissionStatus());
            mCommissionRate.setText("佣金比例: " + orderCommissionInfo.getCommissionRate());
            try {
                String strCommission = orderCommissionInfo.getTradeCommission() + "";
                SpannableStringBuilder ssb = new SpannableStringBuilder("实付佣金: ");
                int start = ssb.length();
                ssb.append(strCommission);
                int end = ssb.length();
                ssb.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTradeCommission.setText(ssb);
            } catch (Exception e) {
            }
        }
        // More than one package shows the package summary. Otherwise the tracking view shows only
        // when an invoice number exists, and the whole logistics block is hidden when it does not.
        if (mOrder.getPackageCount() > 1) {
            mLogisticsLayout.setVisibility(View.VISIBLE);
            packageInfo();
        } else {
            if (mOrder.getInvoiceNo() != null && mOrder.getInvoiceNo().length() > 0) {
                mLogisticsLayout.setVisibility(View.VISIBLE);
                logisticsInfo();
            } else {
                mLogisticsLayout.setVisibility(View.GONE);
            }

        }
        modify_freightage.setVisibility(View.GONE);
        mOrderStatus1.setVisibility(View.GONE);
        mOrderStatus2.setVisibility(View.GONE);
        mOrderStatus3.setVisibility(View.GONE);

        mStatsuView.setText(mOrder.statusString);
        // The status must be a numeric string; a non-numeric value throws here, after the blocks
        // above are already filled.
        int status = Integer.parseInt(mOrder.getStatus());
        mCurrentStatus=status;
        int color = getStatusColor(status);
        mStatsuView.setTextColor(getResources().getColor(color));
        // An unknown operated value maps to the unselected flag through getTagImage.
        pickingStatus.setImageResource(getTagImage(mOrder.getOperated()));

        String releaseName =mOrder.getRemark();
        if (!TextUtils.isEmpty(releaseName)){
            mOrderTagDesc.setVisibility(View.VISIBLE);
            mOrderTagDesc.setText(String.format("备注：%s",releaseName));
        }else {
            mOrderTagDesc.setVisibility(View.GONE);
        }
        if (mOrder.isUSelectSync()){
            isUselectOrder(mOrderId);
        }

        // The lock description is set here; setOrderLockingPrompt decides later whether it is
        // visible.
        mTvPrompt.setText(mOrder.getOrderLockingDesc());

        if (!ArrayUtil.isEmpty(mOrder.getOrderDiscountList())){
            mOrderDiscountListAdapter.setNewData(mOrder.getOrderDiscountList());
        }

        // The drop-ship section with its customer-service link appears only when the order asks
        // for the hint. tips2 replaces the default description when it is non-empty.
        if (mOrder.isShowPipiHint()) {
            mPipiSendView.setVisibility(View.VISIBLE);
            mPipiSendBg.setVisibility(View.VISIBLE);
            pipiDescText.setText("下方显示当前订单代发状态");

            if (mOrder.getDaifa() != null && !StringUtil.isEmpty(mOrder.getDaifa().getTips2())){
                pipiDescText.setText(mOrder.getDaifa().getTips2());
            }

            if (mOrder.getDaifa() != null) {
                mOrder.getDaifa().getShippingAddr();
            }
            // The step row appears only when a drop-ship status string exists and a record is
            // present. The switch hides the address row for statuses 1 to 3 and leaves it
            // unchanged for other values.
            if (mOrder.getDaifa() != null && !StringUtil.isEmpty(mOrder.getDaifa().getStatus())) {
                int daifaStatus = Integer.parseInt(mOrder.getDaifa().getStatus());
                // Tapping the step row only reports the click to analytics.
                stepLayout.setOnClickListener(v -> {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                //1：待代发 2： 代发中 3 ：已发货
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
                    default:
                        break;
                }
                if (mOrder.getDaifa().getDaifaRecord() != null) {
                    stepLayout.setVisibility(View.VISIBLE);
                    stepText.setText(mOrder.getDaifa().getDaifaRecord().getText());
                    stepTime.setText(mOrder.getDaifa().getDaifaRecord().getDate());
                } else {
                    stepLayout.setVisibility(View.GONE);
                }

            }
        } else {
            mPipiSendView.setVisibility(View.GONE);
            mPipiSendBg.setVisibility(View.GONE);
        }

        // 显示状态下面3个按键布局
        mOptionStatusView.setVisibility(View.GONE);

        // From the refund flow there are no status actions, and the refund link and return button
        // below are not evaluated either.
        if (isFromRefund) {
            mOptionStatusView.setVisibility(View.GONE);
        } else {
            switch (status) {
                // Status 0 offers only "删除订单" in the middle slot. setOrderLockingPrompt runs first
                // and decides whether the row shows at all: a locked order shows its lock prompt
                // instead of the buttons.
                case 0:
                    setOrderLockingPrompt();
                    mOrderStatus1.setVisibility(View.GONE);
                    mOrderStatus2.setVisibility(View.VISIBLE);
                    mOrderStatus3.setVisibility(View.GONE);
                    mOrderStatus2.setText("删除订单");
                    break;
                // Status 11 is the unpaid state, as the cancellation countdown text shows. "修改价格"
                // appears only when the order is unpaid and not synced, and loadTime then starts
                // the payment countdown.
                case 11:
                    setOrderLockingPrompt();
                    mOrderStatus3.setVisibility(View.VISIBLE);
                    mOrderStatus3.setText("修改价格");
                    if (mOrder.isPayed()) {
                        mOrderStatus3.setVisibility(View.GONE);
                    } else if (mOrder.isUSelectSync()){
                        mOrderStatus3.setVisibility(View.GONE);
                    } else {
                        mOrderStatus3.setVisibility(View.VISIBLE);
                    }
                    loadTime();
                    break;
                case 20://待发货
                    // Address editing starts visible and is narrowed below. For orders the seller
                    // ships: an unformed team (team status 0) hides the row; splitting is offered
                    // when the server allows it; "发货" and address editing appear only for
                    // single-package orders that are not synced; clear-logistics appears for
                    // printed orders.
                    tvModifyAddress.setVisibility(View.VISIBLE);
                    if (!mOrder.isDaifa()) {
                        GroupItem groupItem = mOrder.getTeamInfo();
                        if (groupItem == null) {
                            setOrderLockingPrompt();
                        } else {
                            if (groupItem.getTeamStatus() == 0) {
                                mOptionStatusView.setVisibility(View.GONE);
                                tvModifyAddress.setVisibility(View.GONE);
                            } else {
                                setOrderLockingPrompt();
                                tvModifyAddress.setVisibility(View.VISIBLE);
                            }
                        }
                        if(mOrder.getCanSplitPackage()){
                            mOrderStatus2.setVisibility(View.VISIBLE);
                            mOrderStatus2.setText("拆分包裹");
                        }else{
                            mOrderStatus2.setVisibility(View.GONE);
                        }

                        if (mOrder.isUSelectSync()) {
                            mOrderStatus3.setVisibility(View.GONE);
                            tvModifyAddress.setVisibility(View.GONE);
                        }else if (mOrder.getPackageCount() > 1) {
                            mOrderStatus3.setVisibility(View.GONE);
                            tvModifyAddress.setVisibility(View.GONE);
                        } else {
                            mOrderStatus3.setVisibility(View.VISIBLE);
                            tvModifyAddress.setVisibility(View.VISIBLE);
                            mOrderStatus3.setText("发货");
                        }
                        if(mOrder.isPrintOrder()){
                            mClearLogisticsTv.setVisibility(View.VISIBLE);
                        }else {
                            mClearLogisticsTv.setVisibility(View.GONE );
                        }
                    } else {
                        // Drop-ship orders awaiting shipment get only "订单跟踪", and only once a
                        // drop-ship record exists; otherwise the row stays hidden.
                        if(isShowDaifaShipping(mOrder)) {
                            setOrderLockingPrompt();
                            mOrderStatus3.setVisibility(View.VISIBLE);
                            mOrderStatus3.setText("订单跟踪");
                        }
                    }
                    break;
                case 30://待收货
                    // Status 30: "订单跟踪" in the middle slot for single-package orders that are not
                    // synced, and "提醒收货" for orders that are not synced. The freight link needs
                    // invoiceAlter below 2 (so 0 or 1) and a self-shipped, single-package order
                    // that is not synced. loadTime then starts the confirm-receipt countdown.
                    setOrderLockingPrompt();
                    if (mOrder.getPackageCount() > 1 || mOrder.isUSelectSync()) {
                        mOrderStatus2.setVisibility(View.GONE);
                    } else {
                        mOrderStatus2.setVisibility(View.VISIBLE);
                        mOrderStatus2.setText("订单跟踪");
                    }
                    if (mOrder.isUSelectSync()) {
                        mOrderStatus3.setVisibility(View.GONE);
                    } else {
                        mOrderStatus3.setVisibility(View.VISIBLE);
                        mOrderStatus3.setText("提醒收货");
                    }
                    if(Integer.parseInt(mOrder.getInvoiceAlter())<2){
                        if (mOrder.isDaifa()) {
                            modify_freightage.setVisibility(View.GONE);
                        } else {
                            if (mOrder.getPackageCount() > 1) {
                                modify_freightage.setVisibility(View.GONE);
                            } else {
                                if (mOrder.isUSelectSync()) {
                                    modify_freightage.setVisibility(View.GONE);
                                } else {
                                    modify_freightage.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    loadTime();

                    break;
                case 40://已完成
                    // Status 40 hides the row but can still label the third button "售后退款" when the
                    // status text is the completed text and the after-sale flag allows it. The
                    // canReturn block below can make the row visible again.
                    mOptionStatusView.setVisibility(View.GONE);
                    if (mOrder.statusString.equals("已完成") && mOrder.isApplyAftersaleLimit()) {
                        mOrderStatus3.setVisibility(View.VISIBLE);
                        mOrderStatus3.setText("售后退款");
                    } else {
                        mOrderStatus3.setVisibility(View.GONE);
                    }
                    break;
                case 42://待缴佣金(线下交易)
                    // Status 42 shows only "上传凭证", and OnStatusListener does nothing for that
                    // label.
                    mOptionStatusView.setVisibility(View.VISIBLE);
                    mOrderStatus1.setVisibility(View.GONE);
                    mOrderStatus2.setVisibility(View.GONE);
                    mOrderStatus3.setVisibility(View.VISIBLE);
                    mOrderStatus3.setText("上传凭证");
                    break;
                case 43:
                case 44:
                case 100:
                    // Statuses 43, 44 and 100 show no actions.
                    mOptionStatusView.setVisibility(View.GONE);
                    break;
                default:
                    mOptionStatusView.setVisibility(View.GONE);
                    break;

            }

            // The refund link appears only for a positive numeric return order id; a non-numeric
            // id throws here.
            if (!StringUtil.isEmpty(mOrder.returnOrderID) && Integer.parseInt(mOrder.returnOrderID) > 0) {
                mViewRefund.setVisibility(View.VISIBLE);
            } else {
                mViewRefund.setVisibility(View.GONE);
            }
            // When the order allows a return-freight refund, the row is re-evaluated through
            // setOrderLockingPrompt even if the status branch hid it. It is hidden again only for
            // an unformed team. The return button itself is hidden for synced orders.
            if (mOrder.canReturn()) {
                if (mOptionStatusView.getVisibility()==View.GONE){
                    GroupItem groupItem = mOrder.getTeamInfo();
                    setOrderLockingPrompt();
                    if (groupItem != null && groupItem.getTeamStatus() == 0) {
                        mOptionStatusView.setVisibility(View.GONE);
                    }
                }
                if (mOrder.isUSelectSync()) {
                    btnReturn.setVisibility(View.GONE);
                } else {
                    btnReturn.setVisibility(View.VISIBLE);
                    btnReturn.setOnClickListener(this);
                }
            } else{
                btnReturn.setVisibility(View.GONE);
            }
        }

        // Goods are redrawn after status handling; initGoodsViews also fills the buyer, count,
        // freight, goods-amount and total rows.
        initGoodsViews();

        // Both change-goods links start hidden and appear only when the server's button list
        // contains type 8 (the log) or type 7 (the change). A non-empty buttonName replaces the
        // label from the layout.
        mChangeOrderGoodsLogTv.setVisibility(View.GONE);
        mChangeOrderGoodsTv.setVisibility(View.GONE);
        List<Order.DisplayButtonItem> displayButtonList = mOrder.getDisplayButtonList();
        if (displayButtonList != null && displayButtonList.size() > 0){

            for (Order.DisplayButtonItem item : displayButtonList) {
                String buttonName = item.getButtonName();
                if ("8".equals(item.getButtonType())) {
                    mChangeOrderGoodsLogTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(buttonName)) {
                        mChangeOrderGoodsLogTv.setText(buttonName);
                    }
                }else  if ("7".equals(item.getButtonType())) {
                    mChangeOrderGoodsTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(buttonName)) {
                        mChangeOrderGoodsTv.setText(buttonName);
                    }
                }
            }

        }


        if(mOrder.getIsPartShip()){
            mPartShip.setVisibility(View.VISIBLE);
        }else{
            mPartShip.setVisibility(View.GONE);
        }

        // The ERP goods list is shown only when the order lists part-shipped goods.
        if(ArrayUtil.isEmpty(mOrder.partShipGoods)){
            mErpLayout.setVisibility(View.GONE);
        }else{
            mErpLayout.setVisibility(View.VISIBLE);
            mErpGoodsAdapter.setNewData(mOrder.partShipGoods);
        }

        //初始化商家等级
        if(mOrder.isMember()){
            // The level badge is set only for members; nothing here hides it for non-members.
            ivStoreLevel.setVisibility(View.VISIBLE);
            ivStoreLevel.setImageBitmap(CacheMembersLevelManager.getInstance().getImage(mOrder.getLevelDescription()));
        }

        // The link appears only when the server allows viewing the number; tapping it calls
        // viewPhoneNumber to fetch the full phone number.
        if(mOrder.getCanViewNumber()){
            mBuyerViewPhoneNum.setVisibility(View.VISIBLE);
        }else {
            mBuyerViewPhoneNum.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the delivery-deadline countdown when the order has a positive timeout and a
     * description, and hides the container otherwise. Any previous timer is destroyed first so
     * that reloads do not stack timers. getTimeoutTime is treated as seconds and scaled to
     * milliseconds; for example, 7200 becomes 7200000. Each tick formats the remaining time,
     * passes it with the highlight color to setSpan, and then sets the description text.
     */
    private void showDeliverTimeoutCountDown() {
        if (mOrder == null
                || mOrder.getTimeoutTime() <= 0
                || TextUtils.isEmpty(mOrder.getTimeoutTimeDesc())) {
            mDeliverTimeoutContainer.setVisibility(View.GONE);
            return;
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.onDestroy();
        }
        String timeoutDesc = mOrder.getTimeoutTimeDesc();
        mDeliverTimeoutContainer.setVisibility(View.VISIBLE);
        final long millisInFuture = mOrder.getTimeoutTime() * 1000L;
        mCountDownTimer = new PPSafeCountDownTimer.Builder(millisInFuture, 1000L).bind(this).listener(new PPSafeCountDownTimer.OnSafeTickListener() {
            public void onTick(long millisUntilFinished) {
                String time = formatTimeoutText(millisUntilFinished);
                mDeliverTimeoutTv.setSpan(time, ContextCompat.getColor(SellerOrderDetailActivity.this, R.color.color_FF682F), 0);
                mDeliverTimeoutTv.setText(timeoutDesc);
            }

            public void onFinish() {
                // On finish the same text is drawn as for a tick with zero time left, so the view
                // ends on "0秒".
                String time = formatTimeoutText(0);
                mDeliverTimeoutTv.setSpan(time, ContextCompat.getColor(SellerOrderDetailActivity.this, R.color.color_FF682F), 0);
                mDeliverTimeoutTv.setText(timeoutDesc);
            }
        }).build();
        mCountDownTimer.start();

    }

    /**
     * Turns milliseconds into a day/hour/minute string. Under a minute it shows padded seconds
     * only; for example, 45000 gives "45秒". From one minute up the seconds are dropped, and a unit
     * is added when it or any larger unit is non-zero. For 90061000 ms: 90061 s gives 1501 min
     * gives 25 h, so 1 day, 1 hour and 1 minute, giving "01天01小时01分钟". 3600000 gives "01小时00分钟".
     */
    private String formatTimeoutText(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        long minutes = seconds / 60;
        if (seconds <= 0) {
            return "0秒";
        } else if (seconds < 60) {
            return String.format("%s秒", formatDoubleDigit(seconds));
        }
        long hours = minutes / 60;
        minutes = minutes % 60;
        long days = hours / 24;
        hours = hours % 24;

         String minutesText = formatDoubleDigit(minutes);
         String hoursText = formatDoubleDigit(hours);
         String daysText = formatDoubleDigit(days);

         StringBuilder builder = new StringBuilder();

         if (days > 0) {
             builder.append(String.format("%s天", daysText));
         }
         if (hours > 0 || days > 0) {
             builder.append(String.format("%s小时", hoursText));
         }
         if (minutes > 0 || hours > 0 || days > 0) {
             builder.append(String.format("%s分钟", minutesText));
         }
         return builder.toString();
    }

    /**
     * Pads values below 10 with one leading zero: 7 gives "07" and 12 stays "12". Values of 100 or
     * more are returned as they are.
     */
    private String formatDoubleDigit(long digit) {
        String digitString = String.valueOf(digit);
        if (digit < 10) {
            digitString = String.format("0%s", digitString);
        }
        return digitString;
    }

    /**
     * Maps a status to a color resource. Grey is the default for codes not listed, and 99 keeps
     * that default.
     */
    private int getStatusColor(int orderStatus) {
        int color = R.color.text_color_999999;
        switch (orderStatus) {
            case 0:
                color = R.color.text_color_999999;
                break;
            case 11:
            case 20:
            case 30:
            case 50:
            case 60:
                color = R.color.bottom_bar_text_color;
                break;
            case 99:
                break;
            case 40:
                color = R.color.text_color_69B912;
                break;
            case 100:
                color = R.color.red_color;
                break;
            case 41:
                color = R.color.bottom_bar_text_color;
                break;
            case 42:
                color = R.color.text_color_FF682F;
                break;
            case 43:
            case 44:
                color = R.color.green;
        }
        return color;
    }

    /**
     * A locked order shows the lock prompt and hides the whole option row; an unlocked order shows
     * the row. Status branches call this before choosing buttons, so buttons configured afterwards
     * stay hidden with the row when the order is locked.
     */
    private void setOrderLockingPrompt() {
        if (mOrder.isOrderLocking()){
            mTvPrompt.setVisibility(View.VISIBLE);
            mOptionStatusView.setVisibility(View.GONE);
        } else {
            mOptionStatusView.setVisibility(View.VISIBLE);
            mTvPrompt.setVisibility(View.GONE);
        }
    }


    /**
     * True only for drop-ship orders that already carry a drop-ship record.
     */
    private boolean isShowDaifaShipping(Order order) {

        if (order.isDaifa()) {
            if (order.getDaifa() != null) {
                if ( order.getDaifa().getDaifaRecord() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查看物流
     * 订单代发中,也不显示物流
     */
    private void logistics(){
        // Does nothing for drop-ship orders still in status 20. With no tracking URL a toast
        // appears. Express type 1 opens the in-app express screen as the seller; other types open
        // the logistics detail with the proof image.
        if (!mOrder.isDaifa() || Integer.parseInt(mOrder.getStatus()) != 20) {
            if (StringUtil.isEmpty(mOrder.invoiceSendUrl)) {
                PPToast.show("暂无物流信息");
            } else {
                if (mOrder.getExpressType() == 1) {
                    ARouter.getInstance().build("/seller/order/express")
                            .withString("businessId", mOrder.getOrderId())
                            .withString("logistics_type", "1")
                            .withString("invoiceName", mOrder.getInvoiceName())
                            .withString("invoiceNo", mOrder.getInvoiceNo())
                            .withBoolean("isSeller", true)
                            .navigation();
                    SensorsDataUtil.taskSellerOrderManagementOperation("订单跟踪");
                } else {
                    ARouter.getInstance().build("/order_app/logistics_detail")
                            .withString("invoice_image",mOrder.getInvoiceProof())
                            .withString("invoiceName",mOrder.getInvoiceName())
                            .withString("invoiceNo",mOrder.getInvoiceNo())
                            .navigation();
                    SensorsDataUtil.taskSellerOrderManagementOperation("订单跟踪");
                }
            }
        }
    }
    /**
     * 提醒买家收货
     */

    private void remindBuyerReceipt(String orderId) {
        // The loading dialog is dismissed on every response. The toast and the analytics event
        // follow only an explicit true result.
        showLoadingDialog("提醒买家收货...", false, false);
        mServerApi.remindBuyerReceipt(AccountManager.getInstance().getUser(), orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> result) {
                dismissLoadingDialog();
                if (!result.hasError()) {
                    Boolean value = result.get();
                    if (value != null && value) {
                        PPToast.show("已提醒买家收货");
                        SensorsDataUtil.taskSellerOrderManagementOperation("提醒收货");
                    }
                }
            }
        });
    }

    private Handler2Chat handler2Chat;
    /**
     * Asks for confirmation first, since the dialog warns that the order goes back to the to-print
     * list and must be printed again; only the confirm button sends the request.
     */
    private void onClearLogistics(final String orderId){
        final DefaultDialog mDialog = new DefaultDialog(this);
        mDialog.setTitle("是否确认清除物流？");
        mDialog.setMessage("清除后订单将回到“待打单”列表需要重新打单发货");
        mDialog.setCancelButton("取消",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDialog.setOkButton("确定",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                requestClearLogistics(orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDialog.show();
    }

    /**
     * Sends request 21200 with store id, token and order id. Success reloads the detail so the
     * buttons reflect the cleared logistics; an error shows its message when there is one. Without
     * a logged-in user, nothing happens and no dialog appears.
     */
    private void requestClearLogistics(final String orderId){
        User user=AccountManager.getInstance().getUser();
        if(user==null) {
            return;
        }
        showLoadingDialog("加载中，请稍后...",true,true);
        ServerValue value=new ServerValue();
        value.setCmd("21200");
        value.addParam("store_id",user.getUserId());
        value.addParam("token",user.getToken());
        value.addParam("order_id",orderId);
        MapServerValue mServerValue=new MapServerValue();
        mServerValue.addValue(value);
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(),mServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if(responseData.hasError()){
                    if(!TextUtils.isEmpty(responseData.getErrorMsg())){
                        PPToast.show(responseData.getErrorMsg());
                    }
                }else {
                    loadOrderDetail(orderId);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. An address edit is sent to the server here as request 7105
        // with the returned address, and a positive result reloads the order. A tag edit updates
        // the flag and note from the returned extras without a reload.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_UPDATE_ADDRESS:
                    if (data != null) {
                        PlaceReceiptAddress address = (PlaceReceiptAddress) data.getSerializableExtra("receiver_address");
                        User user = AccountManager.getInstance().getUser();
                        if (user != null && mOrder != null) {
                            showLoadingDialog();
                            mPPRequest.excute(new PPParamSet(ShopCarServerApi.requestParamSet7105(user, mOrder.getUserId(), mOrder.getOrderId(), address)), response -> {
                                dismissLoadingDialog();
                                if (response.hasException()) {
                                    PPToast.show(response.getHeadExceptionMsg());
                                } else {
                                    Integer result = (Integer) response.getData("7105");
                                    if (result != null && result > 0) {
                                        PPToast.show("修改买家地址成功");
                                        SensorsDataUtil.taskSellerOrderManagementOperation("修改收货地址");
                                        loadOrderDetail(mOrder.getOrderId());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case REQUEST_CODE_UPDATE_ORDER_TAG:
                    SensorsDataUtil.taskSellerOrderManagementOperation("添加订单备注");
                    updateOrderTag(data);
                    break;
            }
        }
    }

    /**
     * Returns the drawable for a tag value, or the key-0 drawable when the value is not in the
     * map.
     */
    private int getTagImage(int type){
        if (mOrderTagMap.containsKey(type)){
            return mOrderTagMap.get(type);
        }else {
            return mOrderTagMap.get(0);
        }
    }

    /**
     * Reads select_tag (default 0) and desc from the result intent; an empty desc hides the note
     * row.
     */
    private void updateOrderTag(Intent data){
        int selectType=data.getIntExtra("select_tag",0);
        String desc = data.getStringExtra("desc");
        if (!TextUtils.isEmpty(desc)){
            mOrderTagDesc.setVisibility(View.VISIBLE);
            mOrderTagDesc.setText(String.format("备注：%s",desc));
        }else {
            mOrderTagDesc.setVisibility(View.GONE);
        }
        pickingStatus.setImageResource(getTagImage(selectType));
    }

    /**
     * Handles the fixed views bound in initViews and does nothing until an order has loaded. Each
     * path, including the early returns, reports the click to analytics once.
     */
    @Override
    public void onClick(View v) {
        if (mOrder == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        final User user = AccountManager.getInstance().getUser();
        switch (v.getId()) {
            case R.id.logistics_layout:
                logistics();
                break;

            case R.id.order_detail_store_message:
                // Chat proceeds only when isFastDoubleClick returns true; the same check gates the
                // return dialog and the refund submission.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (TextUtils.isEmpty(mOrder.getUserId())) {
                    PPToast.show("无法调起聊天，请重试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Without a session the user goes to login instead of the buyer chat, which uses
                // chat type 1 with the buyer's user id.
                if (user == null) {
                    startActivity(new Intent(SellerOrderDetailActivity.this, NewLoginActivity.class));
                } else {
                    handler2Chat = (new Handler2Chat.Builder(this))
                            .setRequestChatType(1)
                            .setUserId(mOrder.getUserId())
                            .build();

                    handler2Chat.startChat();
                    SensorsDataUtil.taskSellerOrderManagementOperation("联系买家");
                }
                break;
            case R.id.order_hint_pipi_server:
                // 联系客服
                if (mOrder.isShowPipiHint()) {

                    String customerId = mOrder.getDaifa().getImID();
                    if (StringUtil.isEmpty(customerId)) {
                        PPToast.show("无法调起聊天，请重试");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (user == null) {
                        startActivity(new Intent(SellerOrderDetailActivity.this, NewLoginActivity.class));
                    } else {
                        handler2Chat = (new Handler2Chat.Builder(this))
                                .setRequestChatType(2)
                                .setUserId(customerId)
                                .build();

                        handler2Chat.startChat();

                    }
                }
                break;

            case R.id.order_detail_store_phone:
                // Below API 23 the install-time permission is enough. From 23 on, CALL_PHONE must
                // be granted at runtime, and the request code 100 used here is matched in
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT < 23) {
                    callPhone();
                } else {
                    try {
                        int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
                        if (check == PackageManager.PERMISSION_GRANTED) {
                            callPhone();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.copy_address:
                copyAddress();
                break;
            case R.id.tv_view_phone_number:
                viewPhoneNumber();
                break;
            case R.id.copy_order:
                copyOrder();
                break;
            case R.id.iv_copy:
                ClipboardUtil.copyText(this, mOrder.getUserName());
                PPToast.show("已经复制买家昵称到剪贴板");
                break;
            case R.id.sales_return://退货
                // A locked order shows its lock reason instead of opening the return dialog.
                if (setOrderLocking(mOrder)){
                    if (ButtonClickUtils.isFastDoubleClick()){
                        setReturnDialog();
                    }
                }
                break;
            case R.id.tv_modify_receive_address://修改收货地址
                // ERP-linked orders are edited in the external system, so the edit screen is not
                // opened.
                if(mOrder.isEnableErp == 1){
                    PPToast.show("您已对接了ERP，请到第三方ERP中进行操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mOrder != null) {
                    // Pre-fills the edit screen with the current receiver. The region id is set
                    // only when non-empty and must be numeric to parse.
                    PlaceReceiptAddress address = new PlaceReceiptAddress();
                    address.setPhone(mOrder.getPhoneMob());
                    address.setAddress(mOrder.getAddress());
                    address.setName(mOrder.getConsignee());
                    address.setZipcode(mOrder.getZipcode());
                    address.setRegionName(mOrder.getRegionName());
                    if (!TextUtils.isEmpty(mOrder.getRegionId())) {
                        address.setRegionId(Integer.parseInt(mOrder.getRegionId()));
                    }
                    startActivityForResult(UpdatePlaceReceiptActivity.getSellerUpdate(this, address, mOrder.getUserId()), REQUEST_CODE_UPDATE_ADDRESS);
                }

                break;
            case R.id.pui_replacement:
                startActivity(UselectRefundDetailActivity.getRefundId(this,replacementId,mOrder.getOrderId(),1));
                break;
            case R.id.order_update_picking_status:
                if (mOrder!=null) {
                    // The tag screen receives the current flag and note; its result returns to
                    // onActivityResult under REQUEST_CODE_UPDATE_ORDER_TAG.
                    startActivityForResult(OrderTagActivity.getIntent(this,mOrder.getOrderId(), mOrder.getOperated(), mOrder.getRemark()),
                            REQUEST_CODE_UPDATE_ORDER_TAG);
                }
                break;
            case R.id.tv_pipi_order_opinion:
                startActivity(ActivityDetailActivity.getIntent(this,"https://help.example/help/index/11"));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns true when an action may proceed. A locked order shows its lock reason and returns
     * false.
     */
    private boolean setOrderLocking(Order order){
        if (order.isOrderLocking()){
            PPToast.show(order.getOrderLockingDesc());
            return false;
        }else{
            return true;
        }
    }

    /**
     * Fetches the receiver's full phone number and stores it in both the view and mOrder, so later
     * copy and call actions use it. Error code 803 shows its message; other errors show nothing.
     */
    private void viewPhoneNumber() {
        PPParamSet.Param param = OrderApi.createViewOrderReceiverPhone(mOrderId);
        // 接口异步请求
        mPPRequest.excute(new PPParamSet(param), response -> {
            if(response.hasException()) {
                PPNetException exception = response.getErrorException(param.getTag());
                if(exception.getCode() == 803) {
                    showToast(exception.getMessage());
                }
            } else {
                ReceiverPhoneNumberModel dataModel = (ReceiverPhoneNumberModel) response.getData(param.getTag());
                showToast(dataModel.getRemark());
                //设置手机号
                mBuyerPhone.setText(dataModel.getPhone());
                mOrder.setPhoneMob(dataModel.getPhone());
            }
        });
    }

    /**
     * Offers a freight refund. The prompt quotes the goods amount for drop-ship orders and the
     * freight otherwise, both with two decimals, so "12.5" shows as 12.50.
     */
    private void setReturnDialog(){
        double amount =Double.parseDouble(mOrder.getOrderAmount());
        double shippingFee=Double.parseDouble(mOrder.getShippingFee());
        String value;
        if (mOrder.isDaifa()){
            value=  "当前订单货款金额为"+ String.format("%.2f", amount)+"元，由好货代理发货";
        }else {
            value = String.format("当前运费金额为%.2f元",shippingFee);
        }
        final OrderReturnDialog getCashDialog = new OrderReturnDialog(this, value);
        getCashDialog.setCancel(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCashDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).setOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isEmpty(getCashDialog.price.getText().toString().trim())){
                    PPToast.show("请输入退款");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The entered amount must be positive and no higher than the shipping fee. It is
                // sent formatted by %s on a double, so an input of 5 goes out as "5.0".
                double getPrice = Double.parseDouble(getCashDialog.price.getText().toString().trim());
                if (getPrice<=0){
                    PPToast.show("退费金额必须大于0.00元");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (getPrice>shippingFee){
                    PPToast.show("退费金额不能大于等于订单金额");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if(ButtonClickUtils.isFastDoubleClick()){
                    User user = AccountManager.getInstance().getUser();
                    if (user == null) {
                        PPToast.show(" 请登录再操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    showLoadingDialog("正在提交", false, false);
                    mServerApi.commitReturnOrder(user,mOrder.getOrderId(),String.format("%s",getPrice), new ApiListener<Boolean>() {
                        @Override
                        public void onResponse(ApiResponse<Boolean> result) {
                            dismissLoadingDialog();
                            if (result.hasError()) {
                                PPToast.show(result.getErrorMessage());
                            } else {
                                Boolean value = result.get();
                                // Only a true result closes the dialog and reloads the order; an
                                // error shows its message and leaves the dialog open for another
                                // try.
                                if (value != null && value) {
                                    PPToast.show("退款成功");
                                    SensorsDataUtil.taskSellerOrderManagementOperation("退运费");
                                    loadOrderDetail(mOrderId);
                                    getCashDialog.dismiss();
                                }
                            }
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code 100 used in onClick. The call starts only when the first result is
        // granted.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            } else {
                PPToast.show("拒绝电话权限");
            }

        }
    }

    /**
     * Works like viewPhoneNumber, but after storing the fetched number it starts a CALL intent
     * with "tel:" plus that number. The call is placed directly, which is why onClick checks
     * CALL_PHONE first. No call is made when the request fails.
     */
    private void callPhone() {
        PPParamSet.Param param = OrderApi.createViewOrderReceiverPhone(mOrderId);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if(response.hasException()) {
                PPNetException exception = response.getErrorException(param.getTag());
                if(exception.getCode() == 803) {
                    showToast(exception.getMessage());
                }
            } else {
                ReceiverPhoneNumberModel dataModel = (ReceiverPhoneNumberModel) response.getData(param.getTag());
                showToast(dataModel.getRemark());
                //设置手机号
                mBuyerPhone.setText(dataModel.getPhone());
                mOrder.setPhoneMob(dataModel.getPhone());
                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + mOrder.getPhoneMob())));
                SensorsDataUtil.taskSellerOrderManagementOperation("拨打电话");

            }
        });

    }

    /**
     * Copies "name,phone,regionaddress" to the clipboard; for example, consignee N, phone 138,
     * region R and address A give "N,138,RA". It first tries to fetch the full phone number. On
     * error 803 it still copies, using the phone already on the order; on success it copies with
     * the fetched number when region plus address is non-empty.
     */
    private void copyAddress() {
        // 复制地址
        PPParamSet.Param param = OrderApi.createViewOrderReceiverPhone(mOrderId);
        // 接口异步请求
        mPPRequest.excute(new PPParamSet(param), response -> {
            if(response.hasException()) {
                PPNetException exception = response.getErrorException(param.getTag());
                if(exception.getCode() == 803) {
                    showToast(exception.getMessage());
                    DeviceUtil.copyText(SellerOrderDetailActivity.this, String.format("%s,%s,%s%s", mOrder.getConsignee(), mOrder.getPhoneMob(),
                            mOrder.getRegionName(), mOrder.getAddress()));
                    PPToast.show("已复制到剪贴板");
                    SensorsDataUtil.taskSellerOrderManagementOperation("复制地址");
                }
            } else {
                ReceiverPhoneNumberModel dataModel = (ReceiverPhoneNumberModel) response.getData(param.getTag());
                showToast(dataModel.getRemark());
                //设置手机号
                mBuyerPhone.setText(dataModel.getPhone());
                mOrder.setPhoneMob(dataModel.getPhone());
                if (!StringUtil.isEmpty(mOrder.getRegionName() + mOrder.getAddress())) {
                    DeviceUtil.copyText(SellerOrderDetailActivity.this, String.format("%s,%s,%s%s", mOrder.getConsignee(), mOrder.getPhoneMob(),
                            mOrder.getRegionName(), mOrder.getAddress()));
                    PPToast.show("已复制到剪贴板");
                    SensorsDataUtil.taskSellerOrderManagementOperation("复制地址");
                }
            }
        });

    }
    /**
     * Copies the order number; an empty number does nothing.
     */
    private void copyOrder() {
        if (StringUtil.isEmpty(mOrder.getOrderSn())) {
            return;
        }
        DeviceUtil.copyText(this, mOrder.getOrderSn());
        PPToast.show("已复制到剪贴板");
        SensorsDataUtil.taskSellerOrderManagementOperation("复制订单号");
    }

    /**
     * Creates the top bar with the screen title.
     */
    private void initTopbar() {
        mTopBar = Topbar.createTopbar(this, "订单详情");
    }

    /**
     * Clears the old rows and inflates one row per order item, then fills the buyer name, item
     * count, freight, goods amount and total. goodNumber sums spec quantities over all items, so
     * an item without specs adds nothing. With no goods the method returns before the totals are
     * set, and those rows keep their previous values.
     */
    private void initGoodsViews(){
        if (mOrder == null){
            return;
        }
        mGoodsLayout.removeAllViews();
        ArrayList<OrderGoods>  orderGoodList = mOrder.getOrderGoods();
        if (orderGoodList == null || orderGoodList.size() == 0) {
            return;
        }
        int goodNumber = 0;
        for (int i = 0 ; i < orderGoodList.size(); i++){
            final OrderGoods orderGoods = orderGoodList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_order_detail_goods_seller_layout, null);
            // The item rides on the view tag, so the click handler opens the edit page for the
            // matching goods id.
            view.setTag(orderGoods);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderGoods goods = (OrderGoods) v.getTag();
                    ARouter.getInstance()
                            .build("/goods/edit")
                            .withString("goodsId", goods.getGoodsId())
                            .navigation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            final TextView tvSellerGoodStockout = (TextView) view.findViewById(R.id.tv_seller_goods_stockout);

            TextView tvSmallPayment = view.findViewById(R.id.tv_small_payment);
            //20待发货，30待收货，40已完成
            int status = Integer.parseInt(mOrder.getStatus());
            // Statuses 20, 30 and 40 show the per-item stockout button for orders that are not
            // synced, and status 40 relabels it "售后退款". It opens SellerStockoutActivity with the
            // item and the whole order.
            if (status == 20 || status == 30||status==40) {
                if (mOrder.isUSelectSync()){
                    tvSellerGoodStockout.setVisibility(View.GONE);
                }else{
                    tvSellerGoodStockout.setVisibility(View.VISIBLE);
                    if (status == 40){
                        tvSellerGoodStockout.setText("售后退款");
                    }
                }
            } else {
                tvSellerGoodStockout.setVisibility(View.GONE);
            }
            // The petty-refund button appears when the item allows it and opens its route with
            // order id, goods id and buyer id.
            if(orderGoods.getShowPettyRefundButton()){
                tvSmallPayment.setVisibility(View.VISIBLE);
            }else{
                tvSmallPayment.setVisibility(View.GONE);
            }
            tvSellerGoodStockout.setTag(orderGoods);
            tvSellerGoodStockout.setOnClickListener(v -> {
                startActivity(SellerStockoutActivity.getIntent(SellerOrderDetailActivity.this,(OrderGoods)v.getTag(),mOrder));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            tvSmallPayment.setOnClickListener(v -> {
                ARouter.getInstance()
                        .build("/store_tmp/small_payment")
                        .withString("order_id", mOrder.getOrderId())
                        .withString("order_goods_id", orderGoods.getGoodsId())
                        .withString("order_buyer_id", mOrder.getUserId())
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.item_goods_image);
            TextView tvName = (TextView) view.findViewById(R.id.item_goods_desc);
            TextView priceText = (TextView) view.findViewById(R.id.item_goods_price);
            TextView tvOriginalPrice = (TextView) view.findViewById(R.id.item_goods_original_price);
            TextView customTV = (TextView) view.findViewById(R.id.item_goods_spce);
            TextView numberView = (TextView) view.findViewById(R.id.item_goods_number);
            TextView tvRefundCount = (TextView) view.findViewById(R.id.item_refund_count);
            TextView tvCode = (TextView) view.findViewById(R.id.item_goods_code);
            // INVISIBLE rather than GONE keeps the row's layout space when there is no refund.
            if(orderGoods.hasRefund()){
                tvRefundCount.setVisibility(View.VISIBLE);
                tvRefundCount.setText(orderGoods.getRefundText());
            }else{
                tvRefundCount.setVisibility(View.INVISIBLE);
            }
            String goodCode = orderGoods.getCode();
            if (TextUtils.isEmpty(goodCode)) {
                tvCode.setVisibility(View.GONE);
            } else {
                tvCode.setVisibility(View.VISIBLE);
                tvCode.setText(String.format("货号：%s", goodCode));
            }

            // Builds "colorSize*qty , colorSize*qty" and sums the quantities. Specs Red/M*2 and
            // Blue/L*3 give "Red/M*2 , Blue/L*3" and "5件". A non-empty goods-info text from the
            // server replaces this string.
            ArrayList<GoodsSpec> goodsSpec = orderGoods.getGoodsSpec();
            StringBuffer customBuffer = null;
            if (goodsSpec != null && goodsSpec.size() > 0) {
                customBuffer = new StringBuffer();
                int number = 0;
                for (int j = 0; j < goodsSpec.size(); j++) {
                    GoodsSpec customSpec = goodsSpec.get(j);
                    int count = customSpec.getQuantity();
                    number += count;
                    goodNumber += count;
                    customBuffer.append(customSpec.getColorSize() + "*");
                    customBuffer.append(count);
                    if (j != goodsSpec.size() - 1) {
                        customBuffer.append(" , ");
                    }
                }
                numberView.setText(number + "件");
            }
            if (TextUtils.isEmpty(orderGoods.getOrderGoodsInfo())) {
                if (customBuffer != null) {
                    customTV.setText(customBuffer.toString());
                }
            } else {
                customTV.setText(orderGoods.getOrderGoodsInfo());
            }

            tvName.setText(orderGoods.getGoodsDesc());
            // When the paid unit price differs from the list price, shows "实付：¥" plus the paid
            // price, with the list price struck through. The span runs from index 4 to length
            // minus 3, which assumes two decimals: "实付：¥12.50" enlarges "12".
            if (!TextUtils.isEmpty(orderGoods.getActualUnitPrice()) && !orderGoods.getActualUnitPrice().equals(orderGoods.getPrice())) {
                String salePrice = String.format("实付：¥%s", orderGoods.getActualUnitPrice());
                SpannableString spannableString = new SpannableString(salePrice);
                AbsoluteSizeSpan mSpan = new AbsoluteSizeSpan(18, true);
                spannableString.setSpan(mSpan, 4, salePrice.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setText(spannableString);
                tvOriginalPrice.setVisibility(View.VISIBLE);
                tvOriginalPrice.setText(String.format("¥%s", orderGoods.getPrice()));
                Paint paint = tvOriginalPrice.getPaint();
                paint.setAntiAlias(true);
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                tvOriginalPrice.setPaintFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Otherwise only the list price shows, with the span running from index 1 to
                // length minus 3; "¥8.00" enlarges "8".
                String sellerPrice = "¥" + orderGoods.getPrice();
                SpannableString tempStr = new SpannableString(sellerPrice);
                AbsoluteSizeSpan mSpan = new AbsoluteSizeSpan(18, true);
                tempStr.setSpan(mSpan, 1, sellerPrice.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceText.setText(tempStr);
                tvOriginalPrice.setVisibility(View.GONE);
            }


            // The image is loaded only when a 180-size URL exists; otherwise the drawee keeps its
            // default.
            if (!StringUtil.isEmpty(orderGoods.getImage().getImageSpec180())) {
                draweeView.setImageURI(Uri.parse(orderGoods.getImage().getImageSpec180()));
            }
            mGoodsLayout.addView(view);

        }
        mStoreName.setText("买家 : " + mOrder.getUserName());
        mNumberView.setText(StringUtil.formatColor("共 [" + goodNumber + " ]件商品", new int[]{getResources().getColor(R.color.main_color)}));

        if(!TextUtils.isEmpty(mOrder.getStoreCrmRemark())){
            mLLUserRemark.setVisibility(View.VISIBLE);
            mTvUserRemark.setText(mOrder.getStoreCrmRemark());
        } else {
            mLLUserRemark.setVisibility(View.GONE);
        }

        // The goods amount must parse as a double; it is shown with two decimals below.
        double goodsAmount = Double.parseDouble(mOrder.getGoodsAmount());
        String feightValue;
        String freightPrice;

        // With a shipping name, only the express method shows a fee, plus the first fee when
        // positive; fee "10" with first fee 12 gives "¥10(原价¥12.00)". Any other named method shows
        // ¥0.00. Without a name, the raw fee appears under a plain label.
        if(!StringUtil.isEmpty(mOrder.getshippingName())){
            if(mOrder.getshippingName().equals("快递") ){
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(String.format("¥%s", mOrder.getShippingFee()));
                float firstShippingFee = mOrder.getFirstShippingFee();
                if (firstShippingFee > 0) {
                    stringBuilder.append(String.format("(原价¥%.2f)", firstShippingFee));
                }
                freightPrice = stringBuilder.toString();
            }else{
                freightPrice = "¥0.00";
            }

            feightValue = String.format("运费(%s)", mOrder.getshippingName());
        }else{
            freightPrice = String.format("¥%s", mOrder.getShippingFee());
            feightValue = "运费";
        }
        mFreightView.setText(feightValue);
        tvFreightPrice.setText(freightPrice);

        String averagePrice;
        // A modified payment with a positive first goods amount shows both values; 90 and 100 give
        // "¥90.00(原价¥100.00)".
        if (mOrder.isPayModify()) {
            float originalAmount = mOrder.getFirstGoodsAmount();
            if (originalAmount > 0) {
                averagePrice =  String.format("¥%.2f(原价¥%.2f)", goodsAmount, originalAmount);
            } else {
                averagePrice = "¥" + String.format("%.2f", goodsAmount);
            }
        } else {
            averagePrice = "¥" + String.format("%.2f", goodsAmount);
        }
        mGoodPrice.setText(averagePrice);


        // Status 42 shows the unpaid offline commission and 43/44 the paid one. Other statuses
        // show the order amount in the highlight color; status 0 also forces the label and price
        // visible.
        int status = Integer.parseInt(mOrder.getStatus());
        if (status ==42) {
            mTotalString.setText( "待缴佣金(线下交易)");
            mTotalPrice.setText("¥" + String.format("%.2f", Double.parseDouble(mOrder.getOfflineCommission())));
        }else if(status ==43||status ==44) {
            mTotalString.setText( "已缴佣金(线下交易)");
            mTotalPrice.setText("¥" + String.format("%.2f", Double.parseDouble(mOrder.getOfflineCommission())));
        }else if (status ==0) {
            mTotalString.setVisibility(View.VISIBLE);
            mTotalPrice.setVisibility(View.VISIBLE);
            Spanned spanned = StringUtil.formatColor("¥" + String.format("%.2f", Double.parseDouble(mOrder.getOrderAmount())),
                    new int[]{getResources().getColor(R.color.text_color_FF682F)});
            mTotalPrice.setText(spanned);
        } else {
            mTotalString.setText("实收款");
            Spanned spanned = StringUtil.formatColor("¥" + String.format("%.2f", Double.parseDouble(mOrder.getOrderAmount())),
                    new int[]{getResources().getColor(R.color.text_color_FF682F)});
            mTotalPrice.setText(spanned);
        }

        //满减使用平台优惠券
        if (mOrder.isUSelectSystemCoupon()){
            // The subsidy text is replaced only when discountWords is non-empty; otherwise the
            // layout text stays.
            mUbsidies.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOrder.discountWords)) {
                mUbsidies.setText(mOrder.discountWords);
            }
        } else {
            mUbsidies.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms before deleting; only the OK button calls deleteOrder.
     */
    private void deleteOrderDialog(final String orderId) {
        final DefaultDialog defaultDialog = new DefaultDialog(this);
        defaultDialog.hideTitle();
        String desc = "确认删除此订单？";
        defaultDialog.setMessage(desc);
        defaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                deleteOrder(orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.show();
    }

    /**
     * Requires login. On a true result the screen finishes with RESULT_OK so the caller can
     * refresh its list; any other result only dismisses the loading dialog.
     */
    private void deleteOrder(final String orderId) {

            AccountManager manager = AccountManager.getInstance();
            if (!manager.isLogin()) {
                return;
            }
            User user = manager.getUser();
            showLoadingDialog("正在删除...", false, false);
            mServerApi.deleteSalerOrder(user, orderId, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> result) {
                    dismissLoadingDialog();
                    Boolean success = result.get();
                    if (success != null && success) {
                        PPToast.show("删除成功");
                        SensorsDataUtil.taskSellerOrderManagementOperation("删除订单");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            });
      }

    /**
     * General confirm dialog: OK dismisses it and then runs the caller's listener, and cancel only
     * dismisses it.
     */
    private void showActivityDesc(CharSequence message, final View.OnClickListener listener) {
        final DefaultDialog defaultDialog = new DefaultDialog(this);
        defaultDialog.setTitle("提示");
        defaultDialog.setMessage(message);
        defaultDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                listener.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        defaultDialog.show();
    }

    /**
     * 服务费退货
     */
    private void setRefundState(final String orderId) {
        // Queries request 21099 for the refundable amount. If the response carries an activity
        // notice, the seller confirms it before the refund dialog opens. The amount is
        // order_amount when present and otherwise the money field, "0". A response without the
        // 21099 key shows the error message.
        User user = AccountManager.getInstance().getUser();

        if (user == null) {
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue21099(user, orderId));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), value, value.getParamToHtmlString(), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> result) {
                if (result.hasError()) {
                    PPToast.show(result.getErrorMessage());
                } else {
                    HashMap<String, Object> stringObjectHashMap = result.get();
                    if (stringObjectHashMap.containsKey("21099")) {
                        final OrderAmount data = (OrderAmount) stringObjectHashMap.get("21099");
                        if (data != null) {
                            if (TextUtils.isEmpty(data.getFullActivityString())) {
                                if (!TextUtils.isEmpty(data.order_amount)) {
                                    setSellerRefundDialog(orderId, data.order_amount + "");
                                } else {
                                    setSellerRefundDialog(orderId, money + "");
                                }
                            } else {
                                showActivityDesc(data.getFullActivityString(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(data.order_amount)) {
                                            setSellerRefundDialog(orderId, data.order_amount + "");
                                        } else {
                                            setSellerRefundDialog(orderId, money + "");
                                        }
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            }
                        } else {
                            setSellerRefundDialog(orderId, money + "");
                        }

                    } else {
                        PPToast.show(result.getErrorMessage());
                    }
                }
            }
        });
    }

    /**
     * 服务费退款弹框
     */
    private void setSellerRefundDialog(final String orderId, final String amount) {
        // The confirm button checks, in order: an amount was entered; the amount is not above the
        // quoted total, compared as floats, so 50.5 against "50" fails; a code was entered. Only
        // then is the refund sent and the dialog closed. The get-code button requests a code for
        // the amount currently entered.
        orderDialog = new SellerOrderRadiusDialog(this, amount);
        orderDialog.getTitle("售后退款");
        orderDialog.getAmount("当前订单总金额为：" + amount + "");
        orderDialog.onClickCancel("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).onClickDetermine("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(orderDialog.etOrderMoney.getText().toString())) {
                    PPToast.show("请输入退款金额");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (Float.parseFloat(orderDialog.etOrderMoney.getText().toString()) > Float.parseFloat(amount)) {
                    PPToast.show("您的账户余额不足，无法退款");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else if (TextUtils.isEmpty(orderDialog.etOrderCode.getText().toString())) {
                    PPToast.show("请输入验证码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                setSellerRefund(orderDialog.etOrderMoney, orderDialog.etOrderCode, orderId);
                orderDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).onClickGetCode(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode(orderDialog.etOrderMoney, orderDialog.btnGetcode, orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    /**
     * 卖家退款申请
     */
    private void setSellerRefund(EditText etOrderMoney, EditText btnGetcode, String orderId) {

        // Sends the amount and code as request 21092. Success is a true value under that key;
        // false shows the error message.
        User user = AccountManager.getInstance().getUser();

        if (user == null) {
            return;
        }
        String amount = etOrderMoney.getText().toString();
        String code = btnGetcode.getText().toString();

        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServreValue21092(user, orderId, amount, code));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), value, value.getParamToHtmlString(), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> result) {
                if (result.hasError()) {
                    PPToast.show(result.getErrorMessage());
                } else {
                    HashMap<String, Object> stringObjectHashMap = result.get();
                    if (stringObjectHashMap.containsKey("21092")) {
                        Boolean value = (Boolean) stringObjectHashMap.get("21092");
                        if (value != null && value) {
                            PPToast.show("退款成功");
                        } else {
                            PPToast.show(result.getErrorMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode(EditText etOrderMoney, final TextView etCode, String orderId) {
         // Requests a verification code (21093) for the entered amount. On failure the code button
         // is re-enabled; on success setpanicCounter sets up the resend countdown.
         User user = AccountManager.getInstance().getUser();

        if (user == null) {
            return;
        }
        String amount = etOrderMoney.getText().toString();
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServreValue21093(user, orderId, amount));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), value, value.getParamToHtmlString(), new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> result) {
                if (result.hasError()) {
                    PPToast.show(result.getErrorMessage());
                    etCode.setEnabled(true);
                } else {
                    HashMap<String, Object> stringObjectHashMap = result.get();

                    if (stringObjectHashMap.containsKey("21093")) {
                        Boolean value = (Boolean) stringObjectHashMap.get("21093");
                        if (value != null && value) {
                            setpanicCounter(etCode);
                        } else {
                            PPToast.show(result.getErrorMessage());
                            etCode.setEnabled(true);
                        }
                    }
                }
            }

        });
    }


    /**
     * 验证码计时器
     */
    private void setpanicCounter(final TextView etCode) {
        // Builds a 60-second counter with one-second steps. Each update shows padded seconds in
        // the highlight color, with "00s" shown as "60s", and on finish the label returns to the
        // get-code text.
        panicCounter = new PanicCounterUtils(TIME * 1000, 1000);
        panicCounter.setCountDownTimerListeners(new PanicCounterUtils.CountDownTimerListener() {
            @Override
            public void onSuccess(PanicCounterUtils.TimeBean timeBean) {
                String s = String.format("%02ds", timeBean.getSec());
                if (s.equals("00s")) s = "60s";
                Spanned strings = StringUtil.formatColor(s, new int[]{getResources().getColor(R.color.text_color_FF682F)});
                etCode.setText(strings);
            }

            @Override
            public void onFinish() {
                etCode.setText("获取验证码");
            }
        });
    }

    /*
    * *
    *是否显示修改收货地址
    * */
    private void modifyAddressType(){
        // Asks, through request 7178, whether the buyer address may be edited and toggles the
        // second modify-address view. A missing or non-boolean value is absorbed by the catch, and
        // the view keeps its current state.
        User user=AccountManager.getInstance().getUser();
        PPRequest request = new PPRequest();
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("7178", Boolean.class);
        if (user != null) {
            param.put("userId", user.getUserId());
            param.put("token", user.getToken());
            param.put("buyerId",mOrder.getUserId());
        }
        param.put("orderId", mOrderId);
        request.excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                try {
                    boolean iss = (boolean) response.getData("7178");
                    if(iss){
                        mTvModifyAddress.setVisibility(View.VISIBLE);
                    }else{
                        mTvModifyAddress.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 卖家-拆分包裹
     */
    private void splitPackageValidOrder(){
        // Checks with the server that the order can be split. A true result opens the unpack-goods
        // route with the order id; an error shows the header message.
        showLoadingDialog();
        PPParamSet.Param param = OrderApi.createSplitPackageValidOrderId(mOrderId);
        mPPRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            } else {
                ResultData data = (ResultData) response.getData(param.getTag());
                if (data != null && ((Boolean) data.getResult())) {
                    ARouter.getInstance().build("/order_lib/unpack/goods")
                            .withString("order_id",mOrderId)
                            .navigation();
                }
            }
        });
    }

    /**
     * Routes clicks by view id first for the secondary links, then by the clicked TextView's
     * current text for the status buttons. The labels must exactly match those set in setValue, so
     * renaming a label there needs the same change here.
     */
    private class OnStatusListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mOrder == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (v.getId()==R.id.tv_change_order_goods_log){
                startActivity(ChangeOrderGoodsLogActivity.getIntent(SellerOrderDetailActivity.this,mOrderId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (v.getId()==R.id.tv_change_order_goods){
                startActivity(ChangeOrderGoodsActivity.getIntent(SellerOrderDetailActivity.this,mOrderId));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (v.getId()==R.id.tv_refund_record){
                ARouter.getInstance().build("/order_refund_app1/refund_record_list1").withString("orderId", mOrderId).withString("buyerId", mOrder.getUserId()).withBoolean("is_saler",true).navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (v.getId()==R.id.tv_clear_logistics){
                if(mOrder.isEnableErp == 1){
                    PPToast.show("您已对接了ERP，请到第三方ERP中进行操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                onClearLogistics(mOrder.getOrderId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (v.getId()==R.id.view_package_info){
                ARouter.getInstance()
                        .build("/order_lib/unpack/detail")
                        .withString("order_id", mOrderId)
                        .withInt("user_type",1)
                        .navigation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Every view reaching this point must be a TextView, because its label is the command.
            String action = ((TextView) v).getText().toString();
            if (action.equals("修改价格")) {
                updatePrice(mOrder);
            } else if (action.equals("发货")) {
                if(mOrder.isEnableErp == 1){
                    PPToast.show("您已对接了ERP，请到第三方ERP中进行操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ArrayList<String> orderIds = new ArrayList<>();
                orderIds.add(mOrder.getOrderId());
                OrderManager.matchSameExpress(SellerOrderDetailActivity.this,orderIds,true,()->{
                    if (setOrderLocking(mOrder)){
                        sendSignal(mOrder);
                    }
                });
            } else if (action.equals("提醒收货")) {
                remindReceipt(mOrder.getOrderId());
            } else if (action.equals("订单跟踪")) {
                logistics(mOrder.getOrderId());
            } else if (action.equals("修改物流")) {
                if(mOrder.isEnableErp == 1){
                    PPToast.show("您已对接了ERP，请到第三方ERP中进行操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ArrayList<String> orderIds = new ArrayList<>();
                orderIds.add(mOrder.getOrderId());
                // Changing logistics also goes through matchSameExpress before opening the send
                // screen with the current carrier data.
                OrderManager.matchSameExpress(SellerOrderDetailActivity.this,orderIds,true,()-> {
                    modifyLogistics(mOrder.getOrderId());
                });
            } else if (action.equals("查看退款详情")) {
                // Synced orders open the select-refund detail by order id; other orders open
                // RefundDetailActivity with CLEAR_TOP, which clears activities above an existing
                // instance.
                if (mOrder.isUSelectSync()) {
                    startActivity(UselectRefundDetailActivity.getRefundId(SellerOrderDetailActivity.this, mOrder.getOrderId(),  1));
                } else {
                    Intent intent = RefundDetailActivity.getIntent(SellerOrderDetailActivity.this, mOrder.getOrderId(), mOrder.getRefundId(), true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else if (action.equals("删除订单")) {
                deleteOrderDialog(mOrder.getOrderId());
            } else if (action.equals("上传凭证")) {
                // 上传凭证不在此处处理
            } else if (action.equals("售后退款")) {
                // A locked order shows its lock reason instead of starting the after-sale refund.
                if (setOrderLocking(mOrder)){
                    setRefundState(mOrder.getOrderId());
                }
            } else if (action.equals("拆分包裹")) {
                if(mOrder.isEnableErp==1){
                    PPToast.show("您已对接了ERP，请到第三方ERP中进行操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                splitPackageValidOrder();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * The id argument is not passed on; the outer logistics method reads mOrder.
         */
        private void logistics(String id) {
            SellerOrderDetailActivity.this.logistics();
        }

        /**
         * Opens the send screen pre-filled with the current carrier. Express type 1 adds the
         * invoice code; other types add the proof image.
         */
        private void modifyLogistics(String orderId) {
            if (mOrder.getExpressType() == 1) {
                ARouter.getInstance().build("/order_app/send_signal")
                        .withString("order_id", orderId)
                        .withString("invoiceName",mOrder.getInvoiceName())
                        .withString("invoiceNo",mOrder.getInvoiceNo())
                        .withString("invoiceCode",mOrder.getInvoiceCode())
                        .navigation(SellerOrderDetailActivity.this);
            } else {
                ARouter.getInstance()
                        .build("/order_app/send_signal")
                        .withString("order_id", orderId)
                        .withString("invoice_image",mOrder.getInvoiceProof())
                        .withString("invoiceName",mOrder.getInvoiceName())
                        .withString("invoiceNo",mOrder.getInvoiceNo())
                        .navigation(SellerOrderDetailActivity.this);
            }

        }


        private void remindReceipt(String id) {
            remindBuyerReceipt(id);
        }

        /**
         * Printed orders are shipped in place after a confirm dialog. Other orders open
         * SendSignalActivity for result under REQUEST_CODE_UPDATE.
         */
        private void sendSignal(final Order order) {
            if (order.isPrintOrder()) {
                showVerifyConsignment(order);
            } else {
                Intent intent = SendSignalActivity.getIntent(SellerOrderDetailActivity.this, order.getOrderId(), true,false);
                startActivityForResult(intent, REQUEST_CODE_UPDATE);
            }
        }

        /**
         * Only the confirm button sends the shipment request.
         */
        private void showVerifyConsignment(Order order) {
            final DefaultDialog dialog = new DefaultDialog(SellerOrderDetailActivity.this);
            dialog.setTitle("提示");
            dialog.setMessage("是否确认发货");
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            dialog.setOkButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    verifyConsignment(order);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            dialog.show();

        }

        /**
         * Sends request 6540 to the store endpoint without a loading dialog. A true result reloads
         * the order and shows success; otherwise the error message appears. A null map gives no
         * feedback.
         */
        private void verifyConsignment(final Order order) {
            AccountManager manager = AccountManager.getInstance();
            if (!manager.isLogin()) {
                return;
            }
            User user = manager.getUser();
            MapServerValue value = new MapServerValue();
            value.addValue(UserServerApi.createRequest6540(user, order));
            okGoRequestUtil.post(ApiURLConfig.storeUrl(), value, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> result) {
                    HashMap<String, Object> hashMap = result.get();
                    if (hashMap != null) {
                        Boolean success = (Boolean) hashMap.get("6540");
                        if (success != null && success) {
                            loadOrderDetail(order.getOrderId());
                            PPToast.show("发货成功");
                        } else {
                            PPToast.show(result.getErrorMessage());
                        }
                    }
                }
            });
        }

        /**
         * The dialog makes the change itself. On success only the analytics event and a reload
         * happen here, and the three callback values are not used.
         */
        private void updatePrice(Order order) {
            UpdatePriceFreightDialog updatePriceFreightDialog = new UpdatePriceFreightDialog(SellerOrderDetailActivity.this, order.getOrderId());
            updatePriceFreightDialog.show();
            updatePriceFreightDialog.setListener(new UpdatePriceFreightDialog.OnUpdateSuccess() {
                @Override
                public void onSuccess(String six, String ser, String three) {
                    SensorsDataUtil.taskSellerOrderManagementOperation("修改价格");
                    loadOrderDetail(mOrder.getOrderId());
                }
            });
        }


    }
}
