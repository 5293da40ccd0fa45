package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.refund.Address;
import com.galvito.pilaipiwang.model.refund.RefundGoods;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.net.RefundServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailNewActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailsActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationMerchantsActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.LogisticsInfoActivity;
import com.galvito.pilaipiwang.ui.activity.seller.ReturnGoodsListActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity;
import com.galvito.pilaipiwang.ui.adapter.refund.ErpGoodsAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.common.RefundDefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.store.ServiceListDialog;
import com.galvito.pilaipiwang.ui.dialog.user.BaseRadiusDialog;
import com.galvito.pilaipiwang.ui.view.IntercedeView;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.utils.PPCustomerUserType;
import com.sydato.app.bundle.base.utils.PPWxShareUtils;
import com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressDialog;
import com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressDialogViewInput;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressDetailModel;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressModel;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressView;
import com.sydato.app.flutter.component.seller_refund_progress_view.SellerRefundProgressViewInput;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.order.refund.model.ReturnExpressModel;
import com.sydato.net.StoreSaasApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 售后详情 （买家,卖家）
 */
@BindSource("订单")
public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {
    private GoodsAdapter adapter;
    ExProgressDialog mDialog;
    private ArrayList<RefundGoods> mDatas = new ArrayList<>();
    private PUITopBar mTopBar;
    private PUIMultiStatesLayout mMultiStatesLayout;

    private View headerView;
    private View footerView;
    private View callLayout;
    private ServiceListDialog serviceDialog;

    private TextView mCallUser;
    private TextView mChatUser;

    private LinearLayout goods_count_layout;
    private RecyclerView mRecycleView;
    private ErpGoodsAdapter mErpGoodsAdapter;
    private LinearLayout mErpLayout;

    //退货数据
    private View mViewNeedReturn;
    private View mViewReturnGoodsType;
    private TextView returnGoodsType;
    private TextView tvReturnGoods;
    private PUIRoundTextView partShip;

    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private TextView btn5;
    private TextView btn6;
    RefundInfo refund;
    String mOrderID;
    private String mReturnId;
    private String orderSn;
    private String returnId;

    private View pipiSendLayout;
    private TextView pipiSendText;
    private View pipiSendClickLayout;

    private TextView tips_text;
    private LinearLayout tips_layout;

    private LinearLayout result_layout;
    private LinearLayout result_item_layout;

    private TextView goods_count;
    private TextView mTextStatus; //状态
    private TextView mRefundSn; //售后单号
    private TextView mBuyerName; //买家名称
    private TextView mProcessMode,mOperationTime; //期望解决方式
    private TextView mRefundMoney; //退款金额
    private TextView mRefundCause; //退款原因
    private TextView mBuyerDesc; //补充说明
    private View mEvidenceLayout;
    private ImageView image1; //买家上传的图片
    private ImageView image2;
    private ImageView image3;
    private View timeLayout;
    private TextView mTimeText;

    private View mRefundAllGoods; //全部商品退货标签
    private View mRefundInfoLayout; //退货信息
    private TextView mRefundAddress; //退货地址
    private TextView mSellerName; //联系人
    private TextView mRefundPhone; //电话号码
    private TextView tvPostage;

    private TextView mTopBarRightTv;

    private LinearLayout addressLayout;
    private TextView refundAddress;
    private TextView sellerName;
    private TextView sellerPhone;

    private LinearLayout logisticsLayout;
    private RelativeLayout logistiicsDetailLayout;
    private TextView expressStatus;
    private TextView expressTime;
    private TextView mModifyExpressTv;//修改物流

    private RelativeLayout logistiicsLastLayout;
    private TextView lastExpressTime;
    private TextView lastExpressStatus;

    private ImageView mIvLogisticsProof; // 物流凭证
    private View mVLogisticsProof;
    private static final int SEND_SIGNAL = 1;

    private Handler2Chat handler2Chat;
    private TextView tvCopy;
    private TextView tvLinkButton;
    private TextView mTvShippingFeePayStatus;
    private TextView mTvShippingFeeDesc;
    private TextView mTvShippingFeePayType;
    private TextView mTvShippingFee;
    private LinearLayout mLLShippingFeeInfo;
    private TextView mTvShippingTitle;
    private LinearLayout mLLUserRemark;
    private TextView mTvUserRemark;

    private Timer mTimer;
    private static final int CANCEL_RERUND_QUEST = 1;
    private static final int CLOSE_RERUND_QUEST = 2;
    private static final String IS_SALER_CODE = "is_saler";
    // 订单id
    private static final String ORDER_ID_CODE = "orderId";
    // 售后id
    private static final String KEY_RETURN_ID = "returnId";
    private LinearLayout mLlRefundTips;
    private TextView mTvRefundTips;
    private static final String ORDER_SN_CODE = "order_sn";
    private static final String REFUND_DETAIL_FROM_PAGE = "from_page";
    private ListView mListView;
    private static final String AGREE_REFUND_GOODS = "同意退款，并提供退货地址";
    private static final String REFUSE_REFUND_GOODS = "拒绝退款";

    private long mGoodssoldOut;
    private long mDay;
    private long mHour;
    private long mMin;
    private long mSec;

    private boolean mIsSaler = false;

    RefundServerApi mServerApi;
    private UserServerApi mUserApi;
    private ShopCarServerApi mShopServerApi;
    private PPRequest mPPRequest;
    AccountManager mAccountManager;

    private String tagActivity;

    private static final String PARAM_ORDER_PRICE = "total_price";
    private static final String PARAM_ORDER_FREIGHT = "order_freight";

    private ArrayList<PhotoModel> photos = new ArrayList<>();

    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    private SellerRefundProgressModel mSellerRefundProgressModel;
    private Map mSellerRefundProgressMap;
    private SellerRefundProgressView mSellerRefundProgressView;

    private ReturnExpressModel mReturnExpressModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_receive_refund);
        getExtras();
        initViews();
        mServerApi = new RefundServerApi(this);
        mUserApi = new UserServerApi(this);
        mShopServerApi = new ShopCarServerApi(this);
        mPPRequest = new PPRequest();
        mAccountManager = AccountManager.getInstance();
        loadData();
        checkAuth();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mUserApi != null) {
            mUserApi.cancelAll();
        }

        handler.removeMessages(CANCEL_RERUND_QUEST);

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        if (mPPRequest != null) {
            mPPRequest.cancel();
        }
        super.onDestroy();
    }

    private void catTime() {
        timeLayout.setVisibility(View.VISIBLE);
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(CANCEL_RERUND_QUEST);
            }
        }, 0, 1000);
    }

    private void closeOrder(){
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (refund.status==64||refund.status==61) {
            mTimeText.setText("已经超时");
        } else {
            mTimeText.setText("订单已被关闭");
        }
        timeLayout.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CANCEL_RERUND_QUEST:
                    mGoodssoldOut--;
                    mDay = mGoodssoldOut / (60 * 60 * 24);
                    mHour = (mGoodssoldOut % (60 * 60 * 24)) / (60 * 60);
                    mMin = (mGoodssoldOut % (60 * 60 * 24)) % (60 * 60) / 60;
                    mSec = (mGoodssoldOut % (60 * 60 * 24)) % (60 * 60) % 60;
                    if (mDay <= 0 && mHour <= 0 && mMin <= 0 && mSec <= 0) {
                        closeOrder();
                    } else {
                        String hour = String.format("%02d", mHour);
                        String minter = String.format("%02d", mMin);
                        if(mDay>0) {
                            String day = String.format("%02d", mDay);
                            mTimeText.setText(StringUtil.formatColor(String.format("请在[%s]天[%s]小时[%s]分钟内进行处理",day, hour, minter), new int[]{getResources().getColor(R.color.text_color_FF682F)}));
                        }else{
                            mTimeText.setText(StringUtil.formatColor("请在[" + hour + "]小时[" + minter + "]分钟内进行处理", new int[]{getResources().getColor(R.color.text_color_FF682F)}));
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private void getExtras() {
        mIsSaler = getIntent().getBooleanExtra(IS_SALER_CODE, false);
        mOrderID = getIntent().getStringExtra(ORDER_ID_CODE);
        mReturnId = getIntent().getStringExtra(KEY_RETURN_ID);
        if (mReturnId == null) {
            mReturnId = "";
        }
        Integer integer = getIntent().getIntExtra("type", 0);
        if (integer == 1) {
            mIsSaler = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isToOrderView){
            isToOrderView = false;
            isModify = true;
            resetValue();
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage event) {
        if (event != null && event.getData() != null) {
            Object object = event.getData();
            if (object instanceof String) {
                tagActivity = (String) object;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 复制退款单号
     */
    private void copyRefund() {
        if (!StringUtil.isEmpty(refund.refundSn)) {
            DeviceUtil.copyText(this, refund.refundSn);
            PPToast.show("已复制到剪贴板");
            if (mIsSaler) {
                SensorsDataUtil.taskSellerOrderManagementOperation("复制退款单号");
            } else {
                SensorsDataUtil.taskBuyerOrderManagementOperation("复制退款单号");
            }
        }
    }

    private void loadTime() {
        mShopServerApi.getOrderSystemTime(new ApiListener<OrderTime>() {
            @Override
            public void onResponse(ApiResponse<OrderTime> response) {
                if(!response.hasError()){
                    OrderTime orderTime = response.get();
                    if(orderTime!=null){
                        long mOrderTime = Long.parseLong(refund.finishTime);
                        if(orderTime.getServerTime()-mOrderTime>orderTime.orderReturnApplyTimeout){
                            closeOrder();
                        }else{
                            Integer overtime  = refund != null ? refund.sellerConfirmOvertime : 0;
                            mGoodssoldOut =orderTime.orderReturnApplyTimeout- (orderTime.getServerTime()-mOrderTime)+overtime;
                            catTime();
                        }
                    }
                }
            }
        });
    }

    private void loadSellerTime() {
        mShopServerApi.getOrderSystemTime(new ApiListener<OrderTime>() {
            @Override
            public void onResponse(ApiResponse<OrderTime> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    OrderTime time = response.get();
                    if (time != null) {
                        Integer overtime  = refund != null ? refund.sellerConfirmOvertime : 0;
                        long mOrderTime = Long.parseLong(refund.finishTime);
                        if (refund.status == 64 || refund.status == 54 || refund.status == 84) {
                            if (!isBuyer()) {
                                long overtimes = (time.getServerTime() - mOrderTime)-(time.orderShippedReturnFinishedTime+ (long) overtime);
                                if (overtimes > 0) {
                                    closeOrder();
                                } else {
                                    mGoodssoldOut = (time.orderShippedReturnFinishedTime - (time.getServerTime() - mOrderTime)) + (long) overtime;
                                    catTime();
                                }
                            } else {
                               mGoodssoldOut = (time.orderShippedReturnFinishedTime - (time.getServerTime() - mOrderTime));
                               catTime();
                            }
                        } else if (refund.status == 61 || refund.status == 51 || refund.status == 81) {
                            if (isBuyer()) {
                                long overtimes = time.getServerTime() - mOrderTime;
                                if (overtimes > time.orderReturnRejectTimeout) {
                                    closeOrder();
                                } else {
                                    mGoodssoldOut = (time.orderReturnRejectTimeout - (time.getServerTime() - mOrderTime)) + (long) overtime;
                                    catTime();
                                }
                            } else {
                                mGoodssoldOut = (time.orderReturnRejectTimeout - (time.getServerTime() - mOrderTime)) + (long) overtime;
                                if (mGoodssoldOut > 0) {
                                    catTime();
                                }
                            }
                        }
                    }
                }
            }
        });
    }



    final void loadData() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        mMultiStatesLayout.showLoadingLayout();
        if (mIsSaler) {
            mServerApi.getSalerRefundDetail(mOrderID, mReturnId, new ApiListener<RefundInfo>() {
                @Override
                public void onResponse(ApiResponse<RefundInfo> response) {
                    mMultiStatesLayout.showContentLayout();
                    if (!response.hasError()) {
                        refund = response.get();
                        if(refund!=null) {
                            mReturnId = refund.getRefundId();
                            setValue();
                        }
                        downloadReturnExpressTrace();
                    }

                }
            });
            checkRefundProgress();
        } else {
            mServerApi.getBuyerRefundDetail(mOrderID, mReturnId, new ApiListener<RefundInfo>() {
                @Override
                public void onResponse(ApiResponse<RefundInfo> response) {
                    mMultiStatesLayout.showContentLayout();
                    if (!response.hasError()) {
                        refund = response.get();
                        if(refund!=null) {
                            tagActivity = "";
                            mReturnId = refund.getRefundId();
                            setValue();
                        }
                    }
                }
            });
        }
    }

    private void downloadReturnExpressTrace() {
        final PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.AFTERSALE_REFUND_EXPRESS_TRACE, ReturnExpressModel.class);
        javaParam.method(PPParamSet.Method.GET);
        javaParam.put("buyerId", refund.buyerId);
        javaParam.put("returnId", mReturnId);
        new PPRequest().excute(new PPParamSet(javaParam), response -> {
            if (!response.hasException()) {
                mReturnExpressModel = (ReturnExpressModel) response.getData(javaParam.getTag());
                setupReturnExpressData();
            }
        });
    }

    private void checkRefundProgress(){
        final PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.AFTERSALE_REFUND_PROGRESS, String.class);
        javaParam.method(PPParamSet.Method.GET);
        javaParam.put("afterSaleId", mReturnId);
        new PPRequest().excute(new PPParamSet(javaParam), new PPRequest.PPRequestListener() {
            @Override
            public void onLoadFinish(PPResponse response) {
                if (!response.hasException()) {
                    String data = (String) response.getData(javaParam.getTag());
                    Gson gson = new Gson();
                    Type type = new TypeToken<SellerRefundProgressModel>() {}.getType();
                    SellerRefundProgressModel model = gson.fromJson(data, type);
                    mSellerRefundProgressModel = model;

                    mSellerRefundProgressView.setVisibility(View.VISIBLE);
                    SellerRefundProgressViewInput input = new SellerRefundProgressViewInput(model);
                    mSellerRefundProgressView.setup(input,getSupportFragmentManager());
                    mSellerRefundProgressView.setMCallback(new MoneyDetailCallback(RefundDetailActivity.this));
                    try {
                        mSellerRefundProgressMap = (Map) gson.fromJson(data, Map.class);
                       List<SellerRefundProgressDetailModel> progressItemList = model.getProgressItemList();
                       if (progressItemList!=null&&progressItemList.size()==0){
                           // 没有进度条目时只保留标题栏高度
                           Resources resources = Resources.getSystem();
                           int cell_height = (int) (44*resources.getDisplayMetrics().density);
                           mSellerRefundProgressView.getLayoutParams().height = cell_height;
                           mSellerRefundProgressView.requestLayout();
                       }
                    }catch (Exception e){
                        System.out.println("e = "+e);
                    }

                    setStatusText();

                }
            }
        });
    }

    final void downloadRefundProgressDetail(){
        final PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.AFTERSALE_SELLER_REFUND_PROGRESS_DETAIL, String.class);
        javaParam.method(PPParamSet.Method.GET);
        javaParam.put("afterSaleId",mReturnId);
        final PPRequest ppRequest = new PPRequest();
        ppRequest.excute(new PPParamSet(javaParam), new PPRequest.PPRequestListener() {
            @Override
            public void onLoadFinish(PPResponse response) {
                if (response.hasException()) {
                    showToast(response.getHeadExceptionMsg());
                } else {
                    String result = (String) response.getData(javaParam.getTag());
                    Gson gson = new Gson();
                    Type type = new TypeToken<com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressModel>() {}.getType();
                    com.sydato.app.flutter.component.seller_refund_progress_dialog_view.SellerRefundProgressModel model = gson.fromJson(result, type);
                    SellerRefundProgressDialogViewInput sellerRefundProgressDialogViewInput = new SellerRefundProgressDialogViewInput(model);
                    SellerRefundProgressDialog sellerRefundProgressDialog = new SellerRefundProgressDialog(sellerRefundProgressDialogViewInput);

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    sellerRefundProgressDialog.show(fragmentManager,"");
                }
            }
        });
    }

    private Boolean isBuyer() {
        User appUser = AccountManager.getInstance().getUser();
        if(appUser!=null){
            if (appUser.getUserId().equals(refund.buyerId)){
               return true;
           } else {
               return false;
           }
        }
        return false;
    }

    private void handlerSyncOrder() {
        if (refund.isUSelectSync()) {
            mViewNeedReturn.setVisibility(View.GONE);
            mViewReturnGoodsType.setVisibility(View.GONE);

            tvLinkButton.setVisibility(View.GONE);
            tvCopy.setVisibility(View.GONE);
        } else {
            mViewNeedReturn.setVisibility(View.VISIBLE);
            mViewReturnGoodsType.setVisibility(View.VISIBLE);

            tvLinkButton.setVisibility(View.VISIBLE);
            tvCopy.setVisibility(View.VISIBLE);
        }
    }

    private void setStatusText() {
        try {
            String status = refund.statusString;
            mTextStatus.setText(status);
            int colorId = getStatusColor(refund.status);
            int color = getResources().getColor(colorId);
            mTextStatus.setTextColor(color);
        }catch (Exception e){
            System.out.println("e = "+e);
        }

        try {
            Map progresssMap = mSellerRefundProgressMap;
            String status = (String) progresssMap.get("status");
            String refundAmountStatus = (String) progresssMap.get("refundAmountStatus");
            if (status != null && status.length() > 0) {
                if (refundAmountStatus != null && refundAmountStatus.length() > 0) {
                    status += "("+refundAmountStatus+")";
                }
            } else {
                status = refund.statusString;
            }

            mTextStatus.setText(status);
            String statusColor = (String) progresssMap.get("statusColor");
            if(!statusColor.startsWith("#")){
                statusColor = "#"+statusColor;
            }
            int color = Color.parseColor(statusColor);
            mTextStatus.setTextColor(color);
        }catch (Exception e){
            System.out.println("e = "+e);
        }
    }

    private void setValue() {
        handlerSyncOrder();
        if (refund.daifa == null || TextUtils.isEmpty(refund.daifa.tips)) {
            pipiSendLayout.setVisibility(View.GONE);
        } else {
            if (refund.goodsSpec == null || refund.goodsSpec.size() == 0) {
                pipiSendClickLayout.setVisibility(View.GONE);
            } else {
                pipiSendClickLayout.setVisibility(View.VISIBLE);
            }

            pipiSendLayout.setVisibility(View.VISIBLE);
            pipiSendText.setText(refund.daifa.tips);
        }
        setStatusText();
        callLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(refund.getPendRefundTip())) {
            mLlRefundTips.setVisibility(View.VISIBLE);
            mTvRefundTips.setText(refund.getPendRefundTip());
        } else {
            mLlRefundTips.setVisibility(View.GONE);
        }
        if (isBuyer()){
            mCallUser.setText("致电卖家");
            mChatUser.setText(R.string.pipi_refund_seller_link_char);
        } else {
            mCallUser.setText("致电买家");
            mChatUser.setText(R.string.pipi_refund_buyer_link_char);
        }

        if(!StringUtil.isEmpty(refund.refundSn)){
            if(refund.isUSelectSync()){
                tvCopy.setVisibility(View.GONE);
            }else {
                tvCopy.setVisibility(View.VISIBLE);
            }
        }

        Address refundAddress = refund.refundAddress;
        if (refundAddress == null) {
            mRefundInfoLayout.setVisibility(View.GONE);
        } else {
            mRefundInfoLayout.setVisibility(View.VISIBLE);
            mRefundPhone.setText(refundAddress.phoneMob);
            mSellerName.setText(refundAddress.consignee);
            mRefundAddress.setText(refundAddress.address);
            tvPostage.setText(refundAddress.freightNote);
        }

        this.returnGoodsType.setText(refund.returnTypeReason);

        if (refund != null & refund.status == 100) {
            btn5.setVisibility(View.VISIBLE);
            btn5.setText("查看平台介入详情");
        }

        if(refund!=null && refund.isAllowModifyInvoice()){
            mModifyExpressTv.setVisibility(View.VISIBLE);
        }else{
            mModifyExpressTv.setVisibility(View.GONE);
        }
        if (isBuyer()){
            btn6.setVisibility(View.VISIBLE);
            if (refund != null && refund.refundSubsidyInfo != null) {
                switch (refund.refundSubsidyInfo.code){
                    case 0:
                        btn6.setVisibility(View.GONE);
                        break;
                    case 1:
                    case 2:
                        btn6.setText(refund.refundSubsidyInfo.getContent());
                        break;
                }
            } else {
                btn6.setVisibility(View.GONE);
            }
        } else {
            btn6.setVisibility(View.GONE);
        }

        // 平台代发状态（运费抵扣）
        RefundInfo.PickupInfo pickupInfo = refund.pickupInfo;
        if (pickupInfo != null) {
            mTvShippingTitle.setVisibility(View.VISIBLE);
            mLLShippingFeeInfo.setVisibility(View.VISIBLE);
            mTvShippingFeePayStatus.setText(pickupInfo.payStatus);
            mTvShippingFeeDesc.setText(pickupInfo.desc);
            mTvShippingFeePayType.setText(pickupInfo.payMsg);
            mTvShippingFee.setText(pickupInfo.pickupAmountStr);
        }

        switch (refund.status) {
            case 0:
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                btn1.setText("原订单详情");
                break;
            case 100:
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                setButtonColor(btn1);
                btn1.setText("联系客服");
                btn2.setText("原订单详情");
                break;
            case 200:
                btn4.setVisibility(View.VISIBLE);
                btn4.setText("原订单详情");
                break;
            case 50:
            case 80:
                if (isBuyer()) {
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);

                    btn1.setText("撤销退款申请");
                    setButtonColor(btn1);

                    if (refund.isUSelectSync()) {
                        btn1.setVisibility(View.GONE);
                    } else {
                        btn1.setVisibility(View.VISIBLE);
                    }
                    btn2.setText("原订单详情");
                } else {
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    if (refund.getReturnGoods() == 0) {
                        btn1.setText("同意退款申请");
                    } else if (refund.getReturnGoods() == RefundInfo.RETURN_GOODS_TYPE_NEED) {
                        btn1.setText("同意退款");
                    } else if (refund.getReturnGoods() == RefundInfo.RETURN_GOODS_TYPE_NO_NEED) {
                        btn1.setText("同意退款");
                    }
                    setButtonColor(btn1);
                    btn3.setText("申请平台介入");
                    btn2.setText("拒绝退款");
                    btn4.setText("原订单详情");
                    if (refund.isUSelectSync()) {
                        btn1.setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                        btn3.setVisibility(View.GONE);
                    } else {
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                        btn3.setVisibility(View.VISIBLE);
                        loadTime();
                    }
                }
                break;
            case 51:
            case 61:
            case 81:
                if (isBuyer()) {
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn1.setText("填写物流信息，确认发货");
                    btn2.setText("原订单详情");
                    setButtonColor(btn1);
                    loadSellerTime();
                } else {
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn2.setText("原订单详情");
                }
                break;
            case 53:
            case 83:
                if (isBuyer()){
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn1.setText("修改退款申请");
                    setButtonColor(btn1);
                    btn2.setText("撤销退款申请");
                    btn3.setText("申请平台介入");
                    btn4.setText("原订单详情");
                    loadTime();
                } else {
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.GONE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn1.setText("原订单详情");
                }
                break;
            case 54:
            case 64:
            case 84:
                if (isBuyer()){
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn1.setText("撤销退款申请");
                    btn2.setText("原订单详情");
                    setButtonColor(btn1);
                } else {
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    if (refund.getReturnGoods() != RefundInfo.RETURN_GOODS_TYPE_NEED && refund.getReturnGoods() != 0) {
                        if (refund.getReturnGoods() == RefundInfo.RETURN_GOODS_TYPE_NO_NEED) {
                            btn1.setText("同意退款申请");
                        }
                    } else {
                        btn1.setText("已收到货，同意退款");
                    }
                    btn2.setText("延长收货");
                    btn3.setText("批批网平台介入");
                    btn4.setText("原订单详情");
                    setButtonColor(btn1);
                    loadSellerTime();
                }
                break;
            case 60:
                if (isBuyer()) {
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.GONE);
                    btn4.setVisibility(View.GONE);
                    btn1.setText("撤销退款申请");
                    btn2.setText("原订单详情");
                    setButtonColor(btn1);
                } else {
                    if (refund.getReturnGoods() == 0) {
                        btn1.setText("同意退款");
                    } else if (refund.getReturnGoods() == RefundInfo.RETURN_GOODS_TYPE_NEED) {
                        btn1.setText("同意退款");
                    } else if (refund.getReturnGoods() == RefundInfo.RETURN_GOODS_TYPE_NO_NEED) {
                        btn1.setText("同意退款");
                    }
                    btn2.setText("拒绝退款");
                    btn3.setText("申请平台介入");
                    btn4.setText("原订单详情");
                    setButtonColor(btn1);
                    setButtonColor(btn2);
                    if (refund.isUSelectSync()) {
                        btn1.setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                        btn3.setVisibility(View.GONE);
                        btn4.setVisibility(View.GONE);
                    } else {
                        btn1.setVisibility(View.VISIBLE);
                        btn2.setVisibility(View.VISIBLE);
                        btn3.setVisibility(View.VISIBLE);
                        btn4.setVisibility(View.VISIBLE);
                        loadTime();
                    }
                }
                break;
            case 63:
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                if (isBuyer()) {
                    btn1.setVisibility(View.VISIBLE);
                    btn2.setVisibility(View.VISIBLE);
                    btn3.setVisibility(View.VISIBLE);
                    btn4.setVisibility(View.VISIBLE);
                    btn1.setText("修改退款申请");
                    setButtonColor(btn1);
                    btn2.setText("撤销退款申请");
                    btn3.setText("申请平台介入");
                    btn4.setText("原订单详情");
                    loadTime();
                } else {
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.VISIBLE);
                    btn1.setText(AGREE_REFUND_GOODS);
                    btn2.setText("原订单详情");
                }
                break;
            case 70:
            case 71:
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                btn1.setText("原订单详情");
                break;
            case 72:
                btn4.setVisibility(View.VISIBLE);
                btn4.setText("原订单详情");
                break;
            default:
                break;
        }
        if (refund.getReturnGoods() == 1) {
            tvReturnGoods.setText("需要寄回");
        } else {
            tvReturnGoods.setText("无需寄回");
        }

        if (!StringUtil.isEmpty(refund.tips)) {
            tips_layout.setVisibility(View.VISIBLE);
            tips_text.setText(refund.tips);
            if (refund.isUSelectSync()) {
                tips_layout.setVisibility(View.GONE);
            } else {
                tips_layout.setVisibility(View.VISIBLE);
            }
        } else {
            tips_layout.setVisibility(View.GONE);
            tips_text.setText("");
        }

        //处理方案结果
        if (refund.statusInfo != null && refund.statusInfo.size() > 0) {
            result_layout.setVisibility(View.VISIBLE);
            result_item_layout.removeAllViews();
            for (String key : refund.statusInfo.keySet()) {
                IntercedeView intercedeView = new IntercedeView(RefundDetailActivity.this);
                intercedeView.setValue(key, refund.statusInfo.get(key));
                result_item_layout.addView(intercedeView);
            }
        } else {
            result_layout.setVisibility(View.GONE);
            result_item_layout.removeAllViews();
        }

        mRefundSn.setText(refund.refundSn);

        if (mIsSaler) {
            mBuyerName.setText(refund.buyerName);
            if (!TextUtils.isEmpty(refund.getStoreCrmRemark())) {
                mLLUserRemark.setVisibility(View.VISIBLE);
                mTvUserRemark.setText(refund.getStoreCrmRemark());
            } else {
                mLLUserRemark.setVisibility(View.GONE);
            }
        } else {
            mBuyerName.setText(refund.sellerName);
        }

        mProcessMode.setText(refund.processMode);
        mRefundMoney.setText(refund.refundMoney + "元");
        mRefundCause.setText(refund.refundCause);
        mBuyerDesc.setText(refund.buyerDesc);
        mOperationTime.setText(refund.operationTime);
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);

        image1.setOnClickListener(new OnLookImageListener());
        image2.setOnClickListener(new OnLookImageListener());
        image3.setOnClickListener(new OnLookImageListener());

        if (refund.hasImages()) {
            HashMap<String, ArrayList<String>> photoMap = refund.getGoodsEvidences();
            if (photoMap != null && photoMap.size() > 0) {
                mEvidenceLayout.setVisibility(View.GONE);
            } else {
                mEvidenceLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < refund.images.size(); i++) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setOriginalPath(refund.images.get(i));
                    photos.add(photoModel);
                    if (i == 0) {
                        image1.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithGlide(this, image1, refund.images.get(i));
                    } else if (i == 1) {
                        image2.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithGlide(this,image2, refund.images.get(i));
                    } else if (i == 2) {
                        image3.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageWithGlide(this,image3, refund.images.get(i));
                    }
                }
            }
        } else {
            mEvidenceLayout.setVisibility(View.GONE);
        }

        if (refund.hasReturnImages()) {
            int count = 0;
            goods_count_layout.setVisibility(View.VISIBLE);
            mRefundAllGoods.setVisibility(View.GONE);
            if (refund.goodsSpec != null && refund.goodsSpec.size() > 0) {
                for (RefundGoods goods : refund.goodsSpec) {
                    count += Integer.parseInt(goods.total);
                }
                mDatas.clear();
                ArrayList<RefundGoods> tempList = refund.goodsSpec;
                if (tempList != null && tempList.size() > 0) {
                    int listSize = tempList.size();
                    for (int i = 0; i < listSize; i++) {
                        RefundGoods rfGoods = refund.goodsSpec.get(i);
                        HashMap<String, ArrayList<String>> photoPathMap = refund.getGoodsEvidences();
                        if(photoPathMap!=null){
                            rfGoods.setGoodsEvidence(photoPathMap.get(rfGoods.goodsId));
                        }
                        mDatas.add(rfGoods);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            goods_count.setText("已选 " + (refund.goodsSpec == null ? 0 : refund.goodsSpec.size()) + "款 共" + count + "件");
        } else {
            goods_count_layout.setVisibility(View.GONE);
            if (refund.returnType == 6) {
                if (refund.isUSelectSync()) {
                    mRefundAllGoods.setVisibility(View.GONE);
                } else {
                    mRefundAllGoods.setVisibility(View.VISIBLE);
                }
                mRefundAllGoods.setVisibility(View.VISIBLE);
            } else {
                mRefundAllGoods.setVisibility(View.GONE);
            }
        }

        addressLayout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(refund.invoiceName)) {
            logisticsLayout.setVisibility(View.GONE);
        } else {
            logisticsLayout.setVisibility(View.VISIBLE);
            logistiicsDetailLayout.setOnClickListener(this);
            expressStatus.setText(refund.invoiceName);
            expressTime.setText(String.format("运单编号：%s", refund.invoiceNo));
            if (TextUtils.isEmpty(refund.invoiceProof)) {
                mVLogisticsProof.setVisibility(View.GONE);
            } else {
                // 物流凭证
                mVLogisticsProof.setVisibility(View.VISIBLE);
                Mario.with(this).url(refund.invoiceProof).into(mIvLogisticsProof);
                final ArrayList<String> photoList = new ArrayList<>();
                photoList.add(refund.invoiceProof);
                mVLogisticsProof.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/goods/bigImage").withStringArrayList("photoList", photoList).navigation();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        if (refund.isPartShip == 1) {
            partShip.setVisibility(View.VISIBLE);
        } else {
            partShip.setVisibility(View.GONE);
        }

        if(ArrayUtil.isEmpty(refund.partShipGoods)){
            mErpLayout.setVisibility(View.GONE);
        }else{
            mErpLayout.setVisibility(View.VISIBLE);
            mErpGoodsAdapter.setNewData(refund.partShipGoods);
        }
    }

    private void setupReturnExpressData() {
        if (mReturnExpressModel != null) {
            List<ReturnExpressModel.ReturnExpressTraceModel> traceList = mReturnExpressModel.getTraceList();
            if (traceList != null && traceList.size() > 0) {
                logistiicsLastLayout.setVisibility(View.VISIBLE);
                final ReturnExpressModel.ReturnExpressTraceModel expressTraceModel = traceList.get(0);

                lastExpressStatus.setText(expressTraceModel.getStatus());
                StringBuilder timeBuilder = new StringBuilder();
                timeBuilder.append("[")
                        .append(expressTraceModel.getStateName())
                        .append("]")
                        .append(" ")
                        .append(expressTraceModel.getTime());
                String timeMsg = timeBuilder.toString();
                lastExpressTime.setText(StringUtil.formatColor(timeMsg, new int[]{getResources().getColor(R.color.text_color_333333)}));
            }
        }
    }

    private void setButtonColor(TextView btn1) {
        btn1.setBackgroundResource(R.drawable.base_shape_corner_4_ff682f);
        btn1.setTextColor(getResources().getColor(R.color.white));
    }

    private void prolongReceipt(final String orderId) {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("将收货时间延长3天？");
        dialog.setCancelButton("取消", v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.setOkButton("确定", v -> {
            dialog.dismiss();
            mDialog.setMessage("加载中...");
            mDialog.show();
            AccountManager accountManager = AccountManager.getInstance();
            User user = accountManager.getUser();
            mPPRequest.excute(new PPParamSet(ShopCarServerApi.requestSet7208(user, orderId, refund.getRefundId())), ppResponse -> {
                mDialog.dismiss();
                if (ppResponse.hasException()) {
                    ExtensionsKt.toast(ppResponse.getHeadExceptionMsg());
                } else {
                    Integer result = (Integer) ppResponse.getData("7208");
                    if (result != null && result > 0) {
                        PPToast.show("延长收货成功");
                        loadData();
                        SensorsDataUtil.taskSellerOrderManagementOperation("延长收货时间");
                    }
                }
            });

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.show();
    }

    public static Intent getIntent(Context context, String orderID, boolean isSaler) {
        return getIntent(context, orderID, "", isSaler, 0);
    }

    public static Intent getIntent(Context context, String orderID, String returnId, boolean isSaler) {
        return getIntent(context, orderID, returnId, isSaler, 0);
    }

    public static Intent getIntent(Context context, String orderID, String returnId, boolean isSaler, int fromPage) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra(ORDER_ID_CODE, orderID);
        intent.putExtra(KEY_RETURN_ID, returnId);
        intent.putExtra(IS_SALER_CODE, isSaler);
        intent.putExtra(REFUND_DETAIL_FROM_PAGE, fromPage);
        return intent;
    }

    private void initViews() {
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopBarRightTv = mTopBar.addRightTextView("标签打印");
        mTopBar.setSideTextViewTextColor(ContextCompat.getColor(this, R.color.color_4057EC));
        mTopBarRightTv.setOnClickListener(v -> {
            PPFlutterEngineBuilder.build("/flutter/stock/createGoodsPrintTag")
                    .withString("orderId", mOrderID)
                    .withString("orderReturnId", mReturnId)
                    .navigation(RefundDetailActivity.this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mTopBarRightTv.setVisibility(View.GONE);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在加载...");

        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        mListView = findViewById(R.id.goods_listview);
        headerView = getLayoutInflater().inflate(R.layout.header_wait_receive_refund, null);
        footerView = getLayoutInflater().inflate(R.layout.footer_wait_receive_refund, null);
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footerView);
        initHeader();
        initFooter();
        adapter = new GoodsAdapter();
        mListView.setAdapter(adapter);

        if(mIsSaler){
            mSellerRefundProgressView = headerView.findViewById(R.id.seller_refund_progress_view);
        }
    }

    boolean isModify = false;

    @Override
    public void onBackPressed() {
        if(isModify){
            Intent intent = new Intent();
            intent.putExtra("data", mOrderID);
            intent.putExtra("return_id", refund.getRefundId());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void initFooter() {
        btn1 = footerView.findViewById(R.id.btn_go_to_order_detail_1);
        btn2 = footerView.findViewById(R.id.btn_go_to_order_detail_2);
        btn3 = footerView.findViewById(R.id.btn_go_to_order_detail_3);
        btn4 = footerView.findViewById(R.id.btn_go_to_order_detail_4);
        btn5 = footerView.findViewById(R.id.btn_go_to_order_detail_5);
        btn6 = footerView.findViewById(R.id.btn_go_to_order_detail_6);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        RelativeLayout relativeLayout = footerView.findViewById(R.id.consult_layout);
        relativeLayout.setOnClickListener(this);

        mRecycleView = footerView.findViewById(R.id.recycle_view);

        mErpLayout = findViewById(R.id.ll_erp_layout);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(manager1);
        mErpGoodsAdapter = new ErpGoodsAdapter();
        mRecycleView.setAdapter(mErpGoodsAdapter);
    }

    private void initHeader() {
        mViewReturnGoodsType = headerView.findViewById(R.id.ll_refund_goods_type);
        mViewNeedReturn = headerView.findViewById(R.id.ll_need_return_goods);
        returnGoodsType = headerView.findViewById(R.id.refund_info_return_goods_type);
        tvReturnGoods = headerView.findViewById(R.id.refund_info_return_goods);
        goods_count_layout = headerView.findViewById(R.id.goods_count_layout);
        goods_count_layout.setVisibility(View.GONE);

        pipiSendLayout = headerView.findViewById(R.id.pipi_send_server);
        pipiSendLayout.setVisibility(View.GONE);
        pipiSendClickLayout = headerView.findViewById(R.id.order_send_pipi_layout);
        mLlRefundTips = headerView.findViewById(R.id.ll_refund_tip);
        mTvRefundTips = headerView.findViewById(R.id.tv_refund_tip);
        mVLogisticsProof = headerView.findViewById(R.id.ll_logistics_proof);
        mIvLogisticsProof = headerView.findViewById(R.id.iv_logistics_proof);

        final View linearLayout = headerView.findViewById(R.id.order_hint_pipi_server);
        linearLayout.setOnClickListener(v -> {
            if (refund != null) {
                ArrayList<RefundGoods> goodsList = refund.goodsSpec;
                if (goodsList != null && goodsList.size() != 0) {
                    Intent intent = ReturnGoodsListActivity.getIntent(this, goodsList);
                    startActivity(intent);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mModifyExpressTv = headerView.findViewById(R.id.tv_modify_express);
        mModifyExpressTv.setOnClickListener(this);
        pipiSendText = headerView.findViewById(R.id.order_hint_pipi_text);
        tips_layout = headerView.findViewById(R.id.tips_layout);
        tips_layout.setVisibility(View.GONE);
        tips_text = (TextView) headerView.findViewById(R.id.tips_text);
        result_layout = headerView.findViewById(R.id.result_layout);
        result_layout.setVisibility(View.GONE);
        result_item_layout = headerView.findViewById(R.id.result_item_layout);
        goods_count = headerView.findViewById(R.id.goods_count);
        mTextStatus = (TextView) findViewById(R.id.refund_info_text_status);
        mRefundSn = (TextView) findViewById(R.id.refund_info_sn);
        mBuyerName = (TextView) findViewById(R.id.refund_info_buyer_name);
        mBuyerName.setOnClickListener(this);
        mTvShippingFeePayStatus = (TextView) findViewById(R.id.tv_deduction_item_value);
        mTvShippingFeeDesc = (TextView) findViewById(R.id.tv_deduction_description_value);
        mTvShippingFeePayType = (TextView) findViewById(R.id.tv_deduction_fee_type);
        mTvShippingFee = (TextView) findViewById(R.id.tv_deduction_fee_value);
        mTvShippingTitle = (TextView) findViewById(R.id.tv_refund_fee_title);
        mLLShippingFeeInfo = (LinearLayout) findViewById(R.id.ll_refund_fee_info);
        mTvShippingTitle.setVisibility(View.GONE);
        mLLShippingFeeInfo.setVisibility(View.GONE);
        mOperationTime = (TextView) findViewById(R.id.refund_info_operation_time);
        mProcessMode = (TextView) findViewById(R.id.refund_info_process_mode);
        mRefundMoney = (TextView) findViewById(R.id.refund_info_money);
        mRefundCause = (TextView) findViewById(R.id.refund_info_cause);
        mEvidenceLayout = findViewById(R.id.refund_info_evidence);
        mBuyerDesc = (TextView) findViewById(R.id.refund_info_desc);
        image1 = (ImageView) findViewById(R.id.refund_info_image1);
        image2 = (ImageView) findViewById(R.id.refund_info_image2);
        image3 = (ImageView) findViewById(R.id.refund_info_image3);
        timeLayout = findViewById(R.id.refund_info_text_time_layout);
        mTimeText = (TextView) findViewById(R.id.refund_info_text_time);
        callLayout = findViewById(R.id.refund_call_layout);
        mRefundAllGoods = headerView.findViewById(R.id.refund_order_all_goods);

        //退货信息
        mRefundInfoLayout = findViewById(R.id.refund_address_info_layout);
        mRefundInfoLayout.setVisibility(View.GONE);
        mRefundAddress = (TextView) findViewById(R.id.seller_refund_address_info);
        mSellerName = (TextView) findViewById(R.id.seller_refund_goods_name);
        mRefundPhone = (TextView) findViewById(R.id.seller_refund_phone);
        tvPostage = (TextView) findViewById(R.id.tv_postage);
        mChatUser = (TextView) findViewById(R.id.chat_buyer);
        mChatUser.setOnClickListener(this);
        mCallUser = (TextView) findViewById(R.id.call_buyer);
        mCallUser.setOnClickListener(this);
        tvCopy = (TextView) findViewById(R.id.copy_refund);
        tvCopy.setVisibility(View.GONE);
        tvCopy.setOnClickListener(this);
        TextView lblUser = (TextView) findViewById(R.id.lbl_user);
        tvLinkButton = (TextView) findViewById(R.id.link_button);
        tvLinkButton.setOnClickListener(this);
        mLLUserRemark = (LinearLayout) findViewById(R.id.ll_user_remark);
        mTvUserRemark = (TextView) findViewById(R.id.tv_user_remark);

        findViewById(R.id.tv_copy_refund_order_info).setOnClickListener(this);

        if (mIsSaler) {
            tvLinkButton.setText("联系买家");
            lblUser.setText("买家名称");
        } else {
            tvLinkButton.setText("联系卖家");
            lblUser.setText("卖家名称");
        }

        //物流信息
        addressLayout = (LinearLayout) findViewById(R.id.address_layout);
        refundAddress = (TextView) findViewById(R.id.refund_address);
        sellerName = (TextView) findViewById(R.id.seller_name);
        sellerPhone = (TextView) findViewById(R.id.seller_phone);

        logisticsLayout = (LinearLayout) findViewById(R.id.logistics_layout);
        logistiicsDetailLayout = (RelativeLayout) findViewById(R.id.logistics_detail_layout);
        expressStatus = (TextView) findViewById(R.id.order_detail_express_status);
        expressTime = (TextView) findViewById(R.id.order_detail_express_time);

        logistiicsLastLayout = (RelativeLayout) findViewById(R.id.logistics_last_layout);
        lastExpressTime = (TextView) findViewById(R.id.last_express_time);
        lastExpressStatus = (TextView) findViewById(R.id.last_express_status);

        partShip = headerView.findViewById(R.id.tv_part_ship);

    }

    final void resetValue() {
        mTextStatus.setText("");
        timeLayout.setVisibility(View.GONE);
        tips_layout.setVisibility(View.GONE);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        btn3.setVisibility(View.GONE);
        btn4.setVisibility(View.GONE);
        btn1.setBackgroundResource(R.drawable.share_plpw_btn_white);
        btn2.setBackgroundResource(R.drawable.share_plpw_btn_white);
        btn3.setBackgroundResource(R.drawable.share_plpw_btn_white);
        btn4.setBackgroundResource(R.drawable.share_plpw_btn_white);
        btn1.setTextColor(getResources().getColor(R.color.text_color_666666));
        btn2.setTextColor(getResources().getColor(R.color.text_color_666666));
        btn3.setTextColor(getResources().getColor(R.color.text_color_666666));
        btn4.setTextColor(getResources().getColor(R.color.text_color_666666));
    }

    private boolean isToOrderView =false;
    private void hintNoSendNeedRefundDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("买家选择了部分退货，同意后仍然需要继续发货");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = RefundAddressActivity.getIntent(RefundDetailActivity.this, mOrderID, refund.getRefundId(), 0);
                startActivity(intent);
                isToOrderView = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void hintNoSendRefundDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("买家选择了部分退货，同意后仍然需要继续发货");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sellerAgreeRefund();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void hintPortionRefundDialog() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("买家选择了无需退回，货款将直接退回给买家");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sellerAgreeRefund();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void hintSendGoodsNoRefund() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("买家选择了无需退回，货款将直接退回给买家");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sellerAgreeRefund();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    // 同意退款
    private void sellerAgreeRefund() {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("是否同意退款?");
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
                mDialog.setMessage("加载中...");
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                mServerApi.agreeRefund(mAccountManager.getUser(), null, mOrderID, refund.getRefundId(), 0, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            Boolean isOk = response.get();
                            if (isOk != null && isOk) {
                                isModify = true;
                                resetValue();
                                loadData();
                            }
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    // 收货确认
    private void receiveAgreeRefund() {
        RefundInfo.PickupInfo pickupInfo = refund.pickupInfo;
        SpannableString spannableString = null;
        if (pickupInfo != null) {
            if (pickupInfo.tipPlaceholder != null && pickupInfo.tipPlaceholder.size() >= 2) {
                List<String> placeholderList = pickupInfo.tipPlaceholder;
                String str1 = placeholderList.get(0);
                String str2 = placeholderList.get(1);
                StringBuilder builder = new StringBuilder();
                builder.append("确认收到退货，退款给买家？\n");
                String txt = builder.append(pickupInfo.tipMsg).toString();
                txt = String.format(txt, str1, str2);
                int index1 = txt.indexOf(str1);
                int index2 = txt.indexOf(str2);
                spannableString = new SpannableString(txt);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff682f")), index1, index1 + str1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff682f")), index2, index2 + str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            spannableString = new SpannableString("确认收到退货，退款给买家？");
        }
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(spannableString);
        dialog.setCancelButton("取消", v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.setOkButton("确定", v -> {
            dialog.dismiss();
            mDialog.setMessage("加载中...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            mServerApi.sellerAgreeRefund(mOrderID, refund.getRefundId(), new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        Boolean isOk = response.get();
                        if (isOk != null && isOk) {
                            isModify = true;
                            resetValue();
                            loadData();
                            SensorsDataUtil.taskSellerOrderManagementOperation("已收到货，同意退款");
                        }
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        dialog.show();
    }

    /**
     * 同意退款</br>
     * 同意退款并提供退货地址
     * @param text1 用户选择文本
     * @param text2 是否需要退货文本
     */
    private void agreeRefund(String text1,String text2) {
        RefundDefaultDialog agreeRefundDialog = new RefundDefaultDialog(this, text1, text2);
        if (refund.getReturnGoods() == RefundInfo.RETURN_GOODS_TYPE_NEED && isBuyer()) {
            agreeRefundDialog.setLlVisibility();
        }
        agreeRefundDialog.setClickOk(v -> {
            if (ButtonClickUtils.isFastDoubleClick()) {
                if (agreeRefundDialog.getNeedState()) {//无需寄回
                    final DefaultDialog dialog = new DefaultDialog(RefundDetailActivity.this) ;
                    dialog.setTitle("提示");
                    dialog.setMessage("该买家选择了“无需寄回”，请确认商品是否已寄出？");
                    dialog.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            mDialog.setMessage("加载中...");
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.show();
                            mServerApi.agreeRefund(mAccountManager.getUser(), null, mOrderID, refund.getRefundId(), 2, new ApiListener<Boolean>() {
                                @Override
                                public void onResponse(ApiResponse<Boolean> response) {
                                    mDialog.dismiss();
                                    if (response.hasError()) {
                                        PPToast.show(response.getErrorMessage());
                                    } else {
                                        Boolean isOk = response.get();
                                        if (isOk != null && isOk) {
                                            isModify = true;
                                            SensorsDataUtil.taskSellerOrderManagementOperation("同意退款");
                                            resetValue();
                                            loadData();
                                            agreeRefundDialog.dismiss();
                                        }
                                    }
                                }
                            });
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    dialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    dialog.show();
                } else { //需要寄回
                    Intent intentAddress = RefundAddressActivity.getIntent(RefundDetailActivity.this, mOrderID, refund.getRefundId(), 1);
                    startActivity(intentAddress);
                    isToOrderView = true;
                    agreeRefundDialog.dismiss();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).show();
    }

    // 物流信息
    private void logistics() {
        if (refund.getExpressType() == 1) {
            if (StringUtil.isEmpty(refund.invoiceSendPost)) {
                PPToast.show("物流查询系统正在维护，请稍候再试...");
            } else {
                ARouter.getInstance().build("/seller/order/express")
                            .withString("businessId", mReturnId)
                            .withString("logistics_type", "2")
                            .withString("invoiceName", refund.invoiceName)
                            .withString("invoiceNo", refund.invoiceNo)
                            .withBoolean("isSeller", mIsSaler)
                            .navigation();
            }
        } else {
            Intent intent = LogisticsInfoActivity.getFrieghtIntent(RefundDetailActivity.this, refund.invoiceProof, refund.invoiceName, refund.invoiceNo);
            startActivity(intent);
        }
    }

    private int handleRefundInfo() {
        if (refund.status == 60 && refund.getReturnGoods() == 2) {
            if (refund.returnType == 6) {
                return 1;
            } else if (refund.returnType == 7) {
                return 2;
            }
        }
        if ((refund.status == 50 || refund.status == 80) && refund.returnType == 7) {
            if (refund.getReturnGoods() == 2) {
                return 3;
            } else {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public void onClick(final View v) {
        int res = v.getId();
        if (res == R.id.tv_modify_express){
            if (setOrderLocking(refund)) {
                if (refund != null) {
                    isToOrderView = true;
                    Intent intent1 = SendSignalActivity.getIntent(this, mOrderID, refund, true, mIsSaler, true);
                    startActivityForResult(intent1, -1);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if(res == R.id.tv_copy_refund_order_info){
            Address refundAddress = refund.refundAddress;
            if(refundAddress!=null){
                DeviceUtil.copyText(this,refundAddress.address+" "+refundAddress.consignee+" "+refundAddress.phoneMob);
                if (mIsSaler) {
                    SensorsDataUtil.taskSellerOrderManagementOperation("复制退货信息");
                } else {
                    SensorsDataUtil.taskBuyerOrderManagementOperation("复制退货信息");
                }
                PPToast.show("退货信息已复制");
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (res == R.id.logistics_detail_layout) {
            // 物流信息
            logistics();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (res == R.id.consult_layout) {
            Intent intent = RefundConsultActivity.getIntent(this, refund);
            startActivity(intent);
            // 查看完整协商记录
            if (mIsSaler) {
                SensorsDataUtil.taskSellerOrderManagementOperation("查看完整协商记录");
            } else {
                SensorsDataUtil.taskBuyerOrderManagementOperation("查看完整协商记录");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (res == R.id.link_button) {
            if (mIsSaler) {
                // 联系买家
                if (refund != null && refund.buyerId != null) {
                    handler2Chat = new Handler2Chat.Builder(this)
                            .setRequestChatType(1)
                            .setUserId(refund.buyerId)
                            .build();
                    handler2Chat.startChat();
                    SensorsDataUtil.taskSellerOrderManagementOperation("联系买家");
                }
            } else {
                //联系卖家
                if (refund != null) {
                    handler2Chat = new Handler2Chat.Builder(this)
                            .setRequestChatType(0)
                            .setShowNormalDialog(true)
                            .setStoreId(refund.sellerId)
                            .setIsFromBuyerRefund(true)//从买家的退货页进入卖家IM对话页,标记为true,用于埋点数据
                            .build();
                    handler2Chat.startChat();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // 其余按钮按显示的文字区分操作
        String text = "";
        if (v instanceof TextView) {
            text = ((TextView) v).getText().toString();
        } else if (v instanceof Button) {
            text = ((Button) v).getText().toString();
        }

        switch (text) {
            case "在线联系买家":
                handler2Chat = new Handler2Chat.Builder(this)
                        .setRequestChatType(1)
                        .setUserId(refund.buyerId)
                        .build();
                handler2Chat.startChat();
                SensorsDataUtil.taskSellerOrderManagementOperation("联系买家");
                break;
            case "在线联系卖家":
                handler2Chat = new Handler2Chat.Builder(this)
                        .setRequestChatType(0)
                        .setStoreId(refund.sellerId)
                        .build();
                handler2Chat.startChat();
                SensorsDataUtil.taskBuyerOrderManagementOperation("联系卖家");
                break;
            case "致电买家":
                // 打电话
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + refund.phoneMob)));
                SensorsDataUtil.taskSellerOrderManagementOperation("联系买家");
                break;
            case "致电卖家":
                if (StringUtil.isEmpty(refund.sellerPhoneMob)) {
                    PPToast.show("卖家暂无电话，你可通过私聊方式进行联系");
                } else {
                    // 打电话
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + refund.sellerPhoneMob)));
                    SensorsDataUtil.taskBuyerOrderManagementOperation("联系卖家");
                }
                break;
            case AGREE_REFUND_GOODS:
                if (handleRefundInfo() == 4) {
                    hintNoSendNeedRefundDialog();
                } else if (!isBuyer()) {
                    startActivity(RefundAddressActivity.getIntent(this, mOrderID, refund.getRefundId(), 0));
                    isToOrderView = true;
                }
                break;
            case "原订单详情":
                if (mIsSaler) {
                    startActivity(SellerOrderDetailActivity.getIntent(RefundDetailActivity.this, refund.orderId, true));
                    SensorsDataUtil.taskSellerOrderManagementOperation("原订单详情");
                } else {
                    PPFlutterEngineBuilder.build("/flutter/order/detail")
                                            .withString("orderId", refund.orderId)
                                            .navigation(RefundDetailActivity.this);
                    SensorsDataUtil.taskBuyerOrderManagementOperation("原订单详情");
                }
                break;
            case "撤销退款申请":
                // 取消退款
                if (setOrderLocking(refund)) {
                    cancelRefund(CANCEL_RERUND_QUEST);
                }
                break;
            case "批批网平台介入":
            case "申请平台介入":
                if (setOrderLocking(refund)) {
                    isToOrderView = true;
                    if (isBuyer()) {
                        startActivity(ArbitrationMerchantsActivity.getMerchanInten(this, 2, mOrderID, refund.getRefundId(), refund.buyerId, refund.sellerId, "", ""));
                    } else {
                        startActivity(ArbitrationMerchantsActivity.getMerchanInten(this, 1, mOrderID, refund.getRefundId(), refund.buyerId, refund.sellerId, "", ""));
                    }
                }
                break;
            case REFUSE_REFUND_GOODS:
                // 拒绝退款
                new PPDialog.MessageBuilder(this).setTitle("拒绝退款").setMessage("拒绝退款可能导致买家寻求平台介入，对您店铺的运作会造成严重影响！").setLeftBtn("取消").setRightBtn("狠心拒绝").setOnClickListener(new MessageDialogBuilder.OnClickListener() {
                    @Override
                    public void onClick(PPDialog dialog, String s) {
                        if (s.equals("狠心拒绝")) {
                            if (setOrderLocking(refund)) {
                                isToOrderView = true;
                                startActivity(RefuseRefundActivity.getIntent(RefundDetailActivity.this, mOrderID,refund.getRefundId()));
                            }
                        }
                    }
                }).show();
                break;
            case "修改退款申请":
                isToOrderView = true;
                Intent intent = ApplyReimnurseActivity.getIntent(RefundDetailActivity.this, mOrderID, refund.getRefundId());
                intent.putExtra("come_from", 1);
                startActivity(intent);
                break;
            case "联系客服":
                linkCustomerService();
                break;
            case "取消退款申请":
                if (setOrderLocking(refund)) {
                    cancelRefund(CLOSE_RERUND_QUEST);
                }
                break;
            case "复制单号":
                copyRefund();
                break;
            case "填写物流信息，确认发货":
                if (setOrderLocking(refund) && refund != null) {
                    isToOrderView = true;
                    PPLog.d("tag", "填写物流信息 "+refund.getRefundId());
                    Intent intent1 = SendSignalActivity.getIntent(this, mOrderID, refund, true, mIsSaler, false);
                    startActivityForResult(intent1, -1);
                }
                break;
            case "已收到货，同意退款":
                if (setOrderLocking(refund)) {
                    receiveAgreeRefund();
                }
                break;
            case "同意退款申请":
                if (setOrderLocking(refund)) {
                    int handler = handleRefundInfo();
                    switch (handler) {
                        case 1:
                            hintSendGoodsNoRefund();
                            break;
                        case 2:
                            hintPortionRefundDialog();
                            break;
                        case 3:
                            hintNoSendRefundDialog();
                            break;
                        default:
                            sellerAgreeRefund();
                            break;
                    }
                }
                break;
            case "延长收货":
                prolongReceipt(refund.orderId);
                break;
            case "查看平台介入详情":
                if(refund.getArbitration_sale_type()==0){
                    if(!TextUtils.isEmpty(refund.getArbitration_id())){
                        if(isBuyer()){
                            startActivity(ArbitrationDetailNewActivity.getIntent(RefundDetailActivity.this, refund.getArbitration_id(), refund.buyerId, 0));
                        }else {
                            startActivity(ArbitrationDetailNewActivity.getIntent(RefundDetailActivity.this, refund.getArbitration_id(), refund.buyerId, 1));
                        }
                    }
                } else {
                    if(isBuyer()){
                        startActivity(ArbitrationDetailsActivity.getDetails(RefundDetailActivity.this, 2, mOrderID, refund.getRefundId(), refund.buyerId, refund.sellerId, ""));
                    }else {
                        startActivity(ArbitrationDetailsActivity.getDetails(RefundDetailActivity.this, 1, mOrderID, refund.getRefundId(), refund.buyerId, refund.sellerId, ""));
                    }
                }
                break;
            case "同意退款":
                if (refund.isEnableErp == 1 && refund.returnTypeReason.equals("部分退款")) { // erp部分退款需要二次确认
                    showCheckDialog();
                } else if (setOrderLocking(refund)) {
                    if (refund.returnTypeReason.equals("退运费")) {
                        refundDialog();
                    }else {
                        String state = "";
                        if (refund.getReturnGoods() == 1) {
                            state = "需要寄回";
                        } else {
                            state = "无需寄回";
                        }
                        agreeRefund(refund.returnTypeReason, state);
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showCheckDialog(){
        DefaultDialog defaultDialog = new DefaultDialog(this);
        defaultDialog.setCanceledOnTouchOutside(false);
        defaultDialog.setTitle("是否确认退款");
        defaultDialog.setMessage("由于商品是部分退款，退款后第三方ERP的数量无法自动扣减，在ERP发货前请仔细核对商品数量");
        defaultDialog.setOkButton("确定", v -> {
            defaultDialog.dismiss();
            if (setOrderLocking(refund)) {
                if (refund.returnTypeReason.equals("退运费")) {
                    refundDialog();
                }else {
                    String state = "";
                    if (refund.getReturnGoods() == 1) {
                        state = "需要寄回";
                    } else {
                        state = "无需寄回";
                    }
                    agreeRefund(refund.returnTypeReason, state);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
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

    private boolean setOrderLocking(RefundInfo refundInfo){
        if(refundInfo.isOrderLocking()){
            PPToast.show(refundInfo.getOrderLockingDesc());
            return false;
        }
        return true;
    }

    private void refundDialog(){
        BaseRadiusDialog refundDialog = new BaseRadiusDialog(RefundDetailActivity.this);
        refundDialog.setTitleText("提示");
        refundDialog.setContent("是否同意退款申请");
        refundDialog.onClickCancel("取消", view -> {
            refundDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }).onClickDetermine("同意", view -> {
            mServerApi.agreeRefund(mAccountManager.getUser(), null, mOrderID, refund.getRefundId(), 2, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    mDialog.dismiss();
                    if (response.hasError()) {
                        PPToast.show(response.getErrorMessage());
                    } else {
                        Boolean isOk = response.get();
                        if (isOk != null && isOk) {
                            isModify = true;
                            SensorsDataUtil.taskSellerOrderManagementOperation("同意退款");
                            resetValue();
                            loadData();
                            refundDialog.dismiss();
                        }
                    }
                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }).show();
    }


    /**
     * 联系客服
     */
    private void linkCustomerService() {
        PPWxShareUtils.toWxCustomerPage(this, PPCustomerUserType.COMMON.getType(), PPBuildConfig.isRelease());
    }


    /**
     * 取消退款
     */
    private void cancelRefund(final int type) {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定撤销退款申请？");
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
                mDialog.setMessage("加载中...");
                mDialog.show();
                mServerApi.cancelRefund(mOrderID, mReturnId, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            Boolean isOk = response.get();
                            if (isOk != null && isOk) {
                                isModify = true;
                                resetValue();
                                loadData();
                                // 撤销退款申请
                                SensorsDataUtil.taskBuyerOrderManagementOperation("撤销退款申请");
                            }
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private class OnLookImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = 0;
            switch (v.getId()) {
                case R.id.refund_info_image1:
                    position = 0;
                    break;
                case R.id.refund_info_image2:
                    position = 1;
                    break;
                case R.id.refund_info_image3:
                    position = 2;
                    break;
            }

            Intent intent = new Intent(RefundDetailActivity.this, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putSerializable("photos", photos);
            intent.putExtras(bundle);
            startActivity(intent);

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void toPreviewImage(List<String> paths, int position) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        int size = paths.size();
        for (int i = 0; i < size; i++) {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(paths.get(i));
            photos.add(photoModel);
        }
        bundle.putInt("position", position);
        bundle.putSerializable("photos", photos);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void checkAuth() {
        PPParamSet.Param param = StoreSaasApi.createCheckIsManageStoreParam();
        new PPRequest().excute(new PPParamSet(param), response -> {
            if (!response.hasException()) {
                ResultData resultData = (ResultData) response.getData(param.getTag());
                if (resultData != null && (Boolean) resultData.getResult()) {
                    mTopBarRightTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private class GoodsAdapter extends BaseAdapter {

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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_refund_goods, null);
                holder = new ViewHolder();
                holder.good_desc = (TextView) convertView.findViewById(R.id.good_desc);
                holder.good_number = (TextView) convertView.findViewById(R.id.good_number);
                holder.good_spc = (TextView) convertView.findViewById(R.id.good_spc);
                holder.good_logo = (ImageView) convertView.findViewById(R.id.good_logo);
                holder.llGgoodsEvidence = convertView.findViewById(R.id.ll_goods_evidence);
                holder.llVoucherDesc = convertView.findViewById(R.id.ll_voucher_desc);
                holder.tvGoodsImageCount = convertView.findViewById(R.id.tv_current_select_image_count);
                holder.tvPackageExplain = convertView.findViewById(R.id.tv_package_explain);
                holder.tvGoodsCode = convertView.findViewById(R.id.tv_good_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RefundGoods goods = mDatas.get(position);
            ImageUtils.loadImageWithGlide(RefundDetailActivity.this, holder.good_logo, goods.defaultImage.getImageSpec180());
            holder.good_desc.setText(goods.description);
            holder.good_number.setText(goods.total + "件");
            holder.good_spc.setText(goods.spec);
            if (!TextUtils.isEmpty(goods.getCode())){
                holder.tvGoodsCode.setText(String.format("货号：%s", goods.getCode()));
            } else {
                holder.tvGoodsCode.setText("");
            }

            if (TextUtils.isEmpty(goods.getExplain())){
                holder.tvPackageExplain.setVisibility(View.GONE);
            } else {
                holder.tvPackageExplain.setVisibility(View.VISIBLE);
                holder.tvPackageExplain.setText(goods.getExplain());
            }
            holder.llGgoodsEvidence.removeAllViews();

            final List<String> goodsEvidence = goods.getGoodsEvidence();
            if (goodsEvidence != null && goodsEvidence.size() > 0) {
                holder.llVoucherDesc.setVisibility(View.VISIBLE);
                holder.llGgoodsEvidence.setVisibility(View.VISIBLE);
                ImageFlawAdapter goodsImageAdapter = new ImageFlawAdapter(RefundDetailActivity.this,goodsEvidence);
                goodsImageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        toPreviewImage(goodsEvidence,position);
                    }
                });
                holder.tvGoodsImageCount.setText(String.format("%s/%s",goodsEvidence.size(),goods.total));

                LinearLayoutManager manager = new LinearLayoutManager(RefundDetailActivity.this,LinearLayoutManager.HORIZONTAL,false);
                RecyclerView imageRecycleView = new RecyclerView(RefundDetailActivity.this);
                imageRecycleView.setLayoutManager(manager);
                imageRecycleView.setAdapter(goodsImageAdapter);

                holder.llGgoodsEvidence.setTag(goodsImageAdapter);
                holder.llGgoodsEvidence.addView(imageRecycleView);
                goodsImageAdapter.notifyDataSetChanged();
            }else{
                holder.llVoucherDesc.setVisibility(View.GONE);
                holder.llGgoodsEvidence.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView good_logo;
            TextView good_desc;
            TextView good_number;
            TextView good_spc;
            TextView tvGoodsCode;
            TextView tvPackageExplain;
            LinearLayout llVoucherDesc;
            TextView tvGoodsImageCount;
            LinearLayout llGgoodsEvidence;
        }
    }

    public static class ImageFlawAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        private Context mContext;

        public ImageFlawAdapter(Context context, List<String> data) {
            super(R.layout.item_apply_reimurse_image_layout, data);
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder holder, String imageUrl) {
            ImageView imageView = holder.getView(R.id.iv_refund_voucher);
            holder.addOnClickListener(R.id.iv_refund_voucher);
            ImageUtils.loadImageWithGlide(mContext, imageView, imageUrl);
            holder.setVisible(R.id.iv_delete_image, false);
        }
    }

    private int getStatusColor(int status) {
        switch (status) {
            case 0:
            case 71:
            case 72:
                return R.color.text_color_999999;
            case 100:
            case 200:
                return R.color.red_color;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                return R.color.bottom_bar_text_color;
            case 70:
                return R.color.text_color_69B912;
            default:
                return R.color.text_color_333333;
        }
    }

}
