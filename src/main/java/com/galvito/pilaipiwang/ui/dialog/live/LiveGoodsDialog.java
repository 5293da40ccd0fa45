/*
 * Shows a bottom-anchored dialog that lists a live room's goods, with a horizontal strip of store
 * coupons above the list, a cart count badge, a store service-score banner and a search mode. The
 * constructor inflates the views and sizes the window to the display. It then starts one combined
 * batch request and a separate service-score request, and each show() restores the sell-out filter
 * from preferences and reloads page 1. loadData fills several shared fields from one response: the
 * goods adapter, storeCouponList, hasGetCouponList and mStoreLevelInfo. The row binding in
 * GoodsRvAdapter reads those fields to compute each row's member and coupon price. Row actions
 * such as try-on, explanation video, add to cart and shelf requests go out through the
 * TryOnListener that the host supplies.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.contract.net.LiveRoomApi;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.GoodsImage;
import com.galvito.pilaipiwang.model.goods.SpringActivity;
import com.galvito.pilaipiwang.model.goods.activity.LiveSale;
import com.galvito.pilaipiwang.model.goods.activity.TalentRoleLive;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.model.live.TopmostGoods;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.store.Coupon;
import com.galvito.pilaipiwang.model.store.StoreCoupon;
import com.galvito.pilaipiwang.model.store.StoreLevelInfo;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.base.PageBean;
import com.galvito.pilaipiwang.net.coupon.CouponApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity;
import com.galvito.pilaipiwang.ui.adapter.live.LiveStoreCouponAdapter;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.exception.PPNetException;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.KeyboardUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.seller.service.model.ServiceTargetBaseBean;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;
import com.sydato.module.seller.service.model.TargetDataListBean;
import com.sydato.net.StoreApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance handles click, dismiss, cancel, row child-click and refresh callbacks itself, so
 * header buttons, row taps and pull-to-refresh all end up in the methods below. The
 * customer-service button casts mContext to Activity, so the dialog must be built with an Activity
 * context.
 */
public class LiveGoodsDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    /**
     * Page length sent as pagesize. In loadData, a page shorter than this marks paging as
     * finished: 7 goods returned with size 10 calls loadMoreEnd, while 10 keeps load-more open.
     */
    private static final int PAGE_SIZE = 10;
    private PPListView listView;
    private PPRequest mRequest;
    private TryOnListener mListener;
    private String mRoomId;
    private RelativeLayout mGoodsList;
    private LinearLayout mGoodsSearch;
    private String mStoreId;
    private String mStoreName;
    private CheckBox mCheckbox;
    /**
     * Boxed flag that is null until show() or the checkbox sets it. Only true adds not_sell_out to
     * the goods request; null and false both leave the parameter out.
     */
    private Boolean isSellOut;//1、开启则不展现售罄，false：关闭则展示
    private TextView mShopCatDot;
    private GoodsRvAdapter goodsRvAdapter;
    private RecyclerView rvLiveGoods;
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of the next page to request. loadData resets it to 1 and advances it after handling a
     * response, so after the first page it holds 2; a failed load-more leaves it unchanged.
     */
    private int page = 1;
    /**
     * Stops loadMoreData from starting a second request while one is pending. It is set before a
     * load-more request, cleared in that request's callback, and also cleared by loadData.
     */
    private boolean isRequesting;
    private ImageView mIvSearch;
    private EditText editGoodsNum;
    private TextView mGoodsNum;
    private PUIRelativeLayout mRlPromptService;
    private PUIRoundTextView mTvPromptService;
    private RecyclerView rvStoreCoupon;
    private View headView;
    private LiveStoreCouponAdapter liveStoreCouponAdapter;
    private GoodsServerApi mGoodsServerApi;
    private Handler2Chat handler2Chat;
    /**
     * Coupons shown in the header strip. Each loadData response replaces this list and puts
     * new-user coupons at its front, and the code treats the result as possibly null. The row
     * binding reads it to pick each item's best coupon.
     */
    private ArrayList<StoreCoupon> storeCouponList = new ArrayList<>();
    /**
     * Store membership and discount data from the 5017 result. When it marks a member with rights
     * type "0", rows work out a discounted price before choosing a coupon.
     */
    private StoreLevelInfo mStoreLevelInfo;

    /**
     * Coupons the user has already claimed. Each load overwrites it from the 31007 result, and a
     * successful claim in the strip appends to it; it is then passed with storeCouponList to the
     * best-coupon lookup.
     */
    private ArrayList<StoreCoupon> hasGetCouponList= new ArrayList<>();

    /**
     * mContext and the ids must be assigned before init(), because init builds GoodsServerApi with
     * mContext and its requests read mRoomId and mStoreId.
     */
    public LiveGoodsDialog(Context context, String roomId, String storeId, String storeName) {
        super(context, R.style.newStyleDialogTheme);
        setContentView(R.layout.dialog_live_goods);
        mContext = context;
        mRoomId = roomId;
        mStoreId = storeId;
        mStoreName = storeName;
        init();
    }

    /**
     * @param listener 试穿监听
     */
    public void setListener(TryOnListener listener) {
        mListener = listener;
    }

    /**
     * The order of these steps matters. Views must exist before initDialog and loadData, because
     * the load callback writes into the adapter, the badge and the coupon strip. The back key
     * dismisses the dialog explicitly but returns false, so default key handling still runs.
     * loadData and getStoreRank start two independent requests on the shared mRequest.
     */
    private void init() {
        //初始化
        mRequest = new PPRequest();
        mGoodsServerApi = new GoodsServerApi(mContext);
        initViews();
        initDialog();
        setOnCancelListener(this);
        setOnDismissListener(this);
        setOnKeyListener((DialogInterface dialog, int keyCode, KeyEvent event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
            }
            return false;
        });
        loadData();//直接去加载试试
        getStoreRank(mStoreId);//服务
    }

    /**
     * Context supplied by the host. It is used to start activities, load images and read
     * resources, and it is cast to Activity when building the chat handler.
     */
    private Context mContext;

    /**
     * Builds the coupon strip and adds it as a header of goodsRvAdapter, so it can only run after
     * initViews has created the adapter. Inflating against the RecyclerView's parent with
     * attachToRoot false gives the header proper layout params without attaching it twice.
     */
    private void initHeadView() {
        headView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_live_goods_head, (ViewGroup) rvLiveGoods.getParent(), false);

        rvStoreCoupon = headView.findViewById(R.id.rv_store_coupon);

        liveStoreCouponAdapter = new LiveStoreCouponAdapter(getContext(), new ArrayList<>());
        rvStoreCoupon.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvStoreCoupon.setAdapter(liveStoreCouponAdapter);

        goodsRvAdapter.addHeaderView(headView);

        liveStoreCouponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped coupon is found by position in the coupon adapter's own data.
                final StoreCoupon itemData = (StoreCoupon) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_get_coupon:
                        // Only coupons flagged "1" can be claimed. A null flag or any other value
                        // shows the already-claimed toast instead.
                        if (itemData.getIsCanReceive()!=null&&itemData.getIsCanReceive().equals("1")) {
                            SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "领取优惠券(商品列表)");
                            // The source label tells new-user coupons apart from ordinary ones;
                            // new-user coupons are the ones loadData marked with
                            // setNewUserCoupon(true).
                            String newUserCoupon = itemData.isNewUserCoupon() ? "新人专享" : "主动领取";
                            CouponApi.getCouponById(getContext(), itemData, newUserCoupon, "直播间商品列表", new CouponApi.getCouponCallback() {
                                @Override
                                public void isSuccess() {
                                    // After a successful claim, the first coupon in
                                    // storeCouponList with the same coupon id is flagged "0", so
                                    // the next tap shows the toast. It is also added to
                                    // hasGetCouponList, so row prices can use it.
                                    for (int i = 0; i < storeCouponList.size(); i++) {
                                        if (storeCouponList.get(i).getCouponId().equals(itemData.getCouponId())) {
                                            storeCouponList.get(i).setIsCanReceive("0");
                                            // hasGetCouponList can be null here, because loadData
                                            // assigns it directly from the response.
                                            if (hasGetCouponList==null){
                                                hasGetCouponList=new ArrayList<>();
                                            }
                                            hasGetCouponList.add(storeCouponList.get(i));
                                            break;
                                        }
                                    }
                                    // Only the coupon strip is redrawn. Goods rows keep their old
                                    // coupon prices until they are bound again.
                                    liveStoreCouponAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void isError(int res) {

                                }
                            });
                        }else {
                            PPToast.show("您已领取优惠券，挑个商品使用吧~");
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void show() {
        // Each time the dialog opens, the filter is restored from the CACHE_LIVE_IS_NO_SELLOUT
        // preference so the checkbox and the request parameter match the last choice. The load
        // started in the constructor ran with isSellOut still null, so this reload is the one that
        // applies the saved filter.
        super.show();
        boolean mIsSellOut = SPUtils.getBoolean("CACHE_LIVE_IS_NO_SELLOUT", false);
        if (mCheckbox != null) {
            mCheckbox.setChecked(mIsSellOut);//默认关闭
        }
        isSellOut = mIsSellOut;
        page = 1;
        loadData();
    }

    private void initDialog() {
        // The window sits at the bottom and takes the full display width and height from
        // DeviceUtil. ADJUST_PAN moves the window instead of resizing it when the search keyboard
        // opens, and onWindowAttributesChanged applies the edited params.
        final Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = point.x;
        params.height = point.y;
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        onWindowAttributesChanged(params);
    }


    @Override
    public void onClick(View v) {
        // Handles the toolbar and header views registered in initViews. Every branch reaches the
        // analytics click call at the end, except the guest cart branch, which makes that call
        // itself before returning.
        switch (v.getId()) {
            case R.id.auto_recommend_checkbox://是否展示上架中
                // The checkbox has already toggled by the time the click arrives, so isChecked is
                // the new state. It is saved to preferences so show() can restore it next time.
                boolean isChecked = mCheckbox.isChecked();
                isSellOut = isChecked;
                if (isSellOut != null && isSellOut) {
                    SPUtils.setBoolean("CACHE_LIVE_IS_NO_SELLOUT", true);
                    PPToast.show("仅显示上架中的商品");
                    SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "上架中(开)");
                } else {
                    SPUtils.setBoolean("CACHE_LIVE_IS_NO_SELLOUT", false);
                    PPToast.show("显示全部商品");
                    SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "上架中(关)");
                }
                // The list jumps back to the top, and autoRefresh goes through onRefresh, so
                // loadData runs again with the new filter.
                rvLiveGoods.scrollToPosition(0);
                refreshLayout.autoRefresh();
                break;
            case R.id.pp_live_play_shop_car_view://点击X号关闭试穿页
                dismiss();
                break;
            case R.id.to_shopcar://购物车
                SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "进货车图标");
                User curUser = AccountManager.getInstance().getUser();
                // A guest is sent to the login screen instead of the cart, and the dialog stays
                // open.
                if (curUser == null) {
                    mContext.startActivity(LoginPresenter.getLoginIntent(mContext, false));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                //去购物车页面
                Intent carIntent = ShopCartActivity.getIntent(mContext);
                mContext.startActivity(carIntent);
                // The dialog closes only after the cart screen has been started.
                dismiss();
                break;
            case R.id.view_click:
                dismiss();
                break;
            // tv_search_goods returns from search mode to the list, and iv_search opens the search
            // bar. The two containers are always switched as a pair, so exactly one of them is
            // visible.
            case R.id.tv_search_goods:
                mGoodsList.setVisibility(View.VISIBLE);
                mGoodsSearch.setVisibility(View.GONE);
                break;
            case R.id.iv_search:
                mGoodsList.setVisibility(View.GONE);
                mGoodsSearch.setVisibility(View.VISIBLE);
                break;
            // This cast needs the dialog to have been built with an Activity context.
            case R.id.iv_im:
                //客服
                handler2Chat = new Handler2Chat.Builder((Activity) mContext)
                        .setStoreId(mStoreId)
                        .setRequestChatType(0)
                        .setView(v)
                        .build();
                handler2Chat.startChat();
                SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "客服按钮");

                break;
            case R.id.iv_store_home://直播弹窗，点击进店
                // Without a store id, both the store navigation and its analytics event are
                // skipped.
                if (!TextUtils.isEmpty(mStoreId)) {
                    PRouter.build("/store/detail").withString("storeId", mStoreId).navigation();
                    SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "进店按钮");
                }

                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 搜索直播间商品
     */
    private void searchGoodsList() {
        // Empty input only shows a hint toast. Otherwise the text goes both to the host listener
        // and to loadSearchData, which replaces the list with the matches. setListener must have
        // been called first, because mListener is used directly here.
        String goodsNum = editGoodsNum.getText().toString();
        if (!TextUtils.isEmpty(goodsNum)) {
            mListener.searchGoods(goodsNum);//返回到上个页面
            loadSearchData(goodsNum);//在页面进行搜索
            KeyboardUtil.hideKeyboard(mContext, editGoodsNum);//隐藏键盘
        } else {
            PPToast.show("请输入序号、货号或名称");
        }
    }

    /**
     * Lets the host set the badge text as given. Unlike loadData, this does not cap the value at
     * 99+, so the caller passes the final text.
     */
    public void updataCarCount(String goodsCount) {
        mShopCatDot.setText(goodsCount);
    }

    /**
     * Marks the first strip coupon with this id as claimed and redraws the strip. Unlike a claim
     * made inside the dialog, it does not add the coupon to hasGetCouponList. couponId must not be
     * null, because equals is called on it.
     */
    public void updateCouponState(String couponId) {
        for (int i = 0; i < storeCouponList.size(); i++) {
            if (couponId.equals(storeCouponList.get(i).getCouponId())) {
                storeCouponList.get(i).setIsCanReceive("0");
                liveStoreCouponAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 加载第一页数据，顶置数据
     */
    private void loadData() {

        // Without a room id, nothing is requested and the list stays as it is.
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        // Clears the search box and resets paging and the load-more guard, because a reload always
        // starts again from page 1 and replaces the list.
        editGoodsNum.setText("");
        page = 1;
        isRequesting = false;
        User curUser = AccountManager.getInstance().getUser();
        // The goods page and the pinned-goods query are sent for everyone. A logged-in user also
        // gets the cart count, store coupons, claimed coupons, store level and new-user coupons; a
        // guest gets only the store-wide coupon query.
        PPParamSet set = new PPParamSet(createParam11501(curUser, mRoomId, page, isSellOut));
        set.addParam(createParamTopmostGoods(mRoomId));//获取顶置商品
        if (curUser != null) {
            set.addParam(ShopCarServerApi.createCartCountParam());//购物车商品数
            set.addParam(createParam31006(curUser, mStoreId));//获取店铺优惠券
            set.addParam(createParam31007(curUser, mStoreId));//获取店铺已领取优惠券
            set.addParam(createParam5017(curUser, mStoreId));//获取店铺等级和折扣
            set.addParam(createNewUserCouponParam(mStoreId));//获取新手优惠券
        } else {
            // curUser is always null in this branch, so the 31101 parameter carries only store_id.
            set.addParam(createParam31101(curUser, mStoreId));//获取店铺有的优惠券
        }
        mRequest.excute(set, new PPRequest.Callback() {
            @Override
            public void onResponse(PPResponse response) {
                // The load-more footer and the refresh spinner are settled first, so they stop
                // even when the response is dropped below.
                goodsRvAdapter.loadMoreComplete();
                refreshLayout.finishRefresh();


                // Any failure drops the whole update, with one exception: exactly one request
                // failed and it is the new-user coupon list. For example, a failing cart count
                // alone returns here, while a failing new-user coupon list alone lets goods and
                // store coupons render without it. A null exception map is also let through.
                if (response.hasException()) {
                    HashMap<String, PPNetException> exceptionMap = response.getExceptionMap();
                    // 只有新手优惠券请求失败时继续展示其余数据
                    if (exceptionMap != null && (exceptionMap.size() > 1
                            || !exceptionMap.containsKey(JavaUrl.ACTIVITY_MARKET_EXCLUSIVE_COUPON_LIST))) {
                        return;
                    }
                }
                ArrayList<Goods> goodsBeans = response.getData("11501");//商品数据
                if (goodsBeans == null) {
                    goodsBeans = new ArrayList<>();
                }
                // An empty page-1 result still goes to setNewData below, which clears the old
                // list. The loadMoreEnd branch applies only when page is past 1 at the time this
                // response arrives.
                if (goodsBeans.size() == 0 && page != 1) {
                    goodsRvAdapter.loadMoreEnd();
                } else {
                    if (page == 1) {
                        // Merges the pinned goods into page 1. If the pinned goods is already the
                        // first item, that item is just flagged as top and given the pinned
                        // status. Otherwise a Goods is built from the pinned record and inserted
                        // at index 0, so page 1 can hold PAGE_SIZE + 1 items.
                        TopmostGoods topmostGoods = response.getData(JavaUrl.GET_LIVE_ROOM_TOPMOST_GOODS);
                        if (topmostGoods != null && !TextUtils.isEmpty(topmostGoods.getGoodsId())) {
                            Goods firstGoods = goodsBeans.isEmpty() ? null : goodsBeans.get(0);
                            if (firstGoods != null && topmostGoods.getGoodsId().equals(firstGoods.getGoodsdId())) {
                                firstGoods.setTop(true);
                                firstGoods.setStatus(topmostGoods.getStatus());
                            } else {
                                // The built item is filled only with fields that convert reads,
                                // and it takes this dialog's store id.
                                Goods goods = new Goods();
                                goods.setTop(true);
                                goods.setStatus(topmostGoods.getStatus());
                                goods.setGoodsdId(topmostGoods.getGoodsId());
                                goods.setGoodsNum(topmostGoods.getSerialNumber());//序号
                                goods.setDefaultImage(new GoodsImage(topmostGoods.getGoodsImage()));//url
                                goods.setDescription(topmostGoods.getGoodsName());//描述
                                goods.setRetailPrice(topmostGoods.getRetailPrice());
                                goods.setPackPrice(topmostGoods.getPackPrice());
                                goods.setExplainVideoUrl(topmostGoods.getExplainVideoUrl());
                                goods.setGoodsSpec(topmostGoods.getSpecList());
                                goods.setStoreId(mStoreId);
                                goods.setCode(topmostGoods.getCode());
                                goods.setFeatureServiceList(topmostGoods.getFeatureServiceList());
                                goodsBeans.add(0,goods);
                            }
                        }
                        goodsRvAdapter.setNewData(goodsBeans);
                    } else {
                        goodsRvAdapter.addData(goodsBeans);
                    }
                    // page advances here, so the next load-more asks for page 2. The size check
                    // counts an inserted pinned item: 9 goods plus the pin make 10 and keep
                    // load-more open, while 9 goods without a pin end it.
                    page++;
                    if (goodsBeans.size() < PAGE_SIZE) {
                        goodsRvAdapter.loadMoreEnd();
                    } else {
                        goodsRvAdapter.loadMoreComplete();
                    }
                }
                // The coupon source depends on the login state when the response arrives. A guest
                // reads the Coupon wrapper from 31101, and a logged-in user reads the list from
                // 31006, which may set storeCouponList to null.
                if (AccountManager.getInstance().getUser()==null){
                    Coupon couponsBean = response.getData("31101");//获取店铺有的优惠券
                    if (couponsBean!=null){
                        storeCouponList = couponsBean.getStoreCoupons();
                    }
                }else {
                    storeCouponList = response.getData("31006");//获取店铺优惠券
                }
                //获取新手优惠券

                ArrayList<StoreCoupon> coupons = response.getData(JavaUrl.ACTIVITY_MARKET_EXCLUSIVE_COUPON_LIST);
                // New-user coupons are forced to claimable, tagged as new-user and placed ahead of
                // store coupons. For example, 2 new-user and 3 store coupons give a strip of 5,
                // with the new-user coupons at positions 0 and 1.
                if (coupons != null) {
                    for (StoreCoupon coupon : coupons) {
                        coupon.setIsCanReceive("1");
                        coupon.setNewUserCoupon(true);
                    }
                    if (storeCouponList==null){
                        storeCouponList=new ArrayList<>();
                    }
                    storeCouponList.addAll(0, coupons);
                }


                // Both fields are assigned straight from the response, so each load replaces the
                // earlier claimed list and level info that the row binding reads.
                hasGetCouponList = response.getData("31007");//获取店铺已领取优惠券
                mStoreLevelInfo = response.getData("5017");//获取店铺等级和折扣
                // An empty or null coupon list hides only the strip; the header view itself stays
                // attached to the adapter.
                if (storeCouponList != null && storeCouponList.size() > 0) {
                    rvStoreCoupon.setVisibility(View.VISIBLE);
                    liveStoreCouponAdapter.setNewData(storeCouponList);
                } else {
                    rvStoreCoupon.setVisibility(View.GONE);
                }
                // The cart count is read under its path key. A missing or non-positive total shows
                // 0, and anything above 99 shows "99+", so 150 is shown as 99+.
                PageBean data = response.getData("/cart/info/cartGoodsCount");//购物车商品数
                int cartCount = 0;
                if (data != null && data.getTotal() > 0) {
                    cartCount = data.getTotal();
                }
                mShopCatDot.setText(cartCount>99?"99+":String.valueOf(cartCount));
            }
        });

    }

    /**
     * Replaces the list with the 11529 results and ends paging, because the search returns a
     * single batch. An empty result keeps the current list and shows a toast, and a failure toasts
     * the server's head message.
     */
    private void loadSearchData(String goodsId) {
        PPParamSet set = new PPParamSet(LiveRoomApi.create11529(mRoomId, goodsId));
        mRequest.excute(set, new PPRequest.Callback() {
            @Override
            public void onResponse(PPResponse response) {
                if (response.hasException()) {
                    String headExceptionMsg = response.getHeadExceptionMsg();
                    PPToast.show(headExceptionMsg);
                } else {
                    ArrayList<Goods> data = response.getData("11529");
                    if (ArrayUtil.isEmpty(data)) {
                        PPToast.show("没有搜索到合适的商品，请重新输入");
                    } else {
                        goodsRvAdapter.setNewData(data);
                        goodsRvAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    /**
     * 滑动加载更多
     */
    private void loadMoreData() {
        // Requests the page number held in page with the current sell-out filter. The isRequesting
        // guard turns away calls made while a request is pending.
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        if (isRequesting) {
            return;
        }

        isRequesting = true;

        User curUser = AccountManager.getInstance().getUser();
        PPParamSet set = new PPParamSet(createParam11501(curUser, mRoomId, page, isSellOut));
        mRequest.excute(set, new PPRequest.Callback() {
            @Override
            public void onResponse(PPResponse response) {
                // The guard is cleared first, so a failed or empty page does not block later
                // attempts.
                isRequesting = false;//解除禁止
                goodsRvAdapter.loadMoreComplete();

                // A failure shows the adapter's retry footer and leaves page unchanged, so a retry
                // asks for the same page.
                if (response.hasException()) {
                    goodsRvAdapter.loadMoreFail();
                } else {
                    ArrayList<Goods> goodsBeans = response.getData("11501");
                    // Unlike loadData, a short but non-empty page keeps load-more open, and only
                    // an empty page ends it. A final page of 4 items therefore causes one more
                    // request, which returns empty and shows the no-more toast.
                    if (goodsBeans == null || goodsBeans.size() == 0) {
                        PPToast.show("没有更多数据");
                        goodsRvAdapter.loadMoreEnd();
                    } else {
                        goodsRvAdapter.addData(goodsBeans);
                        page++;
                    }
                }
            }
        });
    }

    /**
     * 获取直播间全部商品
     */
    private PPParamSet.Param createParam11501(User user, String roomId, int page, Boolean isSellOut) {
        // Builds the goods-page request. Credentials are added only for a logged-in user, and
        // not_sell_out is sent only when the filter is true, so null and false both ask for every
        // goods.
        PPParamSet.Param param = new PPParamSet.PhpParam("11501", new TypeToken<ArrayList<Goods>>() {
        }.getType());
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("room_id", roomId);
        param.put("pagesize", PAGE_SIZE);
        param.put("page", page);
        if (isSellOut != null && isSellOut) {
            param.put("not_sell_out", isSellOut.booleanValue());
        }
        return param;
    }

    /**
     * 获取直播间顶置商品
     */
    private PPParamSet.Param createParamTopmostGoods(String roomId) {
        // GET request for the pinned goods, parsed into a single TopmostGoods that loadData reads
        // under this same URL key.
        PPParamSet.Param param = new PPParamSet.JavaParam(JavaUrl.GET_LIVE_ROOM_TOPMOST_GOODS, TopmostGoods.class);
        param.method(PPParamSet.Method.GET);
        param.put("roomId", roomId);
        return param;
    }

    /**
     * 获取店铺所有优惠券
     */
    private PPParamSet.Param createParam31101(User user, String storeId) {
        // Store-wide coupon query used for guests. It is parsed into a Coupon wrapper, and that
        // wrapper's getStoreCoupons supplies the strip.
        PPParamSet.Param param = new PPParamSet.PhpParam("31101", Coupon.class);
        param.put("store_id", storeId);
        if (user != null) {
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    /**
     * 获取店铺有的优惠券
     */
    private PPParamSet.Param createParam31006(User user, String storeId) {
        // The server takes a list of store ids, which here holds only this store. Credentials are
        // added when a user is present.
        PPParamSet.Param param = new PPParamSet.PhpParam("31006", new TypeToken<ArrayList<StoreCoupon>>() {
        }.getType());
        ArrayList<String> storeIds = new ArrayList<>(1);
        storeIds.add(storeId);
        param.put("storeIds", storeIds);
        if (user != null) {
            param.put("userId", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    /**
     * 获取店铺已领取优惠券
     */
    private PPParamSet.Param createParam31007(User user, String storeId) {
        // Same shape as the 31006 request, with a one-element storeIds list plus credentials, but
        // this result fills hasGetCouponList.
        PPParamSet.Param param = new PPParamSet.PhpParam("31007", new TypeToken<ArrayList<StoreCoupon>>() {
        }.getType());
        ArrayList<String> storeIds = new ArrayList<>(1);
        storeIds.add(storeId);
        param.put("storeIds", storeIds);
        if (user != null) {
            param.put("userId", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    /**
     * 获取店铺等级和折扣
     */
    private PPParamSet.Param createParam5017(User user, String storeId) {
        // Parsed into StoreLevelInfo, which becomes mStoreLevelInfo for member discount pricing in
        // convert.
        PPParamSet.Param param = new PPParamSet.PhpParam("5017", StoreLevelInfo.class);
        param.put("storeId", storeId);
        if (user != null) {
            param.put("userId", user.getUserId());
            param.put("token", user.getToken());
        }
        return param;
    }

    /**
     * 获取新用户优惠券
     */
    private PPParamSet.Param createNewUserCouponParam(String storeId) {
        // GET request sent without credentials. Its URL is the key loadData checks when deciding
        // whether to tolerate a lone failure.
        PPParamSet.Param param = new PPParamSet.JavaParam(JavaUrl.ACTIVITY_MARKET_EXCLUSIVE_COUPON_LIST, new TypeToken<ArrayList<StoreCoupon>>() {
        }.getType());
        param.put("storeId", storeId);
        param.method(PPParamSet.Method.GET);
        return param;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Registered in init as the dialog's own dismiss listener, and it forwards to dismiss().
        dismiss();
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Registered in init as the cancel listener, so a cancel is forwarded to dismiss().
        dismiss();
    }

    //试穿监听
    public interface TryOnListener {
        /**
         * Called from a row's try-on button, which is enabled only for in-stock goods without an
         * explanation video.
         */
        void tryOn(Goods goods);

        /**
         * Called when a row's explanation-video layout is tapped.
         */
        void videoExplain(Goods goods);

        /**
         * Reached from addShopCar only after the item has at least one spec.
         */
        void addShopCar(Goods goods);

        /**
         * Receives the raw search text before the dialog runs its own search.
         */
        void searchGoods(String goodsNum);

        /**
         * Called for rows whose cart button currently reads 请求上架, which convert sets for sold-out
         * goods.
         */
        void sakUploadGoods(Goods goods);
    }

    //简单View赋值
    private void initViews() {
        // Wires the clickable views to onClick and sets up the list. Everything that loadData and
        // initHeadView touch is created here.
        mShopCatDot = (TextView) findViewById(R.id.shop_car_dot);
        findViewById(R.id.to_shopcar).setOnClickListener(this);
        editGoodsNum = (EditText) findViewById(R.id.edit_input_search_goods_num);
        mCheckbox = (CheckBox) findViewById(R.id.auto_recommend_checkbox);
        // The checkbox listens for clicks, not for checked-state changes, so the setChecked call
        // in show() does not trigger a reload; only a user tap does.
        mCheckbox.setOnClickListener(this);//自带变色功能

        findViewById(R.id.pp_live_play_shop_car_view).setOnClickListener(this);
        findViewById(R.id.tv_search_goods).setOnClickListener(this);


        refreshLayout = (SmartRefreshLayout) (findViewById(R.id.refreshLayout));
        refreshLayout.setOnRefreshListener(this);

        rvLiveGoods = findViewById(R.id.rv_live_goods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvLiveGoods.setLayoutManager(layoutManager);
        goodsRvAdapter = new GoodsRvAdapter(new ArrayList<>());
        goodsRvAdapter.setOnItemChildClickListener(this);
        rvLiveGoods.setAdapter(goodsRvAdapter);
        // Load-more is bound to rvLiveGoods, so scrolling near the end of the list calls
        // loadMoreData.
        goodsRvAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, rvLiveGoods);

        // Runs only after goodsRvAdapter exists, because the header is added to it.
        initHeadView();

        mGoodsList = (RelativeLayout) findViewById(R.id.rl_goos_list);
        mGoodsSearch = (LinearLayout) findViewById(R.id.ll_goods_search);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mIvSearch.setOnClickListener(this);
        // view_click is handled in onClick by dismissing the dialog.
        findViewById(R.id.view_click).setOnClickListener(this);


        // Search runs for the unspecified or search IME actions, either with no key event (soft
        // keyboard) or on the key-down event. Returning false keeps the
        // default editor handling.
        editGoodsNum.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchGoodsList();
                }
            }
            return false;
        });

        findViewById(R.id.iv_im).setOnClickListener(this);
        findViewById(R.id.iv_store_home).setOnClickListener(this);

        // Service banner views, filled later by the getStoreRank callback.
        mRlPromptService = findViewById(R.id.rl_prompt_service);
        mTvPromptService = findViewById(R.id.tv_prompt_service);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh and the checkbox's autoRefresh both end here, reloading page 1 together
        // with the coupon, cart and level data.
        loadData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // convert registers only ll_live_goods as a child click, so this runs when the row body is
        // tapped. It stores the goods id in PlayActivity.currentGoodsId and, for goods with an
        // explanation video, clears the preview-window flag when the host is
        // LiveRoomWatchActivity. It then opens goods detail with sourceType 11.
        Goods data = (Goods) adapter.getData().get(position);
        PlayActivity.currentGoodsId = data.getGoodsdId();
        if (!TextUtils.isEmpty(data.getExplainVideoUrl())) {
            if (mContext instanceof LiveRoomWatchActivity) {
                LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false;
            }
            SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "商品图(有讲解)");
        } else {
            SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "商品图(无讲解)");
        }
        SensorsDataUtil.taskWatchLiveOperation(mStoreId, mStoreName, "商品标题(无卖点)");
        ARouter.getInstance().build("/goods/detail").withString("goodsId", data.getGoodsdId()).withInt("sourceType",11).navigation();
    }

    /**
     * Binds Goods rows and also handles clicks on each row's try-on button and explanation layout,
     * which carry their Goods in the view tag.
     */
    private class GoodsRvAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> implements View.OnClickListener {

        public GoodsRvAdapter(List<Goods> data) {
            super(R.layout.item_live_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Goods item) {
            helper.addOnClickListener(R.id.ll_live_goods);//添加点击事件
            View ll_live_goods = helper.getView(R.id.ll_live_goods);
            View llExplain = helper.getView(R.id.ll_explain);
            final ImageView ivExplain = helper.getView(R.id.iv_explain);

            PUIRoundImageView mLogo = helper.getView(R.id.logo);
            PUISpanTextView mDesc = helper.getView(R.id.desc);
            TextView mPrice = helper.getView(R.id.price);
            TextView tvGoodsCode = helper.getView(R.id.tv_goods_code);
            PUIRoundTextView mNum = helper.getView(R.id.pp_live_high_light_info_num);//序号框
            PUIRoundTextView mAddShopCart = helper.getView(R.id.add_shop_car);//购物车  立即购买
            TextView mPplayDiscountPrice = helper.getView(R.id.pp_live_play_discount_price);//折扣价
            ImageView mGoodsSellOut = helper.getView(R.id.img_goods_sell_out);//售罄图标
            PUIRoundTextView mBtnTryOn = helper.getView(R.id.btn_try_on);//试完按钮


            PUIRelativeLayout mPuiLayout = helper.getView(R.id.pui_layout);//试完

            // Rows are recycled, so each visibility, text and color below is set on every bind.
            // The try-on button starts visible, and its look is decided later by
            // setPuiLayoutVisibility.
            mBtnTryOn.setVisibility(View.VISIBLE);
            mBtnTryOn.setOnClickListener(this);
            mPuiLayout.setOnClickListener(this);
            // The tags let the shared onClick recover the row's Goods without looking up its
            // position.
            mBtnTryOn.setTag(item);
            mPuiLayout.setTag(item);


            // Loads the 180 image spec with a placeholder. For the built pinned item, the default
            // image comes from the pinned record's image url, set in loadData.
            Picasso.with(mContext)
                    .load(item.getDefaultImage().getImageSpec180())
                    .placeholder(R.drawable.default_image_pp)
                    .into(mLogo);

            // New-user goods get an icon span at offset 0. Other goods clear the span config so a
            // recycled view does not keep the icon.
            if (item.isNewUserGoods()) {
                //新用户专享
                mDesc.setText(item.getDescription());
                mDesc.setSpan(R.drawable.icon_new_user_price, 0);
            } else {
                mDesc.clearSpanConfig();
                mDesc.setText(item.getDescription());
            }

            if (TextUtils.isEmpty(item.getCode())){
                tvGoodsCode.setVisibility(View.GONE);
            }else {
                tvGoodsCode.setVisibility(View.VISIBLE);
                tvGoodsCode.setText(String.format("货号：%s",item.getCode()));
            }

            // Base price and serial number. The activity block below may overwrite mPrice.
            mPrice.setText(item.getPrice());
            mNum.setText(item.getGoodsNum());

            // 判断是否有秒杀活动、新客专享、直播秒杀
            SpringActivity springActivity = item.getSpringActivity(); //商品活动信息
            // Price overrides run in order, so a later one wins. A live sale sets its activity
            // price with the original struck through; a talent live then replaces the price with a
            // 秒杀价 label; and a newbie zone on new-user goods replaces both the price and the
            // struck text.
            if (springActivity == null) {
                // 秒杀活动处理
                mPplayDiscountPrice.setVisibility(View.GONE);
            } else {
                // 秒杀活动
                LiveSale liveSale = springActivity.getLiveSale();
                if (liveSale == null) {
                    mPplayDiscountPrice.setVisibility(View.GONE);
                } else {
                    mPplayDiscountPrice.setVisibility(View.VISIBLE);
                    mPrice.setText(liveSale.getActivityPrice()); // 秒杀价
                    mPplayDiscountPrice.setText(String.format("%s%s", "¥", liveSale.getPrice())); // 秒杀原价
                    // Strike-through is set on the Paint and again through setPaintFlags, so the
                    // final flags are strike-through plus anti-alias.
                    Paint paint = mPplayDiscountPrice.getPaint();
                    paint.setAntiAlias(true);
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mPplayDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }

                // 直播秒杀
                TalentRoleLive talentRoleLive = springActivity.getTalentRoleLive();
                if (talentRoleLive != null) {
                    mPrice.setText(String.format("秒杀价：%s%s", "¥", talentRoleLive.getDiscountPrice()));
                }

                // 新客专享专区
                SpringActivity.NewBieZone newBieZone = springActivity.getNewBieZone();
                if (newBieZone != null && item.isNewUserGoods()) {
                    mPplayDiscountPrice.setVisibility(View.VISIBLE);
                    mPrice.setText(newBieZone.getRetailPrice()); // 新客秒杀价
                    mPplayDiscountPrice.setText(String.format("%s%s", "¥", newBieZone.getOrgRetailPrice())); // 新客专享价
                    Paint paint = mPplayDiscountPrice.getPaint();
                    paint.setAntiAlias(true);
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    mPplayDiscountPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
            }

            // A new listener is attached on each bind and captures the current item. A guest is
            // sent to login. Otherwise the button's current label decides: 请求上架 goes to
            // askUploadGoods, and any other label goes to addShopCar.
            mAddShopCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    User user = AccountManager.getInstance().getUser();
                    if (user == null) {
                        mContext.startActivity(LoginPresenter.getLoginIntent(mContext, false));
                    } else {
                        if (view instanceof TextView) {
                            String buttonText = ((TextView) view).getText().toString();
                            if (!TextUtils.isEmpty(buttonText) && buttonText.equals("请求上架")) {
                                askUploadGoods(item);
                            } else {
                                addShopCar(item);
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            mAddShopCart.setVisibility(View.VISIBLE);

            // Sold-out rows are greyed out, their try-on button is disabled and the cart button
            // reads 请求上架. The button is hidden entirely when getAddSoure is 7 and isShow is true.
            if (item.isSoldOut()) {
                mGoodsSellOut.setVisibility(View.VISIBLE);
                mAddShopCart.setText("请求上架");
                mPrice.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                mDesc.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                mNum.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_E1E1E1));
                mNum.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                setPuiLayoutVisibility(mBtnTryOn, false);
                if ((item.getAddSoure() == 7) && item.isShow()) {
                    mAddShopCart.setVisibility(View.GONE);
                }
            } else {
                mPrice.setTextColor(mContext.getResources().getColor(R.color.color_FF2727));
                mDesc.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
                mNum.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_80000000));
                mNum.setTextColor(mContext.getResources().getColor(R.color.white));
                mGoodsSellOut.setVisibility(View.GONE);
                //优惠券

                String realPrice=item.getRetailPrice();

                if (mStoreLevelInfo != null) {
                    if (mStoreLevelInfo.getIsMember() && mStoreLevelInfo.getRightsType().equals("0") && !item.isNewUserGoods()) {
                        realPrice = StringUtil.discountedPrice(item.getRetailPrice(), Integer.parseInt(mStoreLevelInfo.getDiscount()));
                        item.setDiscount(mStoreLevelInfo.getDiscount());
                    }
                }
                // Picks the best usable coupon for realPrice from both coupon lists; either list
                // may be null after a load.
                StoreCoupon usableMaxCouponData = CouponApi.getUsableMaxCouponData(storeCouponList,hasGetCouponList,realPrice);



                // Unsynced goods with a usable coupon show the after-coupon price to two decimals:
                // a realPrice of 100 with a discount of 15 gives "到手¥85.00". Store id "-1" selects
                // the 平台优惠 label, and any other store id selects 领券购买. The 12dp span covers the
                // whole two-line label, and the chosen coupon is saved on the item.
                if (!item.isSync() && usableMaxCouponData != null && !TextUtils.isEmpty(usableMaxCouponData.getDiscountAmount())) {
                    double maxCouponPrice = Double.parseDouble(realPrice) - Double.parseDouble(usableMaxCouponData.getDiscountAmount());
                    String s = String.format("%.2f", maxCouponPrice);
                    if (usableMaxCouponData.getStoreId().equals("-1")) {
                        String text = String.format("平台优惠\n到手¥%s", s);
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                        spannableString.setSpan(absoluteSizeSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        mAddShopCart.setText(spannableString);
                    } else {
                        String text = String.format("领券购买\n到手¥%s", s);
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
                        spannableString.setSpan(absoluteSizeSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        mAddShopCart.setText(spannableString);
                    }
                    item.setStoreCoupon(usableMaxCouponData);//保存    每个商品对应的优惠券
                } else {
                    mAddShopCart.setText("立即购买");
                }
            }

            // Pinned rows get a tinted background and all others white, reset on each bind because
            // rows are recycled.
            if (item.isTop()) {
                ll_live_goods.setBackgroundColor(ExtensionsKt.getColour(R.color.color_FFEFEA));
            } else {
                ll_live_goods.setBackgroundColor(ExtensionsKt.getColour(R.color.white));
            }


            // The explain icon's background must be an AnimationDrawable. It is stopped first so a
            // recycled row does not keep animating.
            final AnimationDrawable background = (AnimationDrawable) ivExplain.getBackground();

            if (background.isRunning()) {
                background.stop();
            }
            // Status "1" only decides whether the animated explaining badge can appear. In both
            // branches, goods with no explanation video that are not sold out hide the video
            // layout and enable try-on; any other goods show the video layout and disable try-on.
            if ("1".equals(item.getStatus())){
                if (TextUtils.isEmpty(item.getExplainVideoUrl()) && !item.isSoldOut()) {
                    llExplain.setVisibility(View.VISIBLE);
                    background.start();
                    mPuiLayout.setVisibility(View.GONE);
                    setPuiLayoutVisibility(mBtnTryOn, true);
                } else {
                    llExplain.setVisibility(View.GONE);
                    mPuiLayout.setVisibility(View.VISIBLE);
                    setPuiLayoutVisibility(mBtnTryOn, false);
                }
            }else {
                llExplain.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getExplainVideoUrl()) && !item.isSoldOut()) {
                    mPuiLayout.setVisibility(View.GONE);
                    setPuiLayoutVisibility(mBtnTryOn, true);
                } else {
                    mPuiLayout.setVisibility(View.VISIBLE);
                    setPuiLayoutVisibility(mBtnTryOn, false);
                }
            }

            // Service tags are rebuilt from scratch on each bind after removeAllViews, one rounded
            // tag per service name.
            FlowLayout flServiceContainer = helper.getView(R.id.fl_service_container);
            List<StoreFeatureServiceBean> featureServiceList = item.getFeatureServiceList();
            if (featureServiceList != null && featureServiceList.size() > 0) {
                flServiceContainer.setVisibility(View.VISIBLE);
                flServiceContainer.removeAllViews();
                for (StoreFeatureServiceBean bean : featureServiceList) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    View view = generateTagView(bean.getServiceName());
                    flServiceContainer.addView(view, layoutParams);
                }
            } else {
                flServiceContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a small rounded tag with fixed colors, a 3dp radius and 3dp by 1dp padding. The
         * sizes go through DeviceUtil.dipToPx so they scale with screen density.
         */
        private View generateTagView(String tagName) {
            PUIRoundTextView pui = new PUIRoundTextView(mContext);
            pui.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFE3C3));
            pui.setText(tagName);
            pui.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00));
            pui.setRadius(DeviceUtil.dipToPx(mContext, 3));
            pui.setTextSize(10);
            int paddingLR = DeviceUtil.dipToPx(mContext, 3);
            int paddingTB = DeviceUtil.dipToPx(mContext, 1);
            pui.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
            return pui;
        }

        private void askUploadGoods(Goods item) {
            // Forwards to the listener only when one has been set.
            if (null != mListener) {
                mListener.sakUploadGoods(item);
            }
        }

        private void addShopCar(Goods item) {
            // Null goods and goods without specs show the same toast and stop. The goods id is
            // saved in PlayActivity.currentGoodsId before the spec check, so it is saved even when
            // the add is refused. A logged-in user also triggers a LiveEvent with code 22 on the
            // default EventBus before the listener gets the item.
            if (item == null) {
                PPToast.show("商品信息待完善，暂时不能购买");
                return;
            }

            //保存当前加入购物车商品信息
            PlayActivity.currentGoodsId = item.getGoodsdId();

            ArrayList<GoodsSpec> goodsSpec = item.getGoodsSpec();
            if (goodsSpec == null || goodsSpec.size() == 0) {
                PPToast.show("商品信息待完善，暂时不能购买");
            } else {
                User curUser = AccountManager.getInstance().getUser();
                if (curUser != null) {
                    LiveEvent event = new LiveEvent(22);
                    EventBus.getDefault().post(event);
                }
                if (mListener != null) {
                    mListener.addShopCar(item);
                }
            }
        }


        private void setPuiLayoutVisibility(PUIRoundTextView mBtnTryOn, boolean isShow) {
            // Switches the try-on button between an orange enabled look and a grey disabled look;
            // the button's visibility is not changed.
            if (isShow) {
                mBtnTryOn.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_F5A623));
                mBtnTryOn.setSecondaryColor(ContextCompat.getColor(mContext, R.color.text_color_FFA02C));
                mBtnTryOn.setTextColor(mContext.getResources().getColor(R.color.white));
                mBtnTryOn.setEnabled(true);
            } else {
                mBtnTryOn.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_E1E1E1));
                mBtnTryOn.setSecondaryColor(ContextCompat.getColor(mContext, R.color.color_E1E1E1));
                mBtnTryOn.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
                mBtnTryOn.setEnabled(false);
            }
        }

        @Override
        public void onClick(View v) {
            // The Goods comes from the tag set in convert. Try-on and explanation-video taps reach
            // the listener only when one is set.
            Goods item = (Goods) v.getTag();
            switch (v.getId()) {
                case R.id.btn_try_on://试完按钮
                    if (null != mListener) {
                        mListener.tryOn(item);
                    }
                    break;
                case R.id.pui_layout://PPUI布局
                    if (null != mListener) {
                        mListener.videoExplain(item);
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    //获取店铺服务数据
    private void getStoreRank(String storeId) {
        // Fetches the store service scores with a separate request and reads the result under the
        // parameter's own tag. A failure toasts the head message, and a null result hides the
        // banner.
        PPParamSet.JavaParam param = (PPParamSet.JavaParam) StoreApi.createServiceTargetBaseData(storeId);
        mRequest.excute(new PPParamSet(param), (PPResponse response) -> {
            if (response.hasException()) {
                String headExceptionMsg = response.getHeadExceptionMsg();
                PPToast.show(headExceptionMsg);
            } else {
                ServiceTargetBaseBean mStoreServiceBean = response.getData(param.getTag());
                if (mStoreServiceBean != null) {
                    setServicePrompt(mStoreServiceBean);
                } else {
                    mRlPromptService.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置店铺服务提示
     */
    private void setServicePrompt(ServiceTargetBaseBean mStoreServiceBean) {
        //显示服务分数
        StringBuilder mSb = new StringBuilder();
        // Becomes true only when at least one shown value is non-zero, so a store whose shown
        // values are all "0" keeps the banner hidden.
        boolean mIsShowData = false;//是否显示
        String mServiceStr;//服务str
        // A total score of "0" shows a dash. Any other value must parse as a double and is shown
        // to two decimals, so "4.8" becomes "4.80分".
        if (!"0".equals(mStoreServiceBean.getStoreServiceTotalScore())) {
            double mStoreServiceTotalScore = Double.parseDouble(mStoreServiceBean.getStoreServiceTotalScore());
            mSb.append(String.format("综合服务：%.2f分  |  ", mStoreServiceTotalScore));
            mIsShowData = true;//显示
        } else {
            mSb.append("综合服务：- | ");
        }
        TargetDataListBean mTargetDataListBean1;
        // Only target types 2 and 3 are shown. Type 2 prints its raw data as a percentage, and
        // type 3 prints its hint text; a data value of "0" shows a dash instead. Other types and
        // null entries are skipped.
        for (int i = 0; i < mStoreServiceBean.getTargetDataList().size(); i++) {
            mTargetDataListBean1 = mStoreServiceBean.getTargetDataList().get(i);
            if (mTargetDataListBean1 != null) {
                if (mTargetDataListBean1.getServiceTargetType() == 2) {
                    if ("0".equals(mTargetDataListBean1.getServiceTargetData())) {
                        mSb.append("客服响应：- | ");
                    } else {
                        mSb.append(String.format("客服响应：%s%% | ", mTargetDataListBean1.getServiceTargetData()));
                        mIsShowData = true;//显示
                    }
                } else if (mTargetDataListBean1.getServiceTargetType() == 3) {
                    if ("0".equals(mTargetDataListBean1.getServiceTargetData())) {
                        mSb.append("物流速度：- | ");
                    } else {
                        mSb.append(String.format("物流速度：%s | ", mTargetDataListBean1.getServiceTargetDataHint()));
                        mIsShowData = true;//显示
                    }
                }
            }
        }
        mServiceStr = mSb.toString();
        // Every segment ends with a separator, so dropping the last three characters removes the
        // trailing " | " of the final segment, for example turning "客服响应：98% | " into "客服响应：98%".
        if (mSb.length() > 3) {
            mServiceStr = mSb.substring(0, mSb.length() - 3);
        }
        if (mIsShowData) {
            mRlPromptService.setVisibility(View.VISIBLE);
            mTvPromptService.setText(mServiceStr);
        } else {
            mRlPromptService.setVisibility(View.GONE);
        }
    }

}
