/*
 * Shows the live rooms of one activity's brand area as a paged list, with the rooms that are open
 * as full rows and the rooms that are closed held back and later appended in rows of up to three
 * stores. Each load reads the shared page counter, splits the page into open and closed rooms, and
 * may chain another request. When scrolling stops, a short video preview starts on the most
 * central unplayed row and exposure events are reported with red packet details. A countdown runs
 * only while the screen is resumed; when it ends it reports the task and turns the countdown into
 * a link.
 */
package com.galvito.pilaipiwang.ui.activity.activityweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.activityweb.BrandAreaMultiBean;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.RedPacketInfo;
import com.galvito.pilaipiwang.model.main.HomeLiveBean;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.live.LivePreviewConfig;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseViewHolder;
import com.galvito.pilaipiwang.ui.view.activityweb.PUIActivityCountDownView;
import com.galvito.pilaipiwang.util.cache.ActivitiesTaskManager;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@BindSource("活动品牌专区")
public class BrandAreaActivity extends BaseActivity {

    /**
     * Page length sent as both limit and offset step: page 2 asks for offset 50, limit 25.
     */
    private static final int PAGE_SIZE = 25;

    /**
     * These keys pair the static getIntent factory with the reads in onCreate; changing one side
     * alone drops that value.
     */
    private static final String KEY_ACTIVITY_ID = "key_activity_id";
    private static final String KEY_ACTIVITY_NAME = "key_activity_named";
    private static final String KEY_TASK_NAME = "key_task_name";
    private static final String KEY_UUID = "key_uuid";

    /**
     * Activity and task names are only passed to the tracking call made when the countdown view is
     * tapped.
     */
    String mActivityName;
    String mTaskName;
    /**
     * Read from the extras "type" and "web_url", which the factory below does not write; they stay
     * 0 and null unless the caller adds them.
     */
    int type;
    String web_url;
    private static final String KEY_WEB_URL ="KEY_WEB_URL";
    private static final String KEY_WEB_TYPE = "KEY_WEB_TYPE";
    /**
     * Static factory, not Activity.getIntent(): the no-argument getIntent() calls in onCreate
     * still return the launching intent. The id and uuid are always put, even when null; the name
     * and task name are put only when non-null, so onCreate's default task name applies when none
     * is given.
     */
    public static Intent getIntent(Context mContext, String activityId, String uuid, String activityName, String taskName){
        Intent intent = new Intent(mContext, BrandAreaActivity.class);
        intent.putExtra(KEY_ACTIVITY_ID, activityId);
        intent.putExtra(KEY_UUID, uuid);
        if (activityName != null) {
            intent.putExtra(KEY_ACTIVITY_NAME, activityName);
        }
        if (taskName != null) {
            intent.putExtra(KEY_TASK_NAME, taskName);
        }
        return intent;
    }

    private PUITopBar mTopBar;
    private TextView mTitleTv;
    private View mTopBarContainer;
    private AppBarLayout mAppBarLayout;
    private ImageView mBannerIv;
    private View mBannerContainerFl;
    private PUIMultiStatesLayout mMultiStatesLayout;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private LiveAdapter mAdapter;
    private View mHeaderEmptyView;

    /**
     * Both request helpers are cancelled in onDestroy so late responses do not reach the destroyed
     * views.
     */
    private OkGoRequestUtil mOkGoRequestUtil;
    PPRequest mRequest;
    private LivePreviewConfig mLivePreviewConfig;
    private PUIActivityCountDownView mActivityCoutDownView;

    private String mActivityId;
    private String mUuId;
    /**
     * Zero-based page counter: reset to 0 on refresh and raised by one after each successful
     * response, empty or not.
     */
    private int mPage = 0;

    /**
     * Room ids already previewed and adapter positions already picked; both are cleared in
     * setNewData because they refer to the old list.
     */
    private List<String> mPlayLiveCache = new ArrayList<>();
    private List<Integer> mPlayPositionCache = new ArrayList<>();
    /**
     * When true, the next preview search stops at the first eligible row instead of comparing
     * distances to the centre.
     */
    private boolean mIsFirstLoad = true;
    /**
     * Closed rooms collected across pages; they are shown as store rows only once a page comes
     * back empty.
     */
    private List<Live> mLeaveLives = new ArrayList<>();
    /**
     * Data-index range last reported as exposed; starting at -1 means every visible row is
     * reported the first time.
     */
    private int[] mLastVisibileItemCache = {-1, -1}; // [first, last]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_area_layout);

        if (getIntent().hasExtra(KEY_ACTIVITY_ID)) {
            mActivityId = getIntent().getStringExtra(KEY_ACTIVITY_ID);
        }

        if(getIntent().hasExtra(KEY_UUID)){
            mUuId = getIntent().getStringExtra(KEY_UUID);
        }

        if(getIntent().hasExtra(KEY_ACTIVITY_NAME)){
            mActivityName = getIntent().getStringExtra(KEY_ACTIVITY_NAME);
        }
        if(getIntent().hasExtra(KEY_TASK_NAME)){
            mTaskName = getIntent().getStringExtra(KEY_TASK_NAME);
        }else {
            // Default task name used for tracking when the launcher gave none.
            mTaskName = "浏览品牌专区";
        }


        if(getIntent().hasExtra("web_url")){
            web_url = getIntent().getStringExtra("web_url");
        }

        if(getIntent().hasExtra("type")){
            // The -1 default is never returned here because hasExtra was checked; without the
            // extra the field keeps 0.
            type = getIntent().getIntExtra("type",-1);
        }

        mActivityCoutDownView = findViewById(R.id.activitycoutdownview);
        // On countdown end the lottery task is reported, and only then does the view get a click
        // listener, so earlier taps do nothing.
        mActivityCoutDownView.setOnCountDownCallback(() -> {
            requestAddLotteryCount(mActivityId);

            mActivityCoutDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without a web url the tap only records the click; the screen stays open.
                    if(web_url!=null){
                        Intent intent = ActivityDetailActivity.getIntent(BrandAreaActivity.this, web_url, type);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing detail screen in the task
                        // and closes screens above it instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        SensorsDataUtil.taskFinishClk(mTaskName , mActivityName);
                        finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        });
        // The request object must exist before loadData below, and the preview player before any
        // row is bound.
        mLivePreviewConfig = new LivePreviewConfig(this);
        mRequest = new PPRequest();
        mOkGoRequestUtil = new OkGoRequestUtil();

        initView();

        // The loading layout stays until page 0 answers with content, the empty header or the
        // error layout.
        mMultiStatesLayout.showLoadingLayout();
        loadData();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // No valid activity id cached means no task is running, so the countdown stays hidden.
        if(TextUtils.isEmpty(ActivitiesTaskManager.getInstance().getValidActivityId())){
            return;
        }

        User user = AccountManager.getInstance().getUser();

        // The countdown starts only with an activity id, a logged-in user and the view task not
        // yet cached as complete; after requestAddLotteryCount succeeds, later resumes skip it.
        if (!TextUtils.isEmpty(mActivityId) && user != null
                && !ActivitiesTaskManager.getInstance().isCompleteViewActivityLiveListCount(user.getUserId())){

            mActivityCoutDownView.setVisibility(View.VISIBLE);
            mActivityCoutDownView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the countdown from advancing while the screen is not visible.
        mActivityCoutDownView.pause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRequest != null){
            mRequest.cancel();
        }
        if(mOkGoRequestUtil!=null){
            mOkGoRequestUtil.cancel();
        }
        if(mLivePreviewConfig!=null){
            mLivePreviewConfig.destroy();
        }
    }


    private void initView() {
        // Transparent status bar, with the placeholder view given the status bar height so content
        // starts below it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(findViewById(R.id.v_status_bar))
                .init();

        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        // setTitle returns the title TextView, kept so the offset listener can fade it.
        mTitleTv = mTopBar.setTitle("");

        mTopBarContainer = findViewById(R.id.ll_topbar_container);
        mAppBarLayout = findViewById(R.id.appbarlayout);
        mBannerIv = findViewById(R.id.iv_header_banner);
        mBannerContainerFl = findViewById(R.id.fl_header_banner_container);
        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new LiveAdapter();
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_main_live_list_layout, null);
        TextView tv_empty_content = headerView.findViewById(R.id.tv_empty_content);
        tv_empty_content.setText("暂时还没有商家开播哦~");

        // Empty-state block inside the header, shown only when page 0 has no open rooms.
        mHeaderEmptyView = headerView.findViewById(R.id.ll_header_empty_layout);
        // A header 0 px high is skipped when the list reckons its scroll offset: at its top the list
        // would still report it can scroll up, and a pull would never start a refresh.
        headerView.setMinimumHeight(1);
        // The header takes adapter position 0, so data index = adapter position - 1 in the preview
        // and exposure code below.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.addHeaderView(headerView);
        // Keeps the header visible alongside the adapter's empty state.
        mAdapter.setHeaderAndEmpty(true);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                switch (view.getId()){
                    case R.id.ll_live_container:
                        final BrandAreaMultiBean bean = (BrandAreaMultiBean)adapter.getData().get(position);
                        // Only open-room rows (type 0) open a room; store rows use the slot ids
                        // below.
                        if(bean.getItemType() == 0){
                            final Live live = bean.getLive();
                            // The room is checked again with the server first, since it may have
                            // closed after the list loaded; the room opens and the click is
                            // tracked only if it is still open.
                            toLiveDetailActivity(() -> {
                                Intent intent = LiveRoomWatchActivity.getIntent(BrandAreaActivity.this, live, "品牌专区");
                                intent.putExtra("key_is_from_activity", true);
                                startActivity(intent);

                                List<String> roomIdList = new ArrayList<>();
                                roomIdList.add(live.getRoomID());
                                if(!ArrayUtil.isEmpty(roomIdList)){

                                    PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.Batch_Get_Red_Packet_Info, new TypeToken<ArrayList<RedPacketInfo>>(){}.getType());
                                    param.method(PPParamSet.Method.GET);
                                    param.put("roomIdList", roomIdList);

                                    // One-room red packet lookup; on failure the click is tracked
                                    // with null red packet info rather than skipped.
                                    mRequest.excute(new PPParamSet(param), response -> {
                                        RedPacketInfo redPacketInfo = null;
                                        if(!response.hasException()){
                                            ArrayList<RedPacketInfo> list = response.getData(JavaUrl.Batch_Get_Red_Packet_Info);
                                            if(list != null && list.size() > 0){
                                                redPacketInfo = list.get(0);
                                            }
                                        }

                                        SensorsDataUtil.trackListClk(live.getStoreID(), live.getStoreName(), position + 1,
                                                "海景房直播专区", "品牌专区", live.getPlanId(), live.getUnitId(), redPacketInfo);
                                    });
                                }
                            }, live.getRoomID());

                        }
                        break;
                    case R.id.v_store_container01:
                    case R.id.v_store_container02:
                    case R.id.v_store_container03:
                        // The tag is the Live bound to this slot in convertStoreListType.
                        if(view.getTag() instanceof Live){
                            final Live live = (Live) view.getTag();

                            PRouter.build("/store/detail")
                                    .withString("storeId", live.getStoreID())
                                    .withInt("sourceType", 10)
                                    .navigation();

                            List<String> roomIdList = new ArrayList<>();
                            roomIdList.add(live.getRoomID());
                            if(!ArrayUtil.isEmpty(roomIdList)){

                                PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.Batch_Get_Red_Packet_Info, new TypeToken<ArrayList<RedPacketInfo>>(){}.getType());
                                param.method(PPParamSet.Method.GET);
                                param.put("roomIdList", roomIdList);

                                mRequest.excute(new PPParamSet(param), response -> {
                                    RedPacketInfo redPacketInfo = null;
                                    if(!response.hasException()){
                                        ArrayList<RedPacketInfo> list = response.getData(JavaUrl.Batch_Get_Red_Packet_Info);
                                        if(list != null && list.size() > 0){
                                            redPacketInfo = list.get(0);
                                        }
                                    }

                                    SensorsDataUtil.trackListClk(live.getStoreID(), live.getStoreName(), position + 1,
                                            "海景房直播专区", "品牌专区（店铺列表）", live.getPlanId(), live.getUnitId(), redPacketInfo);
                                });

                            }



                        }
                        break;
                }
            }
        });

        // Preview selection and exposure reporting run only once scrolling stops, not on every
        // frame.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onSearchCenterIndex();
                    onUpdateInBannerExp();
                }
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more uses the current mPage, already raised past the last successful page.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 0 makes the response replace the list instead of appending.
                mPage = 0;
                loadData();
            }
        });


        // mutate() gives this view its own drawable state, so changing alpha does not fade other
        // views sharing that background.
        mTopBarContainer.getBackground().mutate().setAlpha(0);
        // 折叠工具栏滚动监听
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Alpha follows how far the app bar has moved up in pixels: top -120 gives background
            // alpha 120 and title 120/255 ≈ 0.47; past 255 it is opaque, under 10 fully
            // transparent.
            int alphaValue = Math.abs(appBarLayout.getTop());
            if (alphaValue > 255) {
                mTopBarContainer.getBackground().mutate().setAlpha(255);
                mTitleTv.setAlpha(1);
            } else if (alphaValue < 10) {
                mTopBarContainer.getBackground().mutate().setAlpha(0);
                mTitleTv.setAlpha(0);
            } else {
                mTopBarContainer.getBackground().mutate().setAlpha(alphaValue);
                mTitleTv.setAlpha(alphaValue / 255f);
            }
        });

    }


    private void loadData() {
        // The same path string is the key for getData in the callback.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/activity/seaviewroom/brandList", HomeLiveBean.class);
        param.put("activityId", mActivityId);
        param.put("uuid", mUuId);
        param.put("offset", PAGE_SIZE * mPage);
        param.put("limit", PAGE_SIZE);

        mRequest.excute(new PPParamSet(param), response -> {
            // Called on every response so a pull-to-refresh indicator never stays open.
            mRefreshLayout.finishRefresh();
            if(response.hasException()){
                // A later page's failure keeps the rows shown and ends the load-more, so the list's
                // end asks for that page again.
                if (mPage == 0) {
                    mMultiStatesLayout.showErrorLayout();
                }
                mRefreshLayout.finishLoadMore();
                showToast(response.getHeadExceptionMsg());
                return;
            }

            HomeLiveBean bean = response.getData("/activity/seaviewroom/brandList");
            if(bean != null && !TextUtils.isEmpty(bean.getName())){
                mTitleTv = mTopBar.setTitle(bean.getName());
            }

            boolean hasNextPage = false;
            // The banner container is only ever shown; a response without a banner leaves it as it
            // was.
            if(bean != null && !TextUtils.isEmpty(bean.getBanner())){
                ImageUtils.loadImageWithGlide(this, mBannerIv, bean.getBanner());
                mBannerContainerFl.setVisibility(View.VISIBLE);
            }

            // An empty page ends paging; on page 0 it also clears the list and held-back rooms and
            // shows the empty header.
            if(bean == null || ArrayUtil.isEmpty(bean.getList())){
                if (mPage == 0){
                    mLeaveLives.clear();
                    mAdapter.setNewData(new ArrayList<>());
                    mHeaderEmptyView.setVisibility(View.VISIBLE);
                    mRefreshLayout.finishRefresh();
                    mMultiStatesLayout.showContentLayout();
                }
                mRefreshLayout.finishLoadMoreWithNoMoreData();

                // Held-back closed rooms are appended only here, after the last page of open
                // rooms.
                showLeavesStore();

            }else {
                // Page 0 clears held-back rooms first so a refresh does not repeat ones from the
                // old list.
                List<BrandAreaMultiBean> list = handleLives(mPage == 0, bean.getList());
                if(mPage == 0){
                    mHeaderEmptyView.setVisibility(View.GONE);
                    mAdapter.setNewData(list);
                    mMultiStatesLayout.showContentLayout();
                    mRefreshLayout.finishRefresh();
                }else{
                    mAdapter.addData(list);
                    mRefreshLayout.finishLoadMore();
                }

                mRefreshLayout.finishLoadMore();
                // Fewer than three open rooms on this page (say 25 rooms, 23 closed) triggers the
                // next page at once; the chain stops at a page with three or more open rooms or at
                // an empty page.
                if(list.size() < 3){
                    hasNextPage = true;
                }
            }
            mPage++;

            if(hasNextPage){
                loadData();
            }
        });
    }

    /**
     * Groups held-back rooms three per row: 7 rooms give rows [0,1,2], [3,4,5], [6].
     */
    private synchronized void showLeavesStore() {
        if(!mLeaveLives.isEmpty()){


            List<BrandAreaMultiBean> multiBeans = new ArrayList<>();
            List<Live> lives = new ArrayList<>();
            for (int index = 0; index < mLeaveLives.size(); index++){
                // A new group starts at each index divisible by 3 past 0.
                if(index > 0 && index % 3 == 0){
                    multiBeans.add(new BrandAreaMultiBean(new ArrayList<>(lives)));
                    lives = new ArrayList<>();
                }
                lives.add(mLeaveLives.get(index));
            }

            if(!lives.isEmpty()){
                multiBeans.add(new BrandAreaMultiBean(new ArrayList<>(lives)));
            }

            // The first store row is marked first only when rows already exist, which makes its
            // title icon visible.
            if(mAdapter.getData().size() > 0){
                multiBeans.get(0).setFirstItem(true);
            }
            mAdapter.addData(multiBeans);

            // Clearing prevents the same rooms from being appended again by a later empty page.
            mLeaveLives.clear();
        }
    }

    // 上报任务
    private void requestAddLotteryCount(String activityId){
        // Reports the view task; on success the completion is cached for the user so onResume no
        // longer starts the countdown.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam("/activity/lottery/count/addLotteryCount", Object.class);
        param.put("activityId", activityId);
        param.put("missionType", "0");
        mRequest.excute(new PPParamSet(param), response -> {
            if(!response.hasException()){
                User user = AccountManager.getInstance().getUser();
                if(user != null){
                    ActivitiesTaskManager.getInstance().cacheCompleteViewActivityLiveList(user.getUserId(), true);
                }
            }
        });

    }

    /**
     * Two row kinds: type 0 is one open room, type 1 is up to three stores built from closed
     * rooms.
     */
    private class LiveAdapter extends BaseMultiItemQuickAdapter<BrandAreaMultiBean, PPBaseViewHolder>{

        public LiveAdapter(){
            // Starts with no data; rows arrive through setNewData and addData.
            super(null);
            addItemType(0, R.layout.item_my_focus);
            addItemType(1, R.layout.item_brand_area_store_layout);
        }

        @Override
        protected void convert(PPBaseViewHolder helper, BrandAreaMultiBean item) {
            switch (item.getItemType()) {
                case 1:
                    convertStoreListType(helper, item.getLives(), item.isFirstItem());
                    break;

                case 0:
                    convertLiveType(helper, item.getLive());
                    break;
            }
        }

        private void convertLiveType(BaseViewHolder helper, Live live) {
            helper.setText(R.id.tv_room_hot, live.getViewer());
            helper.setText(R.id.tv_room_name, live.getRoomName());
            helper.setText(R.id.tv_store_name, live.getStoreName());

            SimpleDraweeView sdv = helper.getView(R.id.sdv_store_avater);
            sdv.setImageURI(live.getStoreLogo());

            ImageView iv = helper.getView(R.id.iv_room_cover);
            ImageUtils.loadImageWithGlide(mContext, iv, live.getRoomCover());

            // A recycled holder may still hold a preview view from another room, so the player's
            // current play is stopped and the container emptied before reuse.
            ViewGroup flContainer = helper.getView(R.id.fl_play_container);
            if (flContainer.getChildCount() > 0){
                if (mLivePreviewConfig != null){
                    mLivePreviewConfig.stopCurrentPlay();
                    flContainer.removeAllViews();
                }
            }

            // Registers the row container for the activity's item-child click handler.
            helper.addOnClickListener(R.id.ll_live_container);
        }

        private void convertStoreListType(BaseViewHolder helper, List<Live> lives, boolean isFirstItem) {
            int[] containerIds = {R.id.v_store_container01, R.id.v_store_container02, R.id.v_store_container03};

            helper.setGone(R.id.iv_title_icon, isFirstItem);
            // Slots beyond the list are INVISIBLE rather than GONE so they keep their space: one
            // store shows slot 0 and leaves two empty places.
            for (int index = 0; index < containerIds.length; index++){
                View containerView = helper.getView(containerIds[index]);
                if(index < lives.size()){
                    containerView.setVisibility(View.VISIBLE);

                    ImageView iv = containerView.findViewById(R.id.iv_store_avater);
                    TextView tv = containerView.findViewById(R.id.tv_store_name);
                    final Live live = lives.get(index);

                    ImageUtils.loadImageWithGlide(mContext, iv, live.getStoreLogo(), false);
                    tv.setText(live.getStoreName());
                    // The click handler reads this tag to find which store was tapped.
                    containerView.setTag(live);
                }else {
                    containerView.setVisibility(View.INVISIBLE);
                }
            }

            helper.addOnClickListener(containerIds);
        }

        @Override
        public void setNewData(@Nullable List<BrandAreaMultiBean> data) {
            // Positions and room ids in the caches refer to the old list, so both are reset with
            // new data.
            super.setNewData(data);
            mPlayLiveCache.clear();
            mPlayPositionCache.clear();

            // A non-empty list re-arms first-load mode and picks a preview right away.
            if(data != null && data.size() > 0){
                mIsFirstLoad = true;
                onSearchCenterIndex();
            }
        }
    }

    // 视频预览
    private void onSearchCenterIndex() {
        // Posted so positions and views are read after the new rows are laid out.
        mRecyclerView.post(() -> {
            // Only rows fully on screen can get a preview.
            int first = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int last = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            int minY = Integer.MAX_VALUE;
            int index = 0;
            final int center = mRecyclerView.getHeight() / 2;
            for (; first <= last; first++){
                // Position 0 is the header.
                if(first == 0){
                    continue;
                }

                // 缓存已经播放的位置
                if(mPlayPositionCache.contains(first)){
                    continue;
                }

                View itemView = mLinearLayoutManager.findViewByPosition(first);
                if(itemView == null){
                    continue;
                }
                // Half of top + bottom is the row's centre: height 1000 gives centre 500, a row
                // from 300 to 700 has centre 500 and distance 0.
                int topBottom = itemView.getTop() + itemView.getBottom();
                int y = Math.abs(center - topBottom / 2);
                if (minY > y){
                    minY = y;
                    index = first;
                }

                // 首次加载只播放第一个，再次判断直接退出循环
                if (mIsFirstLoad){
                   mIsFirstLoad = false;
                   break;
                }
            }


            // 播放
            mPlayPositionCache.add(index);
            View itemView = mLinearLayoutManager.findViewByPosition(index);
            // Adapter position to data index; with no candidate this gives -1 and nothing plays.
            index--;
            if (index >= 0 && index <= mAdapter.getData().size()){
                BrandAreaMultiBean multiBean = mAdapter.getData().get(index);
                if (multiBean.getItemType() == 0){
                    Live live = multiBean.getLive();
                    // A room plays at most once until setNewData clears the cache, and only if its
                    // row view exists.
                    if(live != null && !mPlayLiveCache.contains(live.getRoomID()) && itemView != null){
                        Log.d(TAG, "播放预览：" + live.getStoreName());
                        mPlayLiveCache.add(live.getRoomID());
                        // Plays the room's smooth-quality pull url inside the row's play
                        // container.
                        startPreviewPlay((ViewGroup) itemView.findViewById(R.id.fl_play_container), live.getPullUrls().getSmooth());
                    }
                }
            }
        });

    }

    // 横幅曝光
    public void onUpdateInBannerExp() {
        try{
            if(mRecyclerView == null || mLinearLayoutManager == null){
                return;
            }

            // Partly visible rows count here; -1 means no row is laid out.
            int first = mLinearLayoutManager.findFirstVisibleItemPosition();
            int last = mLinearLayoutManager.findLastVisibleItemPosition();

            if (first == -1 || last == -1){
                return;
            }

            List<BrandAreaMultiBean> list = mAdapter.getData();
            // Converts to data indices and clamps: visible positions 0..5 with 10 rows become
            // 0..4.
            first = Math.max(first - 1, 0);
            last = Math.min(last - 1, list.size() - 1);

            List<String> liveRoomIdList = new ArrayList<>();
            // Room ids of every row in the list, not only visible ones, are fetched in one
            // request.
            for (BrandAreaMultiBean bean : list){
                if(bean.getItemType() == 0){
                    liveRoomIdList.add(bean.getLive().getRoomID());
                }else if(bean.getItemType() == 1){
                    for(Live live : bean.getLives()){
                        liveRoomIdList.add(live.getRoomID());
                    }
                }
            }

            if(ArrayUtil.isEmpty(liveRoomIdList)){
                return;
            }

            final int finalFirst = first;
            final int finalLast = last;
            PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.Batch_Get_Red_Packet_Info, new TypeToken<ArrayList<RedPacketInfo>>(){}.getType());
            param.method(PPParamSet.Method.GET);
            param.put("roomIdList", liveRoomIdList);

            mRequest.excute(new PPParamSet(param), response -> {
                // On a failed or empty response the map stays empty and every exposure is tracked
                // with null red packet info.
                HashMap<String, RedPacketInfo> redPacketInfoMap = new HashMap<>();
                if(!response.hasException()){
                    ArrayList<RedPacketInfo> list1 = response.getData(JavaUrl.Batch_Get_Red_Packet_Info);
                    if(list1 != null && list1.size() > 0){
                        redPacketInfoMap = new HashMap<>(liveRoomIdList.size());
                        for(RedPacketInfo info : list1){
                            redPacketInfoMap.put(info.getRoomId(), info);
                        }
                    }
                }

                trackListExpEvent(finalFirst, finalLast, redPacketInfoMap);
                // Saved after tracking so the next idle reports only indices outside this range.
                mLastVisibileItemCache[0] = finalFirst;
                mLastVisibileItemCache[1] = finalLast;
            });

        }catch (Exception e){
        }
    }

    // 店铺、直播间跟踪事件
    private void trackListExpEvent(int first, int last, HashMap<String, RedPacketInfo> redPacketInfoMap) {
        List<BrandAreaMultiBean> list = mAdapter.getData();
        for (int index = first; index <= last; index++) {
            // Only indices new since the last report: previous 0..4 and now 3..8 report 5..8.
            if ((index < mLastVisibileItemCache[0] || index > mLastVisibileItemCache[1])
                    && index < list.size() && list.get(index) != null) {
                if (list.get(index).getItemType() == 0) {
                    Live live = list.get(index).getLive();
                    SensorsDataUtil.trackListExp(live.getStoreID(), live.getStoreName(), index + 1, "海景房直播专区",
                            "品牌专区", live.getPlanId(), live.getUnitId(), redPacketInfoMap.get(live.getRoomID()));
                    Log.d(TAG, "曝光：" + live.getStoreName());
                } else if (list.get(index).getItemType() == 1) {
                    List<Live> livesList = list.get(index).getLives();
                    for (Live live : livesList) {
                        // Every store in a store row is reported with that row's rank.
                        SensorsDataUtil.trackListExp(live.getStoreID(), live.getStoreName(), index + 1, "海景房直播专区",
                                "品牌专区（店铺列表）", live.getPlanId(), live.getUnitId(), redPacketInfoMap.get(live.getRoomID()));
                        Log.d(TAG, "曝光（店铺列表）：" + live.getStoreName());
                    }
                }
            }
        }
    }

    private void startPreviewPlay(ViewGroup parent, String url){
        // When the preview ends the container is hidden, so the row falls back to its cover image.
        View videoView = mLivePreviewConfig.startPlay(url, 4500L, new LivePreviewConfig.OnPlayEndListener() {
            @Override
            public void onPlayEnd() {
                parent.setVisibility(View.GONE);
            }
        });
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The player view fills the container, which is made visible again in case an earlier
        // preview hid it.
        parent.addView(videoView);
        parent.setVisibility(View.VISIBLE);
    }


    /**
     * Open rooms become rows in server order; closed ones go to mLeaveLives for showLeavesStore.
     */
    private List<BrandAreaMultiBean> handleLives(boolean isReset, List<Live> list) {
        if (isReset){
            mLeaveLives.clear();
        }
        List<BrandAreaMultiBean> multiBeans = new ArrayList<>();
        for (int index = 0; index < list.size(); index++){
            final Live live = list.get(index);
            if(live.isOpen()){
                multiBeans.add(new BrandAreaMultiBean(live));
            }else {
                mLeaveLives.add(live);
            }
        }
        return multiBeans;
    }


    /**
     * 用户是否已经下播
     */
    final void toLiveDetailActivity(Runnable runnable, String roomID) {
        // User id and token are sent only when someone is logged in; the room id always is.
        PPParamSet.PhpParam param = new PPParamSet.PhpParam("11502", Live.class);

        User user = AccountManager.getInstance().getUser();
        if(user != null){
            param.put("user_id", user.getUserId());
            param.put("token", user.getToken());
        }
        param.put("room_id", roomID);

        // The loading dialog covers the check and is dismissed on any response.
        showLoadingDialog(true, true);
        mRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg());
            } else {
                Live live = response.getData("11502");
                // A room that has closed since the list loaded shows a toast instead of running
                // the action.
                if (!live.isOpen()) {
                    showToast("主播已离开");
                } else {
                    // The action runs on the UI thread because it starts an activity.
                    runOnUiThread(runnable);
                }
            }
        });
    }



}
