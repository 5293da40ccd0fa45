/*
 * Shows one paged list of arbitration orders, picked by an order type and a user type read from
 * the fragment arguments. onResume and pull-to-refresh call loadData, which starts again at page
 * 1; scrolling to the end calls loadMoreData, which asks for the next page. Both build the request
 * in createRequestParam and hand the reply to getMapData, which reads the result under the
 * matching request code and passes it to handlerData. handlerData appends rows, sets the adapter's
 * load-more state and switches between the content and empty layouts. The inner adapter draws each
 * row and handles its taps, and an undo tap goes through a confirm dialog to undoArbitration,
 * which removes the row once the server accepts.
 */
package com.galvito.pilaipiwang.ui.fragment.arbitration;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderData;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationDetailsActivity;
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationOrderDetailActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.dialog.user.BaseRadiusDialog;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPCustomerUserType;
import com.sydato.app.bundle.base.utils.PPWxShareUtils;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentArbitrationListOrder extends LazyFragment {
    private View mView;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private RecyclerView mRecycleView;
    private ArbitrationOrderAdapter orderAdapter;
    /**
     * Backing list for the rows. initView hands it to the adapter, so rows appended or removed
     * here are what the list shows after notifyDataSetChanged.
     */
    private ArrayList<ArbitrationOrderData> orderDatalist = new ArrayList<>();

    private int mUserType;

    /**
     * Argument key for the order type, read into mCurrentType in onResume.
     */
    private static String FRAGMENT_DATA_TYPE = "data_type";

    private int mCurrentType;
    /**
     * The four order types pick both the request code and its status argument. Types 0 and 1 use
     * the sale requests with status 1 and 2, and types 2 and 3 use the after-sale requests with
     * status 1 and 2.
     */
    public static final int ORDER_TYPE_PROCESSED_SALE = 0;
    public static final int ORDER_TYPE_PROCESSING_SALE = 1;
    public static final int ORDER_TYPE_PROCESSED_AFTER = 2;
    public static final int ORDER_TYPE_PROCESSING_AFTER = 3;


    /**
     * Next page number to request. loadData resets it to 1, and getMapData adds one after each
     * parsed reply, so a failed load-more asks for the same page again.
     */
    private int page = 1;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private static final int PAGE_SIZE = 10;
    private String storeId;

    private BaseRadiusDialog dialog;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Set only when the host activity is ArbitrationOrderDetailActivity; it is called after each
     * successful undo.
     */
    private OnRefreshOrderNumListener mRefreshOrderNumListener;

    public interface OnRefreshOrderNumListener {
        void onRefresh();
    }

    /**
     * Creates the fragment with no arguments, so mCurrentType and mUserType stay 0 and the list
     * loads as type 0 for user type 0.
     */
    public static FragmentArbitrationListOrder newInstance() {
        return new FragmentArbitrationListOrder();
    }

    /**
     * Empty-state image from the fragment layout, separate from the list header image built in
     * initView.
     */
    private ImageView mVipServiceView;
    private static final String KEY_USER_TYPE = "KEY_USER_TYPE";
    /**
     * Computed in initView; handlerData reads it to decide whether the empty state shows the VIP
     * image.
     */
    private boolean showVipService;

    /**
     * Stores the order type and user type in the arguments. onResume copies them into fields
     * before every load, and initView also reads the user type.
     */
    public static FragmentArbitrationListOrder newInstance(int currentType, int userType) {
        FragmentArbitrationListOrder fragmentArbitrationOrder = new FragmentArbitrationListOrder();
        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_DATA_TYPE, currentType);
        bundle.putInt(KEY_USER_TYPE, userType);
        fragmentArbitrationOrder.setArguments(bundle);
        return fragmentArbitrationOrder;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes that this host activity implements OnRefreshOrderNumListener. Other
        // hosts leave the listener null, and the undo callbacks check for that.
        if (context != null && context instanceof ArbitrationOrderDetailActivity) {
            mRefreshOrderNumListener = (OnRefreshOrderNumListener) context;
        }

    }

    @Override
    protected View onLoadView(LayoutInflater inflater) {
        // The root view is inflated once and reused. initView still runs on every call, so it
        // binds the views again and builds a new adapter each time.
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_arbitration_order, null);
        }

        initView(mView);
        // The loading layout stays up until the first reply reaches handlerData.
        mMultiStatusLayout.showLoadingLayout();
        return mView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView(View mView) {
        mMultiStatusLayout = mView.findViewById(R.id.multistatus_layout);
        mRecycleView = mView.findViewById(R.id.content_layout);
        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        mVipServiceView = mView.findViewById(R.id.iv_vip_service);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        orderAdapter = new ArbitrationOrderAdapter(orderDatalist);
        mRecycleView.setAdapter(orderAdapter);
        // This reads mUserType when the view is built. It is assigned from the arguments here
        // and again in onResume.
        if (getArguments() != null) {
            mUserType = getArguments().getInt(KEY_USER_TYPE, 0);
        }
        // Only user type 0 can get the VIP header and empty-state image, and only when the shared
        // showVipService check also passes.
        showVipService = mUserType == 0 && ExtensionsKt.showVipService();
        if(showVipService) {
            // The header scrolls with the list and opens the VIP customer page. Since getActivity
            // can be null once the fragment is detached, the click checks it first.
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.header_refund,null);
            ImageView vipServiceView = headView.findViewById(R.id.iv_vip_service);
            vipServiceView.setBackgroundResource(R.drawable.ic_vip_service_of_arbitration);
            vipServiceView.setOnClickListener(v -> {
                if(getActivity() != null) {
                    PPWxShareUtils.toWxCustomerPage(getActivity(), PPCustomerUserType.VIP.getType(), PPBuildConfig.isRelease());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            orderAdapter.addHeaderView(headView);
        }
        orderAdapter.setNewData(orderDatalist);

        // Pull-to-refresh reloads from page 1 through loadData.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData());
        initLoadMoreListener();
    }

    /**
     * Turns load-more on and registers the callback. It is called from initView and again by
     * loadMoreData when the list holds exactly PAGE_SIZE rows.
     */
    private void initLoadMoreListener() {
        orderAdapter.setEnableLoadMore(true);
        orderAdapter.setOnLoadMoreListener(() -> {
            loadMoreData();
            // This runs right after the request is sent, before its reply arrives; the reply path
            // calls notifyDataSetChanged again.
            orderAdapter.notifyDataSetChanged();
        }, mRecycleView);


    }

    /**
     * 获取仲裁订单列表
     */
    public void loadData() {
        // The page resets before the request is built, so the request asks for page 1.
        page = 1;
        MapServerValue value = createRequestParam();
        // With no signed-in user, createRequestParam returns null and no request is sent.
        if (value == null) return;
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), value, new ApiListener<HashMap<String, Object>>() {

            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The spinner stops whatever the outcome.
                mRefreshLayout.finishRefresh();
                // The list is cleared only when the reply arrives, so the old rows stay on screen
                // while the request is in flight.
                orderDatalist.clear();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    // A null list makes handlerData end load-more and, with the list now cleared,
                    // show the empty layout.
                    handlerData(null);
                } else {
                    HashMap<String, Object> resultMap = response.get();
                    getMapData(resultMap);
                }
                orderAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 获取仲裁订单列表，加载更多
     */
    private void loadMoreData() {
        MapServerValue value = createRequestParam();
        if (value == null) return;
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), value, new ApiListener<HashMap<String, Object>>() {

            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // Also stops any pull-to-refresh spinner left running.
                mRefreshLayout.finishRefresh();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    // On error the page is not advanced, and the adapter's failed state lets the
                    // user retry the same page.
                    orderAdapter.loadMoreFail();
                } else {
                    HashMap<String, Object> resultMap = response.get();
                    // getMapData advances the page
                    getMapData(resultMap);
                    orderAdapter.notifyDataSetChanged();
                    // The check is on the whole list, not on this reply. It holds, for example,
                    // when page 1 had 10 rows and this page had none.
                    if (orderDatalist.size() == PAGE_SIZE) {
                        initLoadMoreListener();
                    }
                }
            }
        });
    }

    /**
     * 参数设置
     */
    private MapServerValue createRequestParam() {
        // Returns null without a user, and both loaders stop on that.
        User user = AccountManager.getInstance().getUser();
        if (user == null) return null;

        // For user types other than 0 the user id is also sent as the store id.
        storeId = user.getUserId();
        MapServerValue value = new MapServerValue();

        // The request code depends on the user type: 25000 or 25005 for type 0, and 25001 or 25006
        // otherwise. The order type picks the status. For example, user type 1, order type 3 and
        // page 2 give createServreValue25006(user, userId, 2, 2).
        if (mUserType == 0) {
            if (mCurrentType == ORDER_TYPE_PROCESSED_SALE) {//售中
                value.addValue(UserServerApi.createServreValue25000(user, 1, page));
            } else if (mCurrentType == ORDER_TYPE_PROCESSING_SALE) {//售中
                value.addValue(UserServerApi.createServreValue25000(user, 2, page));
            } else if (mCurrentType == ORDER_TYPE_PROCESSED_AFTER) {//售后
                value.addValue(UserServerApi.createServreValue25005(user, 1, page));
            } else if (mCurrentType == ORDER_TYPE_PROCESSING_AFTER) {//售后
                value.addValue(UserServerApi.createServreValue25005(user, 2, page));

            }
        } else {
            if (mCurrentType == ORDER_TYPE_PROCESSED_SALE) {//售中
                value.addValue(UserServerApi.createServreValue25001(user, storeId, 1, page));
            } else if (mCurrentType == ORDER_TYPE_PROCESSING_SALE) {//售中
                value.addValue(UserServerApi.createServreValue25001(user, storeId, 2, page));
            } else if (mCurrentType == ORDER_TYPE_PROCESSED_AFTER) {//售后
                value.addValue(UserServerApi.createServreValue25006(user, storeId, 1, page));

            } else if (mCurrentType == ORDER_TYPE_PROCESSING_AFTER) {//售后
                value.addValue(UserServerApi.createServreValue25006(user, storeId, 2, page));
            }
        }
        // An order type outside 0 to 3 adds nothing, so an empty parameter set is posted.
        return value;
    }

    /**
     * 根据当前页面获取相应的mapKey
     *
     * @param resultMap
     */
    private void getMapData(HashMap<String, Object> resultMap) {

        // The result key has to match the code chosen in createRequestParam for the same user type
        // and order type. Each matching branch advances page before handing the rows on. An order
        // type outside 0 to 3 neither advances the page nor calls handlerData.
        if (mUserType == 0) {
            if (mCurrentType == ORDER_TYPE_PROCESSED_SALE || mCurrentType == ORDER_TYPE_PROCESSING_SALE) {//售中
                page++;
                ArrayList<ArbitrationOrderData> arrayList = (ArrayList<ArbitrationOrderData>) resultMap.get("25000");
                handlerData(arrayList);
            } else if (mCurrentType == ORDER_TYPE_PROCESSED_AFTER || mCurrentType == ORDER_TYPE_PROCESSING_AFTER) {//售后

                page++;
                ArrayList<ArbitrationOrderData> arrayList = (ArrayList<ArbitrationOrderData>) resultMap.get("25005");
                handlerData(arrayList);
            }
        } else {
            if (mCurrentType == ORDER_TYPE_PROCESSED_SALE || mCurrentType == ORDER_TYPE_PROCESSING_SALE) {//售中
                page++;
                ArrayList<ArbitrationOrderData> arrayList = (ArrayList<ArbitrationOrderData>) resultMap.get("25001");
                handlerData(arrayList);
            } else if (mCurrentType == ORDER_TYPE_PROCESSED_AFTER || mCurrentType == ORDER_TYPE_PROCESSING_AFTER) {//售后
                page++;
                ArrayList<ArbitrationOrderData> arrayList = (ArrayList<ArbitrationOrderData>) resultMap.get("25006");
                handlerData(arrayList);
            }
        }

    }

    /**
     * 加入当前页面的集合中
     *
     * @param arrayList
     */
    private void handlerData(ArrayList<ArbitrationOrderData> arrayList) {
        // A null or empty list ends load-more. Exactly PAGE_SIZE rows marks this page complete so
        // that more may follow; fewer rows, for example 7, means the last page, so load-more ends.
        if (ArrayUtil.isEmpty(arrayList)) {
            orderAdapter.loadMoreEnd();
        } else {
            if (arrayList.size() == PAGE_SIZE) {
                orderAdapter.loadMoreComplete();
            } else {//加载完成
                orderAdapter.loadMoreEnd();
            }
            orderDatalist.addAll(arrayList);
        }
        //判读列表是否加载到数据
        if (orderAdapter.getData().size() > 0) {
            // The empty-state image is hidden whenever rows exist and is shown only for an empty
            // list when showVipService is set.
            mVipServiceView.setVisibility(View.GONE);
            mMultiStatusLayout.showContentLayout();
        } else {
            mMultiStatusLayout.showEmptyLayout();
            if (showVipService) {
                mVipServiceView.setVisibility(View.VISIBLE);
                // The click listener is attached again on each empty result; it replaces the one
                // set before.
                mVipServiceView.setOnClickListener(v -> {
                    if(getActivity() != null) {
                        PPWxShareUtils.toWxCustomerPage(getActivity(), PPCustomerUserType.VIP.getType(), PPBuildConfig.isRelease());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                mVipServiceView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Left empty because loading is driven from onResume instead.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Arguments are read again before each load. A fragment built without arguments keeps both
     * fields at 0. Every resume reloads page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrentType = bundle.getInt(FRAGMENT_DATA_TYPE, 0);
            mUserType = bundle.getInt(KEY_USER_TYPE, 0);
        }
        loadData();
    }


    /**
     * Binds ArbitrationOrderData rows and acts as the single click handler for each row's body,
     * undo button and details button, telling them apart by view id.
     */
    private class ArbitrationOrderAdapter extends BaseQuickAdapter<ArbitrationOrderData, BaseViewHolder> implements View.OnClickListener {

        public ArbitrationOrderAdapter(List<ArbitrationOrderData> data) {
            super(R.layout.item_fragment_arbitration_order, data);
        }

        /**
         * Fills one row. The texts depend on mUserType and mCurrentType from the enclosing
         * fragment.
         */
        @Override
        protected void convert(BaseViewHolder helper, ArbitrationOrderData item) {
            //item背景
            LinearLayout mLinearLayout = helper.getView(R.id.ll_item_fragment_arbitration_order);
            //身份标识
            ImageView mIdentity = helper.getView(R.id.iv_item_fragment_arbitration_order_identity);
            //卖家/买家名称
            TextView mSellerName = helper.getView(R.id.tv_fragment_arbitration_order_seller_name);
            //下单时间
            TextView mAddTime = helper.getView(R.id.tv_fragment_arbitration_order_add_time);
            //订单状态
            TextView mUserState = helper.getView(R.id.tv_fragment_arbitration_order_state);
            //默认封面图片
            SimpleDraweeView mDefaultImage = helper.getView(R.id.iv_round_fragment_arbitration_order_default_image);
            //商品款式
            TextView mStyle = helper.getView(R.id.tv_fragment_arbitration_order_goods_style);
            //订单价格
            TextView mOrderAmount = helper.getView(R.id.tv_fragment_arbitration_order_amount);
            //运费
            TextView mShippingFee = helper.getView(R.id.tv_fragment_arbitration_order_shipping_fee);
            //撤销仲裁
            TextView mUndo = helper.getView(R.id.tv_fragment_arbitration_order_undo);
            //仲裁详情
            TextView mDetails = helper.getView(R.id.tv_fragment_arbitration_order_details);

            // The row's item is stored as a tag on the three clickable views, and onClick reads it
            // back from there.
            mLinearLayout.setTag(item);
            mUndo.setTag(item);
            mDetails.setTag(item);

            mLinearLayout.setOnClickListener(this);
            mUndo.setOnClickListener(this);
            mDetails.setOnClickListener(this);

            mIdentity.setBackgroundResource(R.drawable.arbitration_order_identity);

            // User type 0 sees the seller's name, and other user types see the buyer's name.
            if (mUserType == 0) {
                mSellerName.setText(item.getSellerName());
            } else {
                mSellerName.setText(item.getBuyerName());
            }

            mAddTime.setText(item.getAddTime());
            // Reads spec_180 straight from defaultImage, so every row needs a defaultImage with
            // that field.
            mDefaultImage.setImageURI(Uri.parse(item.defaultImage.spec_180));
            mStyle.setText(String.format("共%s款,%s件商品", item.getGoodsStyle(), item.getQuantityTotal()));

            // The whole amount is coloured, and the size span runs from index 1 to length minus 3.
            // For "¥128.00" (7 chars) this enlarges "128" and leaves "¥" and ".00" at normal size,
            // so the amount text should end in a three-char fraction such as ".00".
            String orderAmount = "¥" + item.getOrderAmount();
            SpannableString orderAmountSpan = new SpannableString(orderAmount);
            orderAmountSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF682F")), 0, orderAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderAmountSpan.setSpan(new AbsoluteSizeSpan(18, true), 1, orderAmount.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mOrderAmount.setText(orderAmountSpan);
            mShippingFee.setText(String.format("(含运费%s元)", item.getShippingFee()));

            // The undo button is shown only when the item says so.
            if (item.isShow()) {
                mUndo.setVisibility(View.VISIBLE);
            } else {
                mUndo.setVisibility(View.GONE);
            }
            // The state label shows "待处理" for types 0 and 2 and "处理中" for types 1 and 3. Only the
            // after-sale types change the details button text; the sale types keep the layout's
            // own text.
            switch (mCurrentType) {
                case ORDER_TYPE_PROCESSED_SALE:
                    mUserState.setText("待处理");
                    break;
                case ORDER_TYPE_PROCESSING_SALE:
                    mUserState.setText("处理中");
                    break;
                case ORDER_TYPE_PROCESSED_AFTER:
                    mUserState.setText("待处理");
                    mDetails.setText("售后详情");
                    break;
                case ORDER_TYPE_PROCESSING_AFTER:
                    mUserState.setText("处理中");
                    mDetails.setText("售后详情");
                    break;

            }

        }

        @Override
        public void onClick(View v) {

            // Every clickable view has the row's item as its tag, set in convert.
            ArbitrationOrderData arbitrationOrderData = (ArbitrationOrderData) v.getTag();

            final int id = v.getId();
            switch (id) {

                case R.id.ll_item_fragment_arbitration_order://item
                    // A row tap always opens ArbitrationDetailsActivity. The last argument is ""
                    // for sale types and "activityType" for after-sale types.
                    switch (mCurrentType) {
                        case ORDER_TYPE_PROCESSED_SALE://售中
                        case ORDER_TYPE_PROCESSING_SALE:
                            if (mUserType == 0) {
                                // The second argument is 2 for user type 0 and 1 for other user
                                // types, both here and in the details-button branch.
                                startActivity(ArbitrationDetailsActivity.getDetails(getActivity(), 2,
                                        arbitrationOrderData.getOrderId(), arbitrationOrderData.getReturnId(), arbitrationOrderData.getBuyerId(), arbitrationOrderData.getSellerId(), ""));

                            } else {
                                startActivity(ArbitrationDetailsActivity.getDetails(getActivity(), 1,
                                        arbitrationOrderData.getOrderId(), arbitrationOrderData.getReturnId(), arbitrationOrderData.getBuyerId(), arbitrationOrderData.getSellerId(), ""));

                            }
                            break;
                        case ORDER_TYPE_PROCESSED_AFTER://售后
                        case ORDER_TYPE_PROCESSING_AFTER:
                            if (mUserType == 0) {
                                startActivity(ArbitrationDetailsActivity.getDetails(getActivity(), 2,
                                        arbitrationOrderData.getOrderId(), arbitrationOrderData.getReturnId(), arbitrationOrderData.getBuyerId(), arbitrationOrderData.getSellerId(), "activityType"));

                            } else {
                                startActivity(ArbitrationDetailsActivity.getDetails(getActivity(), 1,
                                        arbitrationOrderData.getOrderId(), arbitrationOrderData.getReturnId(), arbitrationOrderData.getBuyerId(), arbitrationOrderData.getSellerId(), "activityType"));

                            }
                            break;
                    }
                    break;
                case R.id.tv_fragment_arbitration_order_undo://撤销仲裁
                    // A locked order shows the item's own locking message instead of the confirm
                    // dialog.
                    if (arbitrationOrderData.isOrderLocking()) {//订单被锁定
                        PPToast.show(arbitrationOrderData.getOrderLockingDesc());
                    } else {
                        getUnDoDialog(arbitrationOrderData);
                    }

                    break;
                case R.id.tv_fragment_arbitration_order_details://仲裁详情
                    // For after-sale types the details button opens the same screen as a row tap.
                    // For sale types it opens RefundDetailActivity, passing false for user type 0,
                    // true otherwise, and the current order type.
                    if (mCurrentType == ORDER_TYPE_PROCESSED_AFTER || mCurrentType == ORDER_TYPE_PROCESSING_AFTER) {//售后
                        if (mUserType == 0) {
                            startActivity(ArbitrationDetailsActivity.getDetails(getActivity(), 2,
                                    arbitrationOrderData.getOrderId(), arbitrationOrderData.getReturnId(), arbitrationOrderData.getBuyerId(), arbitrationOrderData.getSellerId(), "activityType"));
                        } else {
                            startActivity(ArbitrationDetailsActivity.getDetails(getActivity(), 1,
                                    arbitrationOrderData.getOrderId(), arbitrationOrderData.getReturnId(), arbitrationOrderData.getBuyerId(), arbitrationOrderData.getSellerId(), "activityType"));

                        }
                    } else {
                        if (mUserType == 0) {
                            Intent intent = RefundDetailActivity.getIntent(
                                    getActivity(),
                                    arbitrationOrderData.getOrderId(),
                                    arbitrationOrderData.getReturnId(),
                                    false,
                                    mCurrentType);
                            startActivity(intent);
                        } else {
                            Intent intent = RefundDetailActivity.getIntent(
                                    getActivity(),
                                    arbitrationOrderData.getOrderId(),
                                    arbitrationOrderData.getReturnId(),
                                    true,
                                    mCurrentType);
                            startActivity(intent);
                        }

                    }
                    break;
            }

            // Tracking runs after each handled tap, including taps whose id matches no case.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Each call replaces the dialog field with a new dialog, so both buttons dismiss the most
     * recently shown one.
     */
    private void getUnDoDialog(ArbitrationOrderData arbitrationOrderData) {
        dialog = new BaseRadiusDialog(getActivity());
        dialog.setTitleText("撤销平台介入");
        dialog.setContent("撤销平台介入，退款取消");
        dialog.onClickCancel("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.onClickDetermine("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The undo request is only sent here, so the dialog closes before its reply
                // arrives.
                undoArbitration(arbitrationOrderData);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }


    /**
     * Sends the undo request that fits the item and, on success, takes the row out locally instead
     * of reloading the list.
     */
    private void undoArbitration(ArbitrationOrderData item) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        final MapServerValue arrayList = new MapServerValue();

        if (mCurrentType == ORDER_TYPE_PROCESSED_SALE || mCurrentType == ORDER_TYPE_PROCESSING_SALE) {//售中
            // For sale types the apply type picks the code: "0" uses 25004 and anything else uses
            // 25003, both by order id. getApplyType must not be null here or in the reply.
            if (item.getApplyType().equals("0")) {
                //撤销仲裁 25004
                arrayList.addValue(UserServerApi.createServreValue25004(user, item.getOrderId()));
            } else {
                //撤销仲裁 25003
                arrayList.addValue(UserServerApi.createServreValue25003(user, item.getOrderId()));
            }
        } else {//售后 21103
            // After-sale types undo by arbitration id instead of order id.
            arrayList.addValue(UserServerApi.createServerValue21103(user, item.getArbitrationId()));
        }
        // The reply is read under the same code that was sent, which is chosen again from
        // mCurrentType and the item's apply type.
        okGoRequestUtil.post(ApiURLConfig.storeUrl(), arrayList, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> hashMap = response.get();
                    // A reply with no matching code key changes nothing and shows no toast.
                    if (mCurrentType == ORDER_TYPE_PROCESSED_SALE || mCurrentType == ORDER_TYPE_PROCESSING_SALE) {
                        if (item.getApplyType().equals("0")) {//撤销仲裁 25004
                            if (hashMap.containsKey("25004")) {
                                Boolean aBoolean = (Boolean) hashMap.get("25004");
                                if (aBoolean != null && aBoolean) {

                                    // Removal uses the item object from the tap, so it drops that
                                    // row without a reload. The listener then lets the host
                                    // refresh its order counts.
                                    orderDatalist.remove(item);
                                    orderAdapter.notifyDataSetChanged();
                                    if (mRefreshOrderNumListener != null) {
                                        mRefreshOrderNumListener.onRefresh();
                                    }
                                    PPToast.show("撤销成功");
                                } else {
                                    // A false or missing flag shows the response's error message,
                                    // since the request itself did not fail.
                                    PPToast.show(response.getErrorMessage());

                                }
                            }
                        } else {//撤销仲裁 25003

                            if (hashMap.containsKey("25003")) {
                                Boolean aBoolean = (Boolean) hashMap.get("25003");
                                if (aBoolean != null && aBoolean) {

                                    orderDatalist.remove(item);
                                    orderAdapter.notifyDataSetChanged();
                                    if (mRefreshOrderNumListener != null) {
                                        mRefreshOrderNumListener.onRefresh();
                                    }
                                    PPToast.show("撤销成功");
                                } else {
                                    PPToast.show(response.getErrorMessage());

                                }
                            }

                        }
                    } else {
                        //21103	撤销售后仲裁
                        if (!hashMap.containsKey("21103")) return;
                        // The same success handling as the sale branches, here for the after-sale
                        // code 21103.
                        Boolean aBoolean = (Boolean) hashMap.get("21103");
                        if (aBoolean != null && aBoolean) {

                            orderDatalist.remove(item);
                            orderAdapter.notifyDataSetChanged();
                            if (mRefreshOrderNumListener != null) {
                                mRefreshOrderNumListener.onRefresh();
                            }
                            PPToast.show("撤销成功");
                        } else {
                            PPToast.show(response.getErrorMessage());

                        }
                    }

                }

            }
        });
    }
}
