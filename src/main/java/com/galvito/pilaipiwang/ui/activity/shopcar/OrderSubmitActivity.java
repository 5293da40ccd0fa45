package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.internal.FlowLayout;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.contract.order.OrderSubmitContract;
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent;
import com.galvito.pilaipiwang.model.order.OrderCheckBean;
import com.galvito.pilaipiwang.model.order.OrderCouponBean;
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;
import com.galvito.pilaipiwang.model.shopcar.ShopCartItem;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseViewHolder;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.shopcar.OrderStoreFullSubtractDialog;
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.uikit.widget.dialog.PPDialog;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.module.order.submit.dialog.CrossStoreFullReductionDialog;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 提交订单
 */
public class OrderSubmitActivity extends PPBaseMvpActivity<OrderSubmitContract.Presenter> implements OrderSubmitContract.IView, View.OnClickListener {

    private static final String KEY_GOODS_SPEC_LIST = "key_goods_spec_list";
    private static final String KEY_SOURCE = "key_source";
    public static final int REQUEST_CODE_ADD_ADDRESS = 9;
    private static final int REQUEST_CODE_SELECT_ADDRESS = 10;
    private static final int REQUEST_CODE_SELECT_STORE_COUPON = 11;
    private static final int REQUEST_CODE_SELECT_PLATFROM_COUPON = 12;

    public static Intent getIntentByShopCart(Context context, ArrayList<GoodsSpecItem> goodsBeans) {
        Intent intent = getIntent(context, goodsBeans);
        intent.putExtra(KEY_SOURCE, 2);
        return intent;
    }

    public static Intent getIntent(Context context, ArrayList<GoodsSpecItem> goodsBeans) {
        Intent intent = new Intent(context, OrderSubmitActivity.class);
        intent.putExtra(KEY_GOODS_SPEC_LIST, goodsBeans);
        return intent;
    }

    //支付规则CheckBox
    @BindView(R.id.cb_platform_rule)
    CheckBox mBtmPlatformRuleCb;
    //支付规则描述栏布局
    @BindView(R.id.rl_platform_rule_container)
    View mBtmPlatformRuleContainer;
    //支付规则描述TextView
    @BindView(R.id.tv_platform_rule_desc)
    TextView mBtmPlatformRuleTv;
    //支付规则提示
    @BindView(R.id.view_platform_rule_hint)
    View mBtmPlatformRuleHintV;
    //可滚动能容View
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    //多态布局
    @BindView(R.id.multistatus_layout)
    PUIMultiStatesLayout mMultiStatesLayout;
    //列表适配器
    OrderStoreAdapter mAdapter;
    //提交订单栏，订单总金额
    @BindView(R.id.tv_order_total_price)
    TextView mOrderTotalPriceTv;
    //规格列表集合
    private List<GoodsSpecItem> mGoodsSpecItem;
    //标明数据来源
    private int mSourceFlag = 1;
    //标明点击的是规则描述中的链接
    private boolean mRuleClickDescFlag = false;
    //当前点击优惠券的店铺Position
    private int mStorePositionFlag;

    //路由传入的来源类型
    @Autowired
    int type = 1;

    @Override
    public OrderSubmitContract.Presenter attachPresenter() {
        return new OrderSubmitContract.Presenter(this);
    }

    @Override
    protected void prepareData() {
        if (getIntent().hasExtra(KEY_GOODS_SPEC_LIST)) {
            mGoodsSpecItem = (List<GoodsSpecItem>) getIntent().getSerializableExtra(KEY_GOODS_SPEC_LIST);
        }
        mSourceFlag = getIntent().getIntExtra(KEY_SOURCE, mSourceFlag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            ArrayList list = bundle.getParcelableArrayList("goodsArray");
            if(list!=null) {
                List<GoodsSpecItem> goodsSpecItems = new ArrayList<>(list.size());
                mSourceFlag = type;
                try {
                    for (HashMap<String, String> hashMap : (ArrayList<HashMap<String, String>>) list) {
                        GoodsSpecItem goodsSpecItem = new GoodsSpecItem();
                        goodsSpecItem.setGoodsId(hashMap.get("goodsId"));
                        goodsSpecItem.setSpecId(hashMap.get("specId"));
                        goodsSpecItem.setQuantity(Integer.parseInt(hashMap.get("num")));
                        goodsSpecItems.add(goodsSpecItem);
                    }
                    mGoodsSpecItem = goodsSpecItems;
                } catch (Exception unused) {
                    //预防异常
                }
            }
        }
        super.onCreate(savedInstanceState);
        //在提交订单界面，隐藏直播画中画
        LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false;
        LivePreviewWindowManager.getInstance().hide();
    }

    @Override
    public void initView() {
        initImmersionBar().keyboardEnable(true).init();
        findViewById(R.id.tv_submit).setOnClickListener(this);
        View adapterHeaderV = LayoutInflater.from(this).inflate(R.layout.header_order_submit_layout, null);
        //Header的平台规则提示栏Container
        mPlatformPromptContainer = (LinearLayout) adapterHeaderV.findViewById(R.id.ll_platform_prompt_container);
        //平台规则提示栏TextView
        mPlatformPromptTv = (TextView) adapterHeaderV.findViewById(R.id.tv_platform_prompt);
        //添加收货地址布局
        mSelectAddressLl = adapterHeaderV.findViewById(R.id.ll_select_address_container);
        mSelectAddressLl.setOnClickListener(this);
        //地址信息布局
        mAddressInfoLl = adapterHeaderV.findViewById(R.id.ll_address_info_container);
        mAddressInfoLl.setOnClickListener(this);
        mPlatformPromptContainer.setOnClickListener(this);
        //收货人姓名
        mReceiverNameTv = (TextView) adapterHeaderV.findViewById(R.id.tv_receiver_name);
        //收货人手机
        mReceiverPhoneTv = (TextView) adapterHeaderV.findViewById(R.id.tv_receiver_phone);
        //收货人地址
        mReceiverAddressTv = (TextView) adapterHeaderV.findViewById(R.id.tv_receiver_address);
        mAdapter = new OrderStoreAdapter();
        mAdapter.addHeaderView(adapterHeaderV);
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            OrderCheckBean.StoreCheckBean value = (OrderCheckBean.StoreCheckBean) adapter.getData().get(position);
            String currentCouponId = null;
            switch (view.getId()) {
                case R.id.tv_store_coupon:
                    if (null != value && null != value.getInitialData() && null != value.getInitialData().getStoreCoupon()) {
                        //当前已选择的优惠券ID
                        if (null != value.getSelectedCoupon() && value.getSelectedCoupon().getCouponType() == 1) {
                            currentCouponId = value.getSelectedCoupon().getCouponId();
                        }
                        Intent storeCouponIntent = OrderCouponActivity.getIntentByStoreCoupon(this, value.getInitialData().getStoreCoupon().getEnableCoupon(),
                                value.getInitialData().getStoreCoupon().getUnableCoupon(), currentCouponId);
                        //标记当前点击的优惠券的店铺位置
                        mStorePositionFlag = position;
                        this.startActivityForResult(storeCouponIntent, REQUEST_CODE_SELECT_STORE_COUPON);
                    }
                    break;
                case R.id.tv_platform_coupon:
                    if (null != value && null != value.getInitialData() && null != value.getInitialData().getSystemCoupon()) {
                        //已被选则的优惠券ID集合
                        ArrayList<String> selectedCouponList = new ArrayList<>();
                        List<OrderCheckBean.StoreCheckBean> list = mAdapter.getData();
                        for (int i = 0; i < list.size(); i++) {
                            if (null != list.get(i).getSelectedCoupon() && list.get(i).getSelectedCoupon().getCouponType() == 2) {
                                selectedCouponList.add(list.get(i).getSelectedCoupon().getCouponId());
                            }
                        }
                        //当前已选择的优惠券ID
                        if (null != value.getSelectedCoupon() && value.getSelectedCoupon().getCouponType() == 2) {
                            currentCouponId = value.getSelectedCoupon().getCouponId();
                        }
                        Intent platformCouponIntent = OrderCouponActivity.getIntentByPlatformCoupon(this, value.getInitialData().getSystemCoupon().getEnableCoupon(),
                                value.getInitialData().getSystemCoupon().getUnableCoupon(), selectedCouponList, currentCouponId);
                        //标记当前点击的优惠券的店铺位置
                        mStorePositionFlag = position;
                        this.startActivityForResult(platformCouponIntent, REQUEST_CODE_SELECT_PLATFROM_COUPON);
                    }
                    break;
                case R.id.tv_store_full_reduction:
                    if (ButtonClickUtils.isFastDoubleClick()) {
                        //支付金额不能小于0
                        long orderPaymentAmount = value.getFormatOrderTotal() - value.getShippingTotal();
                        if (orderPaymentAmount < 0) {
                            orderPaymentAmount = 0;
                        }
                        mPresenter.requestStoreFullSubtractData(value.getStoreId(), orderPaymentAmount);
                    }
                    break;
                default:
                    break;
            }
        });
        //让平台规则提示栏获取焦点
        mPlatformPromptTv.post(() -> mPlatformPromptTv.requestFocus());
        mBtmPlatformRuleCb.setOnClickListener(this);
        mBtmPlatformRuleContainer.setOnClickListener(this);
        initPlatformRuleView();
        //提交订单数据来源
        if (null != mGoodsSpecItem) {
            mMultiStatesLayout.showLoadingLayout();
            mPresenter.setSource(mSourceFlag);
            mPresenter.loadInitData(mGoodsSpecItem);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_platform_prompt_container:
                //点击平台规则提示，白色弹框显示提示
                DefaultDialog platformPromptDialog = new DefaultDialog(this);
                platformPromptDialog.setTitle("提示");
                platformPromptDialog.setMessage(this.getString(R.string.order_submit_header_platform_prompt));
                platformPromptDialog.setOkButton("我知道了", v1 -> {
                    this.dismissDialogSafely(platformPromptDialog);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                });
                this.showDialogSafely(platformPromptDialog);
                break;
            case R.id.cb_platform_rule:
                //选择平台规则
                if (mBtmPlatformRuleCb.isChecked()) {
                    mBtmPlatformRuleHintV.setVisibility(View.GONE);
                } else {
                    mBtmPlatformRuleHintV.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_platform_rule_container:
                //选择平台规则描述，因描述包含链接，所以要特殊处理
                if (mRuleClickDescFlag) {
                    mRuleClickDescFlag = false;
                    break;
                }
                //performClick会切换选中状态并触发CheckBox的点击处理
                mBtmPlatformRuleCb.performClick();
                break;
            case R.id.tv_submit:
                //去结算
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    break;
                }
                if (mBtmPlatformRuleContainer.getVisibility() == View.VISIBLE && !mBtmPlatformRuleCb.isChecked()) {
                    this.onShowPlatformRule(true);
                    break;
                }
                mPresenter.requestCreateOrder(mBtmPlatformRuleCb.isChecked(), (Long) mOrderTotalPriceTv.getTag());
                break;
            case R.id.ll_select_address_container:
                //添加地址
                Intent intent = UpdatePlaceReceiptActivity.getIntent(OrderSubmitActivity.this, null);
                startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
                break;
            case R.id.ll_address_info_container:
                //选择地址信息布局
                Intent addressIntent = PlaceReceiptActivity.getIntent(this, mPresenter.getMCurrentAddress(), false, true);
                startActivityForResult(addressIntent, REQUEST_CODE_SELECT_ADDRESS);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 刷新子项总金额
     */
    private void refreshBtmOrderTotalPrice() {
        long orderTotalPrice = 0;
        List<OrderCheckBean.StoreCheckBean> list = mAdapter.getData();
        for (OrderCheckBean.StoreCheckBean data : list) {
            orderTotalPrice += data.getFormatOrderTotal();
        }
        mOrderTotalPriceTv.setText(PriceFormatUtil.getFormatPercentPrice(orderTotalPrice, 24, 14));
        mOrderTotalPriceTv.setTag(orderTotalPrice);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            //异常情况不处理
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_ADDRESS:
                mPresenter.loadOrderDetail(null != data && data.hasExtra("update_address") ? (PlaceReceiptAddress) data.getSerializableExtra("update_address") : null);
                break;
            case REQUEST_CODE_SELECT_ADDRESS://地址变更
                mPresenter.loadOrderDetail(null != data && data.hasExtra("order_address") ? (PlaceReceiptAddress) data.getSerializableExtra("order_address") : null);
                break;
            case REQUEST_CODE_SELECT_STORE_COUPON://店铺优惠券变更
                OrderCouponBean orderStoreCoupon = null != data && data.hasExtra("key_result_data") ? (OrderCouponBean) data.getSerializableExtra("key_result_data") : null;
                if (mStorePositionFlag < mAdapter.getData().size()) {
                    //刷新具体某一条数据
                    mAdapter.getData().get(mStorePositionFlag).setSelectedCoupon(1, orderStoreCoupon);
                    //刷新列表
                    mAdapter.notifyDataSetChanged();
                    //刷新订单总金额
                    refreshBtmOrderTotalPrice();
                }
                break;
            case REQUEST_CODE_SELECT_PLATFROM_COUPON://平台优惠券变更
                OrderCouponBean orderPlatformCoupon = null;
                if (null != data && data.hasExtra("key_result_data")) {
                    orderPlatformCoupon = (OrderCouponBean) data.getSerializableExtra("key_result_data");
                    //清除已选中同一张优惠券的店铺的优惠券信息
                    List<OrderCheckBean.StoreCheckBean> list = mAdapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        if (null != list.get(i).getSelectedCoupon() && list.get(i).getSelectedCoupon().getCouponId().equals(orderPlatformCoupon.getCouponId())) {
                            list.get(i).setSelectedCoupon(0, null);
                        }
                    }
                }
                if (mStorePositionFlag < mAdapter.getData().size()) {
                    //刷新具体某一条数据
                    mAdapter.getData().get(mStorePositionFlag).setSelectedCoupon(2, orderPlatformCoupon);
                    //刷新列表
                    mAdapter.notifyDataSetChanged();
                    //刷新订单总金额
                    refreshBtmOrderTotalPrice();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFillAddressData(PlaceReceiptAddress address) {
        //显示列表的HeaderView的地址栏和电话栏
        if (null == address) {
            mReceiverNameTv.setText("");
            mReceiverPhoneTv.setText("");
            mReceiverAddressTv.setText("");
            mAddressInfoLl.setVisibility(View.GONE);
            mSelectAddressLl.setVisibility(View.VISIBLE);
        } else {
            mAddressInfoLl.setVisibility(View.VISIBLE);
            mSelectAddressLl.setVisibility(View.GONE);
            //设置名字
            if (!TextUtils.isEmpty(address.getName())) {
                mReceiverNameTv.setText(address.getName());
            }
            //设置手机号
            if (!TextUtils.isEmpty(address.getPhone())) {
                StringBuilder sb = new StringBuilder();
                char[] chArray = address.getPhone().toCharArray();
                for (int i = 0; i < chArray.length; i++) {
                    sb.append(chArray[i]);
                    if (i == 2 || i == 6) {
                        sb.append(" ");
                    }
                }
                mReceiverPhoneTv.setText(sb.toString());
            }
            //设置地址
            if (!TextUtils.isEmpty(address.getFullAddress())) {
                mReceiverAddressTv.setText(address.getFullAddress());
            }
        }
    }

    @Override
    public void onShowErrorLayout() {
        mMultiStatesLayout.showErrorLayout();
    }

    @Override
    public void onShowOrderCheckData(OrderCheckBean orderCheckBean) {
        if (isDestroyed()) {
            return;
        }
        //判断是否有不支持7天退货的商品
        boolean unsupportRefund = false;
        List<OrderCheckBean.StoreCheckBean> storeCheckBeanList = orderCheckBean.getStoreAmounts();
        if (storeCheckBeanList != null) {
            storeLabel:
            for (OrderCheckBean.StoreCheckBean storeCheckBean : storeCheckBeanList) {
                List<ShopCartItem.GoodsItem> goodsItemList = storeCheckBean.getShopCarGoods();
                if (goodsItemList != null) {
                    for (ShopCartItem.GoodsItem goodsItem : goodsItemList) {
                        if (!goodsItem.isSupportSevenDayRefund()) {
                            unsupportRefund = true;
                            break storeLabel;
                        }
                    }
                }
            }
        }
        if (unsupportRefund) {
            onShowPlatformRule(false);
        }
        mMultiStatesLayout.showContentLayout();
        mAdapter.setNewData(orderCheckBean.getStoreAmounts());
        refreshBtmOrderTotalPrice();
    }

    @Override
    public void onJumpPayActivity(ArrayList<String> orderIdList, int orderType,
                                  long orderAmount, String storeCouponTotal, String platformCouponMoney) {
        if (!orderIdList.isEmpty()) {
            if (mBtmPlatformRuleContainer.getVisibility() == View.VISIBLE && mBtmPlatformRuleCb.isChecked()) {
                //如果展示同意规则框
                PPCache.set("key_order_submit_agree_platform_rule", true);
            }
            MainActivity.isLoadShopCar = true;
            AuthenticationStateManager.getInstance().updateUserStateData();
            //刷新购物车
            EventBus.getDefault().post(new ShopCartEvent(0));
            Intent orderIntent = PayActivity.getIntent(this, orderIdList, orderType, orderAmount);
            //传入店铺总优惠金额
            orderIntent.putExtra("key_store_coupon_total", storeCouponTotal);
            //传入平台总优惠金额
            orderIntent.putExtra("platform_coupon_money", platformCouponMoney);
            startActivity(orderIntent);
            finish();
        }
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_order_submit_layout;
    }

    @Override
    public void onShowStoreFullSubtract(String activityName) {
        showDialogSafely(new OrderStoreFullSubtractDialog(this, activityName));
    }

    @Override
    public void onShowPlatformRule(boolean isShowTip) {
        if (isShowTip) {
            showToast("请在左下角勾选条款信息");
            mBtmPlatformRuleHintV.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBtmPlatformRuleHintV, "alpha", 0.0f, 1.0f);
            objectAnimator.setRepeatCount(3);
            objectAnimator.setDuration(500);
            objectAnimator.start();
        } else {
            mBtmPlatformRuleHintV.setVisibility(View.GONE);
        }
        mBtmPlatformRuleContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化用户协议描述布局
     */
    private void initPlatformRuleView() {
        SpannableStringBuilder descStrBuilder = new SpannableStringBuilder();
        descStrBuilder.append("我已了解并同意，示例商城是专业批发平台，当前采购订单属于商业贸易行为，" +
                "不支持7天无理由退货。" +
                "详细规则");

        descStrBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(ActivityDetailActivity.getIntent(OrderSubmitActivity.this, "http://wap.shop.example/help/index/11"));
                mRuleClickDescFlag = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        }, descStrBuilder.length() - 4, descStrBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorBlue = new ForegroundColorSpan(Color.parseColor("#4A90E2"));
        descStrBuilder.setSpan(colorBlue, descStrBuilder.length() - 4, descStrBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBtmPlatformRuleTv.setMovementMethod(LinkMovementMethod.getInstance());
        mBtmPlatformRuleTv.setText(descStrBuilder);
    }

    @Override
    public void onChangeRuleCheckBoxState(boolean isChecked) {
        mBtmPlatformRuleCb.setChecked(isChecked);
    }

    @Override
    public void onShowAgencyStorePrompt(List<String> list, String name) {
        try {
            PPDialog.MessageBuilder builder = new PPDialog.MessageBuilder(this);
            builder.setTitle("提示");
            builder.setMessage(name);
            builder.setRightBtn("确定");
            builder.show();
        } catch (Exception e) {
        }
    }

    //平台规则提示描述
    TextView mPlatformPromptTv;

    //平台规则提示栏
    LinearLayout mPlatformPromptContainer;

    //未设置地址展示栏
    View mSelectAddressLl;

    //已设置地址展示栏
    View mAddressInfoLl;

    //收件人姓名
    TextView mReceiverNameTv;

    //收件人手机
    TextView mReceiverPhoneTv;

    //收件人地址
    TextView mReceiverAddressTv;


    /**
     * RecyclerView的Adapter
     */
    private class OrderStoreAdapter extends BaseQuickAdapter<OrderCheckBean.StoreCheckBean, PPBaseViewHolder> {

        OrderStoreAdapter() {
            super(R.layout.item_order_submit_store_layout, null);
        }

        @Override
        protected void convert(PPBaseViewHolder helper, OrderCheckBean.StoreCheckBean item) {
            helper.addOnClickListener(R.id.tv_store_coupon, R.id.tv_platform_coupon, R.id.tv_store_full_reduction);
            List<ShopCartItem.GoodsItem> goodsItemList = item.getShopCarGoods();
            //设置店铺名称
            String storeName = "";
            if (goodsItemList.size() > 0) {
                storeName = goodsItemList.get(0).getStoreName();
            }
            helper.setText(R.id.tv_store_name, storeName);
            //设置商品列表可滚动窗口
            RecyclerView recyclerView = helper.getView(R.id.recyclerview);
            if (null == recyclerView.getLayoutManager()) {
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            }
            OrderGoodsAdapter goodsAdapter;
            if (null == recyclerView.getAdapter()) {
                goodsAdapter = new OrderGoodsAdapter();
                recyclerView.setAdapter(goodsAdapter);
            } else {
                goodsAdapter = (OrderGoodsAdapter) recyclerView.getAdapter();
            }
            goodsAdapter.setNewData(item.getShopCarGoods());
            //设置运费
            CharSequence shippingPriceStr = PriceFormatUtil.getFormatPercentPrice(item.getShippingTotal());
            //未使用优惠券时的运费
            long notCouponPrice = item.getInitialData().getNotCouponShippingFee();
            OrderCouponBean orderCouponBean = item.getSelectedCoupon();
            if (null != orderCouponBean) {
                if (orderCouponBean.getDiscountType() == 2) {
                    //可以进行运费优惠
                    shippingPriceStr = PriceFormatUtil.getFormatPercentPrice(0);
                }
            } else {
                if (notCouponPrice > 0) {
                    //没有使用任何优惠
                    shippingPriceStr = PriceFormatUtil.getFormatPercentPrice(notCouponPrice);
                }
            }
            helper.setText(R.id.tv_shipping_price, shippingPriceStr.toString());
            //留言处理
            //解决Edittext的复用问题
            EditText mRemarkEt = helper.getView(R.id.et_remark);
            if (mRemarkEt.getTag() != null) {
                mRemarkEt.removeTextChangedListener(((TextWatcher) mRemarkEt.getTag()));
            }

            TextWatcher listener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String remarkStr = s.toString();
                    if (remarkStr.length() > 140) {
                        remarkStr = remarkStr.substring(0, 140);
                        mRemarkEt.setText(remarkStr);
                        mRemarkEt.setSelection(remarkStr.length());
                    }
                    item.setRemarkContent(remarkStr);
                }
            };
            mRemarkEt.setFilters(new InputFilter[]{new InputFilter() {
                Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]|[^\\u0000-\\uFFFF]", Pattern.UNICODE_CASE
                        | Pattern.CASE_INSENSITIVE);

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    Matcher matcher = pattern.matcher(source);
                    if (matcher.find()) {
                        return "";
                    }
                    if ((dest.length() == 140) && !TextUtils.isEmpty(source)) {
                        showToast("最多只能输入140个字");
                        return "";
                    }
                    return source;
                }
            }});
            mRemarkEt.addTextChangedListener(listener);
            mRemarkEt.setTag(listener);
            mRemarkEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRemarkEt.postDelayed(() -> {
                        int[] location = new int[2];
                        mRemarkEt.getLocationOnScreen(location);
                        int y = location[1];
                        int height = DeviceUtil.getDisplaySize(mContext).y;
                        height /= 2;
                        if (y > height) {
                            int paddingBottom = y - height + DeviceUtil.dipToPx(mContext, 50f);
                            mRecyclerView.smoothScrollBy(0, paddingBottom);
                        }
                    }, 200);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            mRemarkEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mRemarkEt.postDelayed(() -> {
                            int[] location = new int[2];
                            mRemarkEt.getLocationOnScreen(location);
                            int y = location[1];
                            int height = DeviceUtil.getDisplaySize(mContext).y;
                            height /= 2;
                            if (y > height) {
                                int paddingBottom = y - height + DeviceUtil.dipToPx(mContext, 50f);
                                mRecyclerView.smoothScrollBy(0, paddingBottom);
                            }
                        }, 200);
                    }
                }
            });
            mRemarkEt.setText(item.getRemarkContent());
            mRemarkEt.setSelection(mRemarkEt.length());
            //设置新人专区优惠信息
            OrderCheckBean.StoreInitData storeInitData = item.getInitialData();
            if (storeInitData.getStoreNewPeopleActivityDiscountAmount() > 0) {
                helper.setGone(R.id.ll_activity_price_container, true);
                helper.setText(R.id.tv_activity_price, String.format("-%s"
                        , PriceFormatUtil.getFormatPercentPrice(storeInitData.getActivityDiscountTotal()).toString()));
            } else {
                helper.setGone(R.id.ll_activity_price_container, false);
            }

            //跨店满减优惠信息
            if (!TextUtils.isEmpty(storeInitData.getCrossStoreFullReductionAllAmount())) {
                helper.setGone(R.id.ll_cross_store_full_reduction, true);
                helper.setText(R.id.tv_cross_store_full_reduction, String.format("-%s",
                        PriceFormatUtil.getFormatPercentPrice(Long.parseLong(storeInitData.getCrossStoreFullReductionAllAmount())).toString()));
                helper.getView(R.id.ll_cross_store_full_reduction).setOnClickListener((View v) -> {
                    CrossStoreFullReductionDialog crossStoreFullReductionDialog = new CrossStoreFullReductionDialog(mContext);
                    crossStoreFullReductionDialog.setDiscountData(storeInitData.getCrossStoreFullReductionModels());
                    crossStoreFullReductionDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                helper.setGone(R.id.ll_cross_store_full_reduction, false);
            }

            //是否有满减活动
            boolean isShowStoreFullReduction = storeInitData.getFullSubtractStatus() == 1;
            helper.setGone(R.id.ll_store_full_reduction_container, isShowStoreFullReduction);
            //设置店铺优惠券
            TextView mStoreCouponTv = helper.getView(R.id.tv_store_coupon);
            //是否显示店铺优惠券容器
            boolean isShowStoreCoupon = false;
            if (null != storeInitData.getStoreCoupon()) {
                OrderCheckBean.CouponData storeCouponData = storeInitData.getStoreCoupon();
                //是否可以继续进入
                isShowStoreCoupon = !ArrayUtil.isEmpty(storeCouponData.getEnableCoupon())
                        || !ArrayUtil.isEmpty(storeCouponData.getUnableCoupon());
                if (ArrayUtil.isEmpty(storeCouponData.getEnableCoupon())) {
                    //暂无可用优惠券
                    mStoreCouponTv.setText("暂无可用优惠券");
                } else {
                    if (null != orderCouponBean && orderCouponBean.getCouponType() == 1) {
                        //已经选择了优惠券，描述要改成优惠券的
                        String conditionText = orderCouponBean.getConditionText();
                        String discountMoney = PriceFormatUtil.getFormatPercentPrice(orderCouponBean.getDiscountAmount()).toString();
                        SpannableStringBuilder builder = new SpannableStringBuilder(conditionText).append(String.format("-%s", discountMoney));
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FF682F)), conditionText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mStoreCouponTv.setText(builder);
                    } else {
                        //未选择任何优惠券
                        mStoreCouponTv.setText("不使用优惠");
                    }
                }
            }
            helper.setGone(R.id.ll_store_coupon_container, isShowStoreCoupon);
            //设置平台优惠券
            TextView mPlatformCouponTv = helper.getView(R.id.tv_platform_coupon);
            boolean isShowPlatformCoupon = false;
            if (null != storeInitData.getSystemCoupon()) {
                OrderCheckBean.CouponData platformCouponData = storeInitData.getSystemCoupon();
                //是否可以继续进入
                isShowPlatformCoupon = !ArrayUtil.isEmpty(platformCouponData.getEnableCoupon())
                        || !ArrayUtil.isEmpty(platformCouponData.getUnableCoupon());
                if (ArrayUtil.isEmpty(platformCouponData.getEnableCoupon())) {
                    //暂无可用优惠券
                    mPlatformCouponTv.setText("暂无可用优惠券");
                } else {
                    if (null != orderCouponBean && orderCouponBean.getCouponType() == 2) {
                        //已经选择了优惠券，描述要改成优惠券的
                        String conditionText = String.format("满%s元使用", formatPercentPrice(orderCouponBean.getConditionPrice()));
                        String discountMoney = PriceFormatUtil.getFormatPercentPrice(orderCouponBean.getDiscountAmount()).toString();
                        SpannableStringBuilder builder = new SpannableStringBuilder(conditionText).append(String.format("-%s", discountMoney));
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FF682F)), conditionText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mPlatformCouponTv.setText(builder);
                    } else {
                        //未选择任何优惠券
                        mPlatformCouponTv.setText("不使用优惠");
                    }
                }
            }
            helper.setGone(R.id.ll_platform_coupon_container, isShowPlatformCoupon);
            //设置客户折扣
            if (!TextUtils.isEmpty(item.getInitialData().getStoreCustomerDiscountAllAmount())
                    && !item.getInitialData().getStoreCustomerDiscountAllAmount().equals("0")) {
                helper.setGone(R.id.ll_store_discount, true);
                helper.setText(R.id.tv_discount_price, String.format("-%s",
                        PriceFormatUtil.getFormatPercentPrice(Long.parseLong(item.getInitialData().getStoreCustomerDiscountAllAmount())).toString()));
            } else {
                helper.setGone(R.id.ll_store_discount, false);
            }
            //店铺合计
            int quantityTotal = 0;
            for (ShopCartItem.GoodsItem goodsItem : goodsItemList) {
                try {
                    int quantitySumInt = Integer.parseInt(goodsItem.getQuantitySum());
                    quantityTotal += quantitySumInt;
                } catch (NumberFormatException ex) {
                    //解析异常
                }
            }

            String orderPayment = PriceFormatUtil.getFormatPercentPrice(item.getFormatOrderTotal()).toString();
            //共多少件
            String quantityTotalStr = String.format("共%s件 小计", String.valueOf(quantityTotal));

            String shippingFreeStr = "";
            if (null != orderCouponBean && orderCouponBean.getDiscountType() == 2) {
                //可以进行运费优惠
                shippingFreeStr = "(含运费￥0)";
            } else if (null == orderCouponBean && notCouponPrice > 0) {
                shippingFreeStr = String.format("(含运费%s)", PriceFormatUtil.getFormatPercentPrice(notCouponPrice));
            } else if (item.getShippingTotal() >= 0) {
                shippingFreeStr = String.format("(含运费%s)", PriceFormatUtil.getFormatPercentPrice(item.getShippingTotal()));
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(quantityTotalStr).append(orderPayment).append(shippingFreeStr);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_FF682F)), quantityTotalStr.length(), quantityTotalStr.length() + orderPayment.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView storeTotalTv = helper.getView(R.id.tv_store_total_content);
            storeTotalTv.setText(builder);
        }

        //价格格式化，去掉末尾多余的0和小数点
        private String formatPercentPrice(long price) {
            float formatPrice = (float) price / 100;
            StringBuilder formatPriceSb = new StringBuilder(String.valueOf(formatPrice));
            int dotPosition = formatPriceSb.lastIndexOf(".");
            if (dotPosition > 0) {
                while (true) {
                    if (formatPriceSb.charAt(formatPriceSb.length() - 1) == '0'
                            || (formatPriceSb.charAt(formatPriceSb.length() - 1) == '.')) {
                        formatPriceSb.deleteCharAt(formatPriceSb.length() - 1);
                        if (formatPriceSb.lastIndexOf(".") >= 0) {
                            continue;
                        }
                    }
                    break;
                }
            }
            return formatPriceSb.toString();
        }

    }

    /**
     * 商品列表适配器
     */
    private static class OrderGoodsAdapter extends BaseQuickAdapter<ShopCartItem.GoodsItem, PPBaseViewHolder> {
        OrderGoodsAdapter() {
            super(R.layout.item_order_submit_goods_layout, null);
        }

        @Override
        protected void convert(PPBaseViewHolder helper, ShopCartItem.GoodsItem item) {
            //商品图片赋值
            ((SimpleDraweeView) helper.getView(R.id.iv_goods_avater)).setImageURI(TextUtils.isEmpty(item.getGoodsImage()) ? "" : item.getGoodsImage());
            //商品价格赋值
            helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPercentPrice(item.getGoodsPrice(), 18, 12));
            //商品名称
            helper.setText(R.id.tv_goods_desc, item.getGoodsName());
            //商品数量
            helper.setText(R.id.tv_goods_num, String.format("%s件", item.getQuantitySum()));
            //商品规格
            helper.setText(R.id.tv_goods_spce, item.getSkuDetail());

            FlowLayout serviceContainerLayout = helper.getView(R.id.fl_service_container);
            //商品服务列表
            List<ShopCartItem.ServiceItem> serviceList = item.getFeatureServiceList();
            if (serviceList != null && serviceList.size() > 0) {//显示
                serviceContainerLayout.setVisibility(View.VISIBLE);
                serviceContainerLayout.removeAllViews();
                for (ShopCartItem.ServiceItem serviceItem : serviceList) {
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    serviceContainerLayout.addView(generateTagView(serviceItem.getServiceName()), layoutParams);
                }
            } else {//隐藏
                serviceContainerLayout.setVisibility(View.GONE);
            }
        }

        /**
         * 生成服务标签View
         */
        private View generateTagView(String tagText) {
            PUIRoundTextView puiRoundTextView = new PUIRoundTextView(mContext);
            puiRoundTextView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFE3C3));
            puiRoundTextView.setText(tagText);
            puiRoundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00));
            puiRoundTextView.setRadius(DeviceUtil.dipToPx(mContext, 3f));
            puiRoundTextView.setTextSize(10f);
            int paddingHor = DeviceUtil.dipToPx(mContext, 3f);
            int paddingVer = DeviceUtil.dipToPx(mContext, 1f);
            puiRoundTextView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
            return puiRoundTextView;
        }

    }

}
