/*
 * Shows the signed-in user's coupons under three tabs and merges two kinds of server data into one
 * list. Choosing a tab sets couponType. That value decides which query loadCoupleRedPackets sends
 * and also how each row is drawn. A full reload sends one combined request for platform coupons
 * and for the first page of store coupons. It stores platform rows as item type 0 and store rows
 * as type 1 in mViewData, and keeps the platform rows in coupleRedPacketsInfos so the adapter can
 * find where store rows begin. Pull-up paging through loadMore appends more store pages only, and
 * the adapter puts a section header on the first row of each kind.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.WrapSectionData;
import com.galvito.pilaipiwang.model.eventbus.CommentEventMessage;
import com.galvito.pilaipiwang.model.store.CouponCard;
import com.galvito.pilaipiwang.model.user.CoupleRedPacketsInfo;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.util.intent.PPIntentUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.module.activities.CouponStoreListActivity;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的优惠券列表
 */
@BindSource("卡券")
public class MyDiscountListActivity extends PPBaseActivity {

    private CommonTabLayout mTabLayout;

    private ExPullRecycleView mListView;
    private LoadingLayout mLoadingLayout;

    /**
     * The adapter holds this same list, so rows are changed in place and then announced with
     * notifyDataSetChanged. Replacing the list object would cut it off from the adapter.
     */
    private ArrayList<WrapSectionData> mViewData;

    private DiscountAdapter mAdapter;

    /**
     * One-based page of store coupons. Every full reload resets it to 1, onUpAuto raises it before
     * loadMore runs, and loadMore lowers it again when that page fails.
     */
    private int mCurrentPage = 1;
    /**
     * A store page that returns exactly this many rows is taken as a sign that more pages may
     * follow.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * One request object serves every load, so onDestroy can cancel whatever is pending through
     * it.
     */
    private PPRequest mRequest = new PPRequest();
    /**
     * The adapter's binders also read this at bind time, so every row is styled for the tab that
     * is currently selected.
     */
    private int couponType = 1; //1可用,2已使用,3已过期
    private TextView tvEmpty;
    private View emptyView;

    /**
     * Holds the platform rows of the last full load. Its size is the index in mViewData where
     * store rows start, and convertStoreCoupon uses it to place the store header.
     */
    private ArrayList<CoupleRedPacketsInfo> coupleRedPacketsInfos = new ArrayList<>();

    /**
     * Chooses the empty-state message for couponType. Any value outside 1 to 3 keeps the default
     * usable-coupons text. It writes into the shared tvEmpty, so it runs before each
     * showEmptyView.
     */
    private void emptyText() {
        String empty = "您暂时没有可用的卡券";
        switch (couponType) {
            case 1:
                empty = "您暂时没有可用的卡券";
                break;
            case 2:
                empty = "您暂时没有已使用的卡券";
                break;
            case 3:
                empty = "您暂时没有已过期的卡券";
                break;
        }
        tvEmpty.setText(empty);
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_my_discount_coupon_list;

    }

    @Override
    public void initView() {
        mViewData = new ArrayList<>();

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mListView = (ExPullRecycleView) findViewById(R.id.content_layout);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mListView.getRefreshableView().setLayoutManager(mLayoutManager);
        // The adapter is handed mViewData itself, so later additions show up once
        // notifyDataSetChanged is called.
        mAdapter = new DiscountAdapter(this, mViewData);
        mAdapter.setEnableLoadMore(true);
        mListView.getRefreshableView().setAdapter(mAdapter);

        mTabLayout = (CommonTabLayout) findViewById(R.id.tab_layout);
        // Tab order maps to couponType in onTabSelect: position 0 becomes 1, position 1 becomes 2,
        // position 2 becomes 3.
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new TabEntity("可使用", 0, 0));
        tabs.add(new TabEntity("已使用", 0, 0));
        tabs.add(new TabEntity("已过期", 0, 0));
        mTabLayout.setTabData(tabs);

        mListView.setListener(new OnRefreshListener() {
            @Override
            public void onPullDown() {
                mCurrentPage = 1;
                loadCoupleRedPackets(couponType);
            }

            @Override
            public void onUpAuto() {
                // The page number goes up before the request is sent because loadMore reads
                // mCurrentPage. For example, after a full load sits at page 1, a pull-up asks for
                // page 2. If that fails, loadMore sets it back to 1 so the next pull-up asks for
                // page 2 again.
                mCurrentPage += 1;
                loadMore();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        }, mListView.getRefreshableView());

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A position outside 0 to 2 leaves couponType as it was, but the reload below
                // still runs.
                switch (position) {
                    case 0:
                        couponType = 1;
                        break;
                    case 1:
                        couponType = 2;
                        break;
                    case 2:
                        couponType = 3;
                        break;
                }
                // Switching tabs rebuilds the whole list from page 1 of the new type.
                loadCoupleRedPackets(couponType);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The empty view is inflated once and given to mLoadingLayout. Only its text changes
        // afterwards, through emptyText.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_center_layout, null);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        tvEmpty = emptyView.findViewById(R.id.tv_empty);
        iv_empty.setImageResource(R.drawable.icon_empty_discount_coupon);
        mLoadingLayout.setEmptyView(emptyView);
        emptyText();
        mLoadingLayout.showContent();
        mLoadingLayout.showLoading();

        // First load for the default tab.
        loadCoupleRedPackets(couponType);
    }


    @Override
    protected void onResume() {
        super.onResume();
        initImmersionBar(R.color.color_FFFFFF);
    }

    /**
     * Runs a full reload for one coupon type. It puts the platform query and the page-1 store
     * query into one PPParamSet, and the callback reads each result by its param's tag. With no
     * signed-in user it returns at once and sends no request.
     */
    private void loadCoupleRedPackets(int appScopeType) {
        // Always starts again at page 1, so the next pull-up asks for page 2.
        mCurrentPage = 1;
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        new MapServerValue();
        // the platform coupon query takes 4 for expired coupons, the store coupon query takes the type as is
        PPParamSet.Param platformParamBody = UserServerApi.createCmd17004Param(user, appScopeType == 3 ? 4 : appScopeType);
        PPParamSet.Param paramBody = UserServerApi.createCmd31001Param(user, appScopeType, PAGE_SIZE, mCurrentPage);
        // The old rows are cleared inside the callback rather than before the request, so they
        // stay on screen until the response arrives.
        mRequest.excute(new PPParamSet(platformParamBody, paramBody), (jsonResultWrapper) -> {
            dismissLoadingDialog();
            if (mViewData != null) {
                mViewData.clear();
            }
            mListView.onRefreshComplete();
            // On a failed response the list shows empty, the empty state appears, and the server's
            // message is shown as a toast.
            if (jsonResultWrapper.hasException()) {
                mAdapter.notifyDataSetChanged();
                emptyText();
                mLoadingLayout.showEmptyView();
                showToast(jsonResultWrapper.getHeadExceptionMsg());
                return;
            }
            // Platform rows come first as type 0. The same objects are kept in
            // coupleRedPacketsInfos so store rows can be offset by their count.
            coupleRedPacketsInfos.clear();
            List<CoupleRedPacketsInfo> platformCouponCard = (ArrayList<CoupleRedPacketsInfo>) jsonResultWrapper.getData(platformParamBody.getTag());
            if (platformCouponCard != null && platformCouponCard.size() > 0) {
                coupleRedPacketsInfos.addAll(platformCouponCard);
                for (int i = 0; i < platformCouponCard.size(); i++) {
                    WrapSectionData sectionData = new WrapSectionData(0, 0, platformCouponCard.get(i));
                    mViewData.add(sectionData);
                }
            }
            // Store rows are appended after them as type 1. For example, 2 platform rows and 10
            // store rows fill positions 0 to 1 with type 0 and 2 to 11 with type 1, and the store
            // header lands at position 2.
            List<CouponCard> couponCardList = (ArrayList<CouponCard>) jsonResultWrapper.getData(paramBody.getTag());
            if (couponCardList != null && couponCardList.size() > 0) {
                for (int i = 0; i < couponCardList.size(); i++) {
                    WrapSectionData sectionData = new WrapSectionData(0, 1, couponCardList.get(i));
                    mViewData.add(sectionData);
                }
            }
            if (mViewData == null) {
                mAdapter.loadMoreEnd();
                emptyText();
                mLoadingLayout.showEmptyView();
            } else {
                // The empty state is chosen on both kinds of rows together, so platform rows alone
                // are enough to show the content.
                if (mViewData.size() == 0) {
                    emptyText();
                    mLoadingLayout.showEmptyView();
                } else {
                    mLoadingLayout.showContent();
                }

                // Further paging stays enabled only when the first page of store rows equals
                // PAGE_SIZE exactly; platform rows are not paged and do not count.
                if (couponCardList != null && couponCardList.size() == PAGE_SIZE) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
            // One refresh after all the list changes, covering the success paths.
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Fetches page mCurrentPage of store coupons for the current couponType and appends it.
     * Platform rows are not requested again. With no signed-in user it opens the login screen
     * instead of sending a request.
     */
    private void loadMore() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            startActivity(NewLoginActivity.getIntent(this));
            return;
        }
        PPParamSet.Param paramBody = UserServerApi.createCmd31001Param(user, couponType, PAGE_SIZE, mCurrentPage);
        mRequest.excute(new PPParamSet(paramBody), (jsonResultWrapper) -> {
            if (jsonResultWrapper.hasException()) {
                // Undoes the page step from onUpAuto so the next pull-up retries the same page.
                mCurrentPage -= 1;
                mAdapter.loadMoreFail();
                showToast(jsonResultWrapper.getHeadExceptionMsg());
                return;
            }
            List<CouponCard> couponCardList = (ArrayList<CouponCard>) jsonResultWrapper.getData(paramBody.getTag());
            // A null store result is treated as the end of the data.
            if (couponCardList == null) {
                mAdapter.loadMoreEnd();
            } else {
                // Rows are appended only when the list already holds rows. A page that arrives
                // while the list is empty adds nothing, but its size still decides whether paging
                // continues.
                int count = mViewData.size();
                if (count != 0 && couponCardList.size() > 0) {
                    for (int i = 0; i < couponCardList.size(); i++) {
                        WrapSectionData sectionData = new WrapSectionData(0, 1, couponCardList.get(i));
                        mViewData.add(sectionData);
                    }
                }
                // Exactly PAGE_SIZE rows keeps paging open. With a size of 10, a page of 10 rows
                // leads to loadMoreComplete and a page of 7 leads to loadMoreEnd.
                if (couponCardList.size() == PAGE_SIZE) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending request on the shared PPRequest, then posts a CommentEventMessage
        // with COMMENT_SHOW_DIALOG on the default EventBus for whatever subscriber listens for it.
        super.onDestroy();
        mRequest.cancel();
        EventBus.getDefault().post(new CommentEventMessage(CommentEventMessage.COMMENT_SHOW_DIALOG, null));
    }


    /**
     * Registers two item types, 0 for platform rows and 1 for store rows, on the same item layout,
     * and convert picks the binder by type. Views are recycled, so each binder resets the
     * visibility and click listeners it may change.
     */
    private class DiscountAdapter extends BaseMultiItemQuickAdapter<WrapSectionData, BaseViewHolder> {
        public DiscountAdapter(Context mContext, List<WrapSectionData> mSections) {
            super(mSections);
            this.mContext = mContext;
            addItemType(0, R.layout.item_my_discount_coupon_list);
            addItemType(1, R.layout.item_my_discount_coupon_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, WrapSectionData item) {
            // A row with a null payload is skipped and keeps whatever the recycled view last
            // showed.
            if (item.t == null) {
                return;
            }
            switch (item.getItemType()) {
                case 0:
                    convertPlatformCoupon(helper, (CoupleRedPacketsInfo) item.t);
                    break;
                case 1:
                    convertStoreCoupon(helper, (CouponCard) (item.t));
                    break;
            }
        }

        private void convertPlatformCoupon(BaseViewHolder helper, CoupleRedPacketsInfo coupleRedPacketsInfo) {
            if (coupleRedPacketsInfo == null) {
                return;
            }
            View llCouponTitleContainer = helper.getView(R.id.ll_coupon_title_container);
            // Platform rows always come first, so adapter position 0 is the first platform row. It
            // shows the platform section title and a help row that opens a web page in
            // ActivityDetailActivity.
            if (helper.getAdapterPosition() == 0) {
                llCouponTitleContainer.setVisibility(View.VISIBLE);
                TextView tvCouponTitle = llCouponTitleContainer.findViewById(R.id.tv_coupon_list_title);
                tvCouponTitle.setText("平台优惠券");
                View mLlDirectionsContainer = helper.getView(R.id.ll_directions_container);
                mLlDirectionsContainer.setVisibility(View.VISIBLE);
                mLlDirectionsContainer.setOnClickListener(v -> {
                    mContext.startActivity(ActivityDetailActivity.getIntent(mContext, "https://wap.shop.example/help/index/" + 63));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            } else {
                llCouponTitleContainer.setVisibility(View.GONE);
            }
            // The price gets a yuan-sign prefix and every ".00" is removed, so "20.00" becomes
            // "¥20" while "20.50" stays "¥20.50".
            helper.setText(R.id.tv_discount_conpon_price, String.format("%s%s", "¥", coupleRedPacketsInfo.getDiscountPrice().replace(".00", "")));
            // The condition value is placed into a fixed minimum-spend phrase.
            helper.setText(R.id.tv_discount_conpon_codition, String.format("满%s元可用", coupleRedPacketsInfo.getCondition()));
            String reason = "平台优惠券";
            String secondReason = coupleRedPacketsInfo.getCouponTypeSecondReason();
            // A non-empty second reason replaces the default type label.
            if (!TextUtils.isEmpty(secondReason)) {
                reason = secondReason;
            }
            TextView tvCouponTitle = helper.getView(R.id.tv_coupon_type);
            tvCouponTitle.setText(reason);
            helper.setText(R.id.tv_coupon_desc, coupleRedPacketsInfo.getCouponTypeSecondDesc());
            // Each date is formatted to the minute and left empty when missing. A coupon with only
            // an end date shows "~" followed by that date.
            String startTimeStr = "";
            if (coupleRedPacketsInfo.getAddTimeDate() != null) {
                startTimeStr = DateUtils.dateToString(coupleRedPacketsInfo.getAddTimeDate(), "yyyy.MM.dd HH:mm");
            }
            String endTimeStr = "";
            if (coupleRedPacketsInfo.getEndTimeDate() != null) {
                endTimeStr = DateUtils.dateToString(coupleRedPacketsInfo.getEndTimeDate(), "yyyy.MM.dd HH:mm");
            }
            String time = String.format("%s~%s", startTimeStr, endTimeStr);
            helper.setText(R.id.tv_discount_time_rang, time);

            // The status icon, the right-hand operate area and the click listener are reset first,
            // so a recycled view does not keep another row's state.
            PUILinearLayout llLeftContainer = helper.getView(R.id.ll_left_container);

            ImageView ivCouponStatus = helper.getView(R.id.iv_coupon_status);
            ivCouponStatus.setVisibility(View.GONE);

            View llRightOperateContainer = helper.getView(R.id.ll_right_operate_container);
            llRightOperateContainer.setVisibility(View.GONE);

            TextView tvRightOperate = helper.getView(R.id.tv_right_operate);
            tvRightOperate.setOnClickListener(null);
            // Styling follows the selected tab in couponType, not any field of the coupon itself.
            switch (couponType) {
                case 1:
                    llLeftContainer.setBackgroundResource(R.drawable.bg_gradient_f93288_to_ff7150);
                    tvRightOperate.setText("去\n使\n用");
                    llRightOperateContainer.setVisibility(View.VISIBLE);
                    tvRightOperate.setOnClickListener(v -> {
                        // For app scope type 1 this screen is closed and the app routes to
                        // "/shop/mainActivity" with page_type 0. Any other scope opens
                        // CouponStoreListActivity for the coupon's id.
                        if (coupleRedPacketsInfo.getAppScopeType() == 1) {
                            MyDiscountListActivity.this.finish();

                            ARouter.getInstance()
                                    .build("/shop/mainActivity")
                                    .withInt("page_type", 0).navigation();
                        } else {
                            Intent intent = CouponStoreListActivity.getIntent(MyDiscountListActivity.this, coupleRedPacketsInfo.getCouponId());
                            MyDiscountListActivity.this.startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    break;
                case 2:
                    llLeftContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));
                    ivCouponStatus.setVisibility(View.VISIBLE);
                    ivCouponStatus.setImageResource(R.drawable.ic_my_discount_coupon_status_used);
                    llRightOperateContainer.setVisibility(View.GONE);
                    break;
                case 3:
                    llLeftContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));
                    ivCouponStatus.setVisibility(View.VISIBLE);
                    ivCouponStatus.setImageResource(R.drawable.ic_my_discount_coupon_status_overtime);
                    llRightOperateContainer.setVisibility(View.GONE);
                    break;
            }
        }

        private void convertStoreCoupon(BaseViewHolder helper, CouponCard couponCard) {
            View llCouponTitleContainer = helper.getView(R.id.ll_coupon_title_container);
            // Subtracting the number of platform rows gives this row's index among store rows.
            // Index 0 is the first store row and gets the store section header. For example, with
            // 3 platform rows, adapter position 3 gives 0.
            int pos = helper.getAdapterPosition() - coupleRedPacketsInfos.size();
            if (pos == 0) {
                helper.getView(R.id.ll_coupon_title_container).setVisibility(View.VISIBLE);
                TextView tvCouponTitle = llCouponTitleContainer.findViewById(R.id.tv_coupon_list_title);
                tvCouponTitle.setText("店铺优惠券");
            } else {
                helper.getView(R.id.ll_coupon_title_container).setVisibility(View.GONE);
            }
            // Store texts arrive already formatted from CouponCard. Only the condition text has
            // ".00" removed.
            helper.setText(R.id.tv_discount_conpon_price, couponCard.getDiscountAmountText());
            helper.setText(R.id.tv_discount_conpon_codition, couponCard.getCouponNode().replace(".00", ""));
            helper.setText(R.id.tv_discount_time_rang, couponCard.getEffectiveNode());
            String reason = "店铺券";
            String secondReason = couponCard.getCouponTypeSecondReason();
            if (!TextUtils.isEmpty(secondReason)) {
                reason = secondReason;
            }
            TextView tvCouponTitle = helper.getView(R.id.tv_coupon_type);
            tvCouponTitle.setText(reason);
            helper.setText(R.id.tv_coupon_desc, couponCard.getCouponTypeSecondDesc());

            PUILinearLayout llLeftContainer = helper.getView(R.id.ll_left_container);
            ImageView ivCouponStatus = helper.getView(R.id.iv_coupon_status);
            ivCouponStatus.setVisibility(View.GONE);
            View llRightOperateContainer = helper.getView(R.id.ll_right_operate_container);
            llRightOperateContainer.setVisibility(View.GONE);
            TextView tvRightOperate = helper.getView(R.id.tv_right_operate);
            tvRightOperate.setOnClickListener(null);
            // Same tab-driven styling as platform rows. On the usable tab, the operate button
            // opens the store's detail through PPIntentUtil with the coupon's storeId and an empty
            // second argument.
            switch (couponType) {
                case 1:
                    llLeftContainer.setBackgroundResource(R.drawable.bg_gradient_f93288_to_ff7150);
                    llRightOperateContainer.setVisibility(View.VISIBLE);
                    tvRightOperate.setText("去\n使\n用");
                    tvRightOperate.setOnClickListener(v -> {
                        PPIntentUtil.toPlayOrStoreDetail(MyDiscountListActivity.this, couponCard.getStoreId(), "");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                    break;
                case 2:
                    ivCouponStatus.setVisibility(View.VISIBLE);
                    ivCouponStatus.setImageResource(R.drawable.ic_my_discount_coupon_status_used);
                    llLeftContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));
                    break;
                case 3:
                    ivCouponStatus.setVisibility(View.VISIBLE);
                    ivCouponStatus.setImageResource(R.drawable.ic_my_discount_coupon_status_overtime);
                    llLeftContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_D5D5D5));
                    break;
            }
        }

    }
}
