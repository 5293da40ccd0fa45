/*
 * Shows a paged list of live rooms in one of two modes fixed at startup: the followed-rooms list
 * when no custom id is given, or a custom list named by mCustomId. onCreate injects extras, picks
 * the mode and layout, builds the views, then calls loadData. loadData routes to the follow,
 * custom or hot-room loader. When the first source runs out, mIsHotData switches paging to hot
 * rooms, and mFollowEndPositionFlag records where they start. Tapping a row first confirms with
 * the server that the room is open, then opens the watch screen and reports a click event with
 * red-packet data. When scrolling stops, the row nearest the centre plays a preview once per room,
 * and newly visible rows are reported as exposure events.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.RedPacketInfo;
import com.galvito.pilaipiwang.model.main.HomeLiveBean;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.live.LivePreviewConfig;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MainLiveListActivity extends BaseActivity {
    /**
     * Rows requested per page by the follow, custom and hot loaders. A follow page shorter than
     * this ends the followed source and starts hot rooms.
     */
    private static final int PAGE_SIZE = 25;

    private static final String KEY_ACTIVITY_ID = "key_activity_id";

    /**
     * Extra written by getIntent(Context, String) and read by initData; it is a different key from
     * the "live_custom_list_id" extra that ARouter injection reads.
     */
    private static final String KEY_CUSTOM_ID = "key_custom_id";

    /**
     * Package-private so the generated ARouter injector can assign it; a non-empty value selects
     * the custom-list mode in initData.
     */
    String mCustomId;

    private PUITopBar mTopBar;

    private View mTopBarContainer;

    private AppBarLayout mAppBarLayout;

    private RecyclerView mRecyclerView;

    private PUIMultiStatesLayout mMultiStatesLayout;

    private RefreshLayout mRefreshLayout;

    private LiveAdapter mAdapter;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Posts the custom-list request and the room-open check; the follow, hot and red-packet calls
     * go through mRequest instead.
     */
    private OkGoRequestUtil mOkGoRequestUtil;

    /**
     * Owns the preview player used by startPreviewPlay and LiveAdapter; released in onDestroy.
     */
    private LivePreviewConfig mLivePreviewConfig;

    /**
     * Empty-message block inside the adapter header; made visible when the first page of the
     * primary source is empty and hidden once that page has rows.
     */
    private View mFollowEmptyView;

    private TextView mTitleTv;

    private ImageView mBannerIv;

    /**
     * Made visible only when the first custom page carries a banner or zip banner image.
     */
    private View mBannerContainerFl;

    private enum ShowType {
        TYPE_FOLLOW, TYPE_CUSTOM_LIST,
    }

    /**
     * Overwritten by initData before any layout is chosen, so this default only matters if
     * initData is skipped.
     */
    private ShowType mShowType = ShowType.TYPE_FOLLOW;

    /**
     * List name sent with click and exposure events. In custom mode it stays empty until the first
     * response names the list, and that empty state gates a one-time source push.
     */
    private String mTitleContent = "";

    /**
     * Shared by the follow, hot and red-packet requests, and cancelled as one in onDestroy.
     */
    private PPRequest mRequest = new PPRequest();

    /**
     * Room ids already given a preview, so each room previews at most once until setNewData clears
     * the list.
     */
    private List<String> mPlayLiveCache = new ArrayList<>();

    /**
     * Adapter positions already chosen by onSearchCenterIndex; later scans skip them, so one row
     * is never picked twice in a list load.
     */
    private List<Integer> mPlayPositionCache = new ArrayList<>();

    /**
     * Zero-based page of the source being loaded. It is reset to 0 on refresh and when switching
     * to hot rooms, and incremented after each successful page that does not switch sources.
     */
    private int mPage = 0;

    /**
     * True once the primary source is exhausted; loadData then only fetches hot rooms, and
     * exposure events use the label "猜你喜欢" instead of mTitleContent.
     */
    private boolean mIsHotData = false;

    /**
     * Data index of the last primary-source row before hot rows begin. The value -2 means no
     * boundary yet, which lets hot page 0 replace the list instead of appending to it. For
     * example, follow pages of 25 and 10 rows give 34, and the row at index 35 gets the
     * recommend-icon treatment in convert.
     */
    private int mFollowEndPositionFlag = -2;

    /**
     * Data-index range reported in the previous exposure pass; rows inside it are skipped on the
     * next pass. The initial {-1, -1} excludes only index -1, which the loop never reaches.
     */
    private int[] mLastVisibileItemCache = {-1, -1};

    /**
     * When true, the next centre search takes the first fully visible row rather than the one
     * nearest the centre; setNewData sets it again for each non-empty list.
     */
    private boolean mIsFirstLoad = true;

    /**
     * Follow mode, because no custom id is added to the intent.
     */
    public static Intent getIntent(Context context) {
        return getIntent(context, null);
    }

    /**
     * Only a non-empty id is stored, so null or "" also leads to follow mode.
     */
    public static Intent getIntent(Context context, String customId) {
        Intent intent = new Intent(context, MainLiveListActivity.class);
        if (!TextUtils.isEmpty(customId)) {
            intent.putExtra(KEY_CUSTOM_ID, customId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initData so the KEY_CUSTOM_ID extra can override the injected
        // value. Both must run before the layout choice, because mShowType selects it.
        ARouter.getInstance().inject(this);
        initData();
        // The two modes use different layouts; initView finds views by id in whichever was set and
        // tolerates a layout without an AppBarLayout.
        if (mShowType == ShowType.TYPE_FOLLOW) {
            setContentView(R.layout.activity_my_focus);
        } else {
            setContentView(R.layout.activity_main_live_list);
        }
        mOkGoRequestUtil = new OkGoRequestUtil();
        mLivePreviewConfig = new LivePreviewConfig(this);
        initView();
        // The loading state stays until a loader swaps in the content or error layout.
        mMultiStatesLayout.showLoadingLayout();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the preview player, and cancels any follow, hot or red-packet request
        // still pending on mRequest.
        if (mLivePreviewConfig != null) {
            mLivePreviewConfig.destroy();
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A KEY_CUSTOM_ID extra replaces any ARouter-injected id; if the final value is null or empty
     * the activity runs in follow mode.
     */
    private void initData() {
        if (getIntent().hasExtra(KEY_CUSTOM_ID)) {
            mCustomId = getIntent().getStringExtra(KEY_CUSTOM_ID);
        }
        if (!TextUtils.isEmpty(mCustomId)) {
            mShowType = ShowType.TYPE_CUSTOM_LIST;
        } else {
            mShowType = ShowType.TYPE_FOLLOW;
        }
    }

    private void initView() {
        View statusBarView = findViewById(R.id.v_status_bar);
        // Makes the status bar transparent and uses v_status_bar as the spacer that sits beneath
        // it.
        ImmersionBar.with(this).transparentStatusBar().statusBarView(statusBarView).init();
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopBarContainer = findViewById(R.id.ll_topbar_container);
        mAppBarLayout = findViewById(R.id.appbarlayout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new LiveAdapter();
        // The header takes adapter position 0, which is why the scroll and exposure code subtract
        // one to turn a position into a data index.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_main_live_list_layout, null);
        TextView tvEmpty = headerView.findViewById(R.id.tv_empty_content);
        if (!TextUtils.isEmpty(mCustomId)) {
            tvEmpty.setText("暂时还没有商家开播哦~");
        } else {
            tvEmpty.setText("您关注的主播没有开播");
        }
        mFollowEmptyView = headerView.findViewById(R.id.ll_header_empty_layout);
        // The banner views live in the activity layout, not in the inflated header.
        mBannerIv = findViewById(R.id.iv_header_banner);
        mBannerContainerFl = findViewById(R.id.fl_header_banner_container);
        mAdapter.addHeaderView(headerView);
        // Keeps the header shown while the data list is empty, so the empty message inside it can
        // appear.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The clicked position is used directly as a data index, and position + 1 is
                // reported as the row's rank.
                final Live live = (Live) adapter.getData().get(position);
                // Deferred until toLiveDetailActivity confirms the room is open; nothing opens if
                // the check fails.
                Runnable runnable = () -> {
                    // In follow mode, rows at or before mFollowEndPositionFlag open with a rotated
                    // list of rooms starting at the tapped one and report mTitleContent. Rows
                    // after it open alone and report "猜你喜欢".
                    if (mShowType == ShowType.TYPE_FOLLOW) {
                        // 关注列表内的数据
                        if (position <= mFollowEndPositionFlag) {
                            ArrayList<Live> lives = handleLivesData(position);
                            Intent intent = LiveRoomWatchActivity.getIntent(MainLiveListActivity.this, lives, "直播列表");
                            startActivity(intent);
                            requestRedPackgetInfo(live.getRoomID(), redPacketInfo -> SensorsDataUtil.trackListClk(live.getStoreID(), live.getStoreName(), position + 1, "专属直播列表", mTitleContent, live.getPlanId(), live.getUnitId(), redPacketInfo));
                        } else {
                            Intent intent = LiveRoomWatchActivity.getIntent(MainLiveListActivity.this, live, "直播列表");
                            startActivity(intent);
                            requestRedPackgetInfo(live.getRoomID(), redPacketInfo -> SensorsDataUtil.trackListClk(live.getStoreID(), live.getStoreName(), position + 1, "专属直播列表", "猜你喜欢", live.getPlanId(), live.getUnitId(), redPacketInfo));
                        }
                    } else {
                        // In custom mode, the choice depends on mIsHotData at tap time rather than
                        // on a row boundary.
                        if (!mIsHotData) {
                            ArrayList<Live> lives = handleLivesData(position);
                            Intent intent = LiveRoomWatchActivity.getIntent(MainLiveListActivity.this, lives, "直播列表");
                            startActivity(intent);
                            requestRedPackgetInfo(live.getRoomID(), redPacketInfo -> SensorsDataUtil.trackListClk(live.getStoreID(), live.getStoreName(), position + 1, "专属直播列表", mTitleContent, live.getPlanId(), live.getUnitId(), redPacketInfo));
                        } else {
                            Intent intent = LiveRoomWatchActivity.getIntent(MainLiveListActivity.this, live, "直播列表");
                            startActivity(intent);
                            requestRedPackgetInfo(live.getRoomID(), redPacketInfo -> SensorsDataUtil.trackListClk(live.getStoreID(), live.getStoreName(), position + 1, "专属直播列表", "猜你喜欢", live.getPlanId(), live.getUnitId(), redPacketInfo));
                        }
                    }
                };
                // Runs the room-open check, which shows a loading dialog and may end in a toast
                // instead of the runnable.
                toLiveDetailActivity(runnable, live.getRoomID());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work is done only when scrolling settles, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onSearchCenterIndex();
                    onUpdateInBannerExp();
                }
            }
        });
        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Continues whichever source loadData currently selects, using the existing mPage.
                loadData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Returns to page 0 of the primary source and clears the boundary, so the next
                // first page replaces the whole list.
                mIsHotData = false;
                mPage = 0;
                mFollowEndPositionFlag = -2;
                loadData();
            }
        });
        // mutate() gives this view its own drawable state, so changing its alpha does not affect
        // other views sharing the same background resource.
        if (mAppBarLayout != null) {
            // 初始化渐变背景
            mTopBarContainer.getBackground().mutate().setAlpha(0);

            // 遍历滑动并更改渐变背景Alpha
            mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                // The fade follows the app bar's pixel offset. For example, a top of -120 gives
                // background alpha 120 of 255 and title alpha 120/255 ≈ 0.47. Beyond 255 pixels
                // both are fully opaque, and below 10 both are transparent.
                int absMoveDistance = Math.abs(appBarLayout.getTop());
                if (absMoveDistance > 255) {
                    mTopBarContainer.getBackground().mutate().setAlpha(255);
                    mTitleTv.setAlpha(1);
                } else if (absMoveDistance < 10) {
                    mTopBarContainer.getBackground().mutate().setAlpha(0);
                    mTitleTv.setAlpha(0);
                } else {
                    mTopBarContainer.getBackground().mutate().setAlpha(absMoveDistance);
                    mTitleTv.setAlpha(absMoveDistance / 255f);
                }
            });
        }
        // mTitleTv must be set here because the offset listener above reads it. In custom mode the
        // title stays blank until a response supplies the list name.
        if (mShowType == ShowType.TYPE_FOLLOW) {
            mTitleTv = mTopBar.setTitle("我的关注");
            mTitleContent = "我的关注";
        } else {
            mTitleTv = mTopBar.setTitle("");
        }
    }

    /**
     * Once mIsHotData is set, hot rooms are fetched regardless of mode; until then the mode
     * chooses the custom or follow loader.
     */
    private void loadData() {
        if (mIsHotData) {
            loadHotLiveData();
        } else {
            if (mShowType == ShowType.TYPE_CUSTOM_LIST) {
                loadCustomData();
            } else {
                loadFollowData();
            }
        }
    }

    /**
     * Requests one page of the custom list. The server page is mPage + 1, so mPage 0 asks for page
     * 1, with up to PAGE_SIZE rows.
     */
    private void loadCustomData() {
        MapServerValue requestValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("11556");
        serverValue.addParam("customId", mCustomId);
        serverValue.addParam("page", mPage + 1);
        serverValue.addParam("limit", PAGE_SIZE);
        serverValue.setDataClass(HomeLiveBean.class);
        requestValue.addValue(serverValue);
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), requestValue, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                // Both indicators are stopped whichever load was running; the error layout
                // replaces the screen only on the first page, so rows already loaded stay visible.
                if (responseData.hasError()) {
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    if (mPage == 0) {
                        mMultiStatesLayout.showErrorLayout();
                    }
                    if (responseData.getErrorMsg() != null) {
                        showToast(responseData.getErrorMsg());
                    }
                } else {
                    HomeLiveBean homeLiveBean = (HomeLiveBean) responseData.getData("11556");
                    // Any name in the response becomes the title. The first time (while
                    // mTitleContent is still empty), a formatted source label containing the name
                    // is pushed to PPSensorSource.
                    if (homeLiveBean != null && homeLiveBean.getName() != null) {
                        mTitleTv = mTopBar.setTitle(homeLiveBean.getName());
                        if (TextUtils.isEmpty(mTitleContent)) {
                            PPSensorSource.getInstance().push(String.format("豆腐块-%s", homeLiveBean.getName()));
                        }
                        mTitleContent = homeLiveBean.getName();
                    }
                    if (homeLiveBean != null && !ArrayUtil.isEmpty(homeLiveBean.getList())) {
                        List<Live> lives = homeLiveBean.getList();
                        if (mPage == 0) {
                            mAdapter.setNewData(lives);
                            mFollowEmptyView.setVisibility(View.GONE);
                            mMultiStatesLayout.showContentLayout();
                            mRefreshLayout.finishRefresh();
                            // The banner is loaded only with the first page, preferring
                            // getBanner() and falling back to getZipBanner().
                            if (!TextUtils.isEmpty(homeLiveBean.getBanner()) || !TextUtils.isEmpty(homeLiveBean.getZipBanner())) {
                                ImageUtils.loadImageWithGlide(MainLiveListActivity.this, mBannerIv, !TextUtils.isEmpty(homeLiveBean.getBanner()) ? homeLiveBean.getBanner() : homeLiveBean.getZipBanner());
                                mBannerContainerFl.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mAdapter.addData(lives);
                            mRefreshLayout.finishLoadMore();
                        }
                        // A short page stops the loading indicator but leaves load-more enabled; a
                        // later empty page then ends paging through finishLoadMoreWithNoMoreData.
                        if (lives.size() < PAGE_SIZE) {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else {
                        // An empty first page shows the header's empty message and switches to hot
                        // rooms. The return skips mPage++, so hot rooms start at offset 0, and the
                        // boundary stays -2 so they replace the list.
                        if (mPage == 0) {
                            mFollowEmptyView.setVisibility(View.VISIBLE);
                            mIsHotData = true;
                            loadHotLiveData();
                            return;
                        } else {
                            // Once the custom list has had rows, an empty later page ends paging
                            // there; it does not move on to hot rooms.
                            mRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    mPage++;
                }
            }
        });
    }

    /**
     * Pages followed rooms by offset rather than page number: offset = mPage * PAGE_SIZE, so mPage
     * 2 asks for rows 50 to 74.
     */
    private void loadFollowData() {
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/list", new TypeToken<ArrayList<Live>>() {
        }.getType());
        param.put("liveLogicLabel", "3");
        HashMap<String, Integer> pointer = new HashMap<>();
        pointer.put("offset", mPage * PAGE_SIZE);
        pointer.put("limit", PAGE_SIZE);
        param.put("pointer", pointer);
        mRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (mPage == 0) {
                    mMultiStatesLayout.showErrorLayout();
                }
                showToast(response.getHeadExceptionMsg());
            } else {
                // The parsed list is read back under the same path used to build the request.
                ArrayList<Live> responseData = (ArrayList<Live>) response.getData("/live/broadcasting/list");
                if (!ArrayUtil.isEmpty(responseData)) {
                    if (mPage == 0) {
                        mAdapter.setNewData(responseData);
                        mFollowEmptyView.setVisibility(View.GONE);
                        mMultiStatesLayout.showContentLayout();
                        mRefreshLayout.finishRefresh();
                    } else {
                        mAdapter.addData(responseData);
                        mRefreshLayout.finishLoadMore();
                    }
                    // A short page means the followed list is finished. The boundary becomes the
                    // last data index after adding the rows, which counts any duplicates addData
                    // dropped. Hot rooms then load at once from page 0 and append after the
                    // boundary.
                    if (responseData.size() < PAGE_SIZE) {
                        mRefreshLayout.finishLoadMore();
                        mFollowEndPositionFlag = mAdapter.getData().size() - 1;
                        mIsHotData = true;
                        mPage = 0;
                        loadHotLiveData();
                        return;
                    }
                } else {
                    // With no rows on page 0 the boundary stays -2, so hot rooms replace the list.
                    // On a later page it marks the last followed row already shown.
                    if (mPage == 0) {
                        mFollowEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mFollowEndPositionFlag = mAdapter.getData().size() - 1;
                    }
                    mIsHotData = true;
                    mPage = 0;
                    loadHotLiveData();
                    return;
                }
                mPage++;
            }
        });
    }

    /**
     * Pages hot rooms by offset, as loadFollowData does. The result replaces the list only on page
     * 0 with no boundary, meaning the primary source showed nothing; otherwise it is appended
     * after the primary rows.
     */
    private void loadHotLiveData() {
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/list", new TypeToken<ArrayList<Live>>() {
        }.getType());
        param.put("liveLogicLabel", "6");
        HashMap<String, Integer> pointer = new HashMap<>();
        pointer.put("offset", mPage * PAGE_SIZE);
        pointer.put("limit", PAGE_SIZE);
        param.put("pointer", pointer);
        mRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                showToast(response.getHeadExceptionMsg());
                // The error layout is shown only when no primary rows are on screen; otherwise the
                // existing list is kept.
                if (mPage == 0 && mFollowEndPositionFlag < 0) {
                    mMultiStatesLayout.showErrorLayout();
                }
            } else {
                ArrayList<Live> livePilaLiveListResponse = (ArrayList<Live>) response.getData("/live/broadcasting/list");
                // Content is shown on any success, so an empty primary source still displays the
                // header's empty message above the hot rows.
                mMultiStatesLayout.showContentLayout();
                mRefreshLayout.finishRefresh();
                if (livePilaLiveListResponse != null && livePilaLiveListResponse.size() > 0) {
                    if (mPage == 0 && mFollowEndPositionFlag < 0) {
                        mAdapter.setNewData(livePilaLiveListResponse);
                    } else {
                        mAdapter.addData(livePilaLiveListResponse);
                    }
                    mRefreshLayout.finishLoadMore();
                } else {
                    // An empty or missing hot page ends load-more for the rest of this list.
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
                mPage++;
            }
        });
    }

    /**
     * Blocks the screen with a loading dialog while fetching the room's current state for the
     * logged-in user. The runnable runs only for an open room, and any failure shows the server's
     * message when it has one.
     */
    private void toLiveDetailActivity(final Runnable runnable, String roomID) {
        User user = AccountManager.getInstance().getUser();
        MapServerValue request = new MapServerValue();
        request.addValue(LiveServerApi.createParam11502(user, roomID));
        showLoadingDialog(true, true);
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), request, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if (responseData.hasError()) {
                    if (!TextUtils.isEmpty(responseData.getErrorMsg())) {
                        showToast(responseData.getErrorMsg());
                    }
                } else {
                    Live live = (Live) responseData.getData("11502");
                    if (!live.isOpen()) {
                        showToast("主播已离开");
                    } else {
                        // runOnUiThread runs the runnable right away when already on the main
                        // thread and otherwise posts it there.
                        MainLiveListActivity.this.runOnUiThread(runnable);
                    }
                }
            }
        });
    }

    /**
     * Builds the room list handed to the watch screen by rotating all adapter rows so the tapped
     * one comes first, then keeping at most 50. For example, rows [A,B,C,D,E] tapped at 2 give
     * [C,D,E,A,B].
     */
    private ArrayList<Live> handleLivesData(final int position) {
        List<Live> originLives = mAdapter.getData();
        ArrayList<Live> lives = new ArrayList<>();
        try {
            lives.addAll(originLives.subList(position, originLives.size()));
            if (position > 0) {
                lives.addAll(originLives.subList(0, position));
            }
            if (lives.size() > 50) {  // 只传五十个主播进直播间
                lives = new ArrayList<>(lives.subList(0, 50));
            }
        } catch (ClassCastException e) {
        }
        return lives;
    }

    private void onSearchCenterIndex() {
        // Posting defers the search until the RecyclerView has laid out, so the completely-visible
        // positions and child bounds are current.
        mRecyclerView.post(() -> {
            int firstVisibility = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisbility = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();

            // The chosen row is the fully visible one whose vertical centre is nearest the list's
            // centre. For example, with height 1000 (centre 500), rows centred at 300 and 620 are
            // 200 and 120 away, so the second wins.
            int centerY = mRecyclerView.getHeight() / 2;
            View bestItemView = null;
            int bestPosition = 0;
            int minDis = Integer.MAX_VALUE;

            for (int i = firstVisibility; i <= lastVisbility; i++) {
                // Position 0 is the header, and positions in mPlayPositionCache were chosen on an
                // earlier pass.
                if (i == 0 || mPlayPositionCache.contains(i)) { // 头部item不处理
                    continue;
                }
                View view = mLinearLayoutManager.findViewByPosition(i);
                if (view != null) {
                    int position = i;
                    int top = view.getTop();
                    int bottom = view.getBottom();
                    int viewCenterY = (top + bottom) / 2;
                    int centerDis = Math.abs(centerY - viewCenterY);
                    if (minDis > centerDis) {
                        minDis = centerDis;
                        bestPosition = position;
                        bestItemView = view;
                    }
                    // 首次加载只取第一个可见的item
                    if (mIsFirstLoad) {
                        mIsFirstLoad = false;
                        break;
                    }
                }
            }
            // The chosen position is recorded before the checks below, so a row that fails them is
            // not tried again on a later scroll.
            mPlayPositionCache.add(bestPosition);
            // Subtracting the header turns the adapter position into a data index.
            int livePosition = bestPosition - 1;
            if (bestItemView == null || livePosition < 0 || livePosition > mAdapter.getData().size()) {
                return;
            }
            Live live = mAdapter.getData().get(livePosition);
            // Each room previews at most once until the next setNewData; the id is recorded before
            // the URL check, so a room with no smooth stream is not retried.
            if (live == null || mPlayLiveCache.contains(live.getRoomID())) {
                return;
            }
            mPlayLiveCache.add(live.getRoomID());
            if (live.getPullUrls() == null || live.getPullUrls().getSmooth() == null) {
                return;
            }
            // The preview is added inside the chosen row's fl_play_container, which
            // LiveAdapter.convert clears when that row view is rebound.
            ViewGroup coverFl = bestItemView.findViewById(R.id.fl_play_container);
            startPreviewPlay(coverFl, live.getPullUrls().getSmooth());
        });
    }

    private void startPreviewPlay(final ViewGroup parent, String streamSmooth) {
        // The returned player view fills the container; the container is hidden again when the
        // player reports the end of playback.
        View view = mLivePreviewConfig.startPlay(streamSmooth, 4500L, new LivePreviewConfig.OnPlayEndListener() {
            @Override
            public void onPlayEnd() {
                parent.setVisibility(View.GONE);
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(view);
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Reports exposure for rows that became visible. Visible adapter positions minus the header
     * give data indices, clamped to the data list; for example, positions 0..4 over 30 rows give
     * 0..3. Red-packet info for every loaded room is fetched in one request, and the exposure
     * events are sent whether or not that request succeeds.
     */
    public void onUpdateInBannerExp() {
        //曝光
        try {
            if (mRecyclerView == null || mLinearLayoutManager == null) {
                return;
            }
            int firstVisibleItemPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPos = mLinearLayoutManager.findLastVisibleItemPosition();
            if (firstVisibleItemPos == -1 || lastVisibleItemPos == -1) {
                return;
            }
            List<Live> listLivesData = mAdapter.getData();
            int exposurePostionBegin = Math.max(firstVisibleItemPos - 1, 0);
            int exposurePostionEnd = Math.min(lastVisibleItemPos - 1, listLivesData.size() - 1);
            final List<String> roomIds = new ArrayList<>();
            for (Live live : listLivesData) {
                if (live != null) {
                    roomIds.add(live.getRoomID());
                }
            }
            if (!ArrayUtil.isEmpty(roomIds)) {
                PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.Batch_Get_Red_Packet_Info, new TypeToken<ArrayList<RedPacketInfo>>() {
                }.getType());
                javaParam.method(PPParamSet.Method.GET);
                javaParam.put("roomIdList", roomIds);
                mRequest.excute(new PPParamSet(javaParam), response -> {
                    HashMap<String, RedPacketInfo> redPacketInfoMap = new HashMap<>();
                    if (!response.hasException()) {
                        ArrayList<RedPacketInfo> roomInfoList = (ArrayList<RedPacketInfo>) response.getData(JavaUrl.Batch_Get_Red_Packet_Info);
                        if (roomInfoList != null && roomInfoList.size() > 0) {
                            // Keyed by room id, so trackListExpEvent can find each row's info; a
                            // failed or empty response leaves the map empty and events carry null.
                            redPacketInfoMap = new HashMap<>(roomIds.size());
                            for (RedPacketInfo info : roomInfoList) {
                                redPacketInfoMap.put(info.getRoomId(), info);
                            }
                        }
                    }
                    trackListExpEvent(exposurePostionBegin, exposurePostionEnd, redPacketInfoMap);
                    // The range is saved only after reporting, so the next pass skips exactly
                    // these rows; a row that scrolls out and back in later is reported again.
                    mLastVisibileItemCache[0] = exposurePostionBegin;
                    mLastVisibileItemCache[1] = exposurePostionEnd;
                });
            }
        } catch (Exception e) {
        }
    }

    private void trackListExpEvent(int exposurePostionBegin, int exposurePostionEnd, HashMap<String, RedPacketInfo> redPacketInfoMap) {
        List<Live> liveList = mAdapter.getData();
        // For example, a previous range of 0..3 and a new range of 2..6 report rows 4, 5 and 6.
        for (int i = exposurePostionBegin; i <= exposurePostionEnd; i++) {
            // 发过曝光埋点的过滤
            if (i >= mLastVisibileItemCache[0] && i <= mLastVisibileItemCache[1]) {
                continue;
            }
            // 在item内的才会发曝光埋点
            if (i < liveList.size()) {
                // The event label depends on the current mIsHotData for every row in the range,
                // not on which source the row came from.
                Live live = liveList.get(i);
                if (live != null) {
                    SensorsDataUtil.trackListExp(live.getStoreID(), live.getStoreName(), i + 1, "专属直播列表", mIsHotData ? "猜你喜欢" : mTitleContent, live.getPlanId(), live.getUnitId(), redPacketInfoMap.get(live.getRoomID()));
                }
            }
        }
    }

    /**
     * Single-room form of the batch red-packet lookup. The callback receives the first returned
     * info, or null when the request fails or returns nothing, so the click event is still sent.
     */
    private void requestRedPackgetInfo(String roomID, OnGetRedPackgetInfo onGetRedPackgetInfo) {
        List<String> roomIds = new ArrayList<>();
        roomIds.add(roomID);
        if (!ArrayUtil.isEmpty(roomIds)) {
            PPParamSet.JavaParam javaParam = new PPParamSet.JavaParam(JavaUrl.Batch_Get_Red_Packet_Info, new TypeToken<ArrayList<RedPacketInfo>>() {
            }.getType());
            javaParam.method(PPParamSet.Method.GET);
            javaParam.put("roomIdList", roomIds);
            mRequest.excute(new PPParamSet(javaParam), response -> {
                RedPacketInfo redPacketInfo = null;
                if (!response.hasException()) {
                    ArrayList<RedPacketInfo> roomInfoList = (ArrayList<RedPacketInfo>) response.getData(JavaUrl.Batch_Get_Red_Packet_Info);
                    if (roomInfoList != null && roomInfoList.size() > 0) {
                        redPacketInfo = roomInfoList.get(0);
                    }
                }
                onGetRedPackgetInfo.onGet(redPacketInfo);
            });
        }
    }

    /**
     * Receives one room's red-packet info; the value may be null.
     */
    interface OnGetRedPackgetInfo {
        void onGet(RedPacketInfo redPacketInfo);
    }

    /**
     * Binds live rows and de-duplicates appended pages by room id. Replacing the data resets the
     * preview caches and starts a preview on the first visible row.
     */
    private class LiveAdapter extends BaseQuickAdapter<Live, BaseViewHolder> {
        /**
         * Room ids currently in the adapter; addData checks new rows against it.
         */
        private List<String> mLiveRoomCache = new ArrayList<>();

        public LiveAdapter() {
            super(R.layout.item_my_focus, null);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Live item) {
            // Fills the row's text from the item; the trading-area label and courier block are
            // hidden when their text is empty.
            helper.setText(R.id.tv_room_hot, item.getViewer());
            helper.setText(R.id.tv_room_name, item.getRoomName());
            helper.setText(R.id.tv_store_name, item.getStoreName());
            TextView tvQuan = helper.getView(R.id.tv_quan);
            if (TextUtils.isEmpty(item.getStoreTradingAreaName())) {
                tvQuan.setVisibility(View.GONE);
            } else {
                tvQuan.setVisibility(View.VISIBLE);
                tvQuan.setText(item.getStoreTradingAreaName());
            }
            SimpleDraweeView storeLogoView = helper.getView(R.id.sdv_store_avater);
            storeLogoView.setImageURI(item.getStoreLogo());
            ImageView roomCoverIv = helper.getView(R.id.iv_room_cover);
            ImageUtils.loadImageWithGlide(mContext, roomCoverIv, item.getRoomCover());

            // Data index of this row, compared with the boundary so that only the first row after
            // the primary rows is marked.
            int recommentPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
            // 关注列表和猜你喜欢的分割线标志
            if (mFollowEndPositionFlag + 1 == recommentPosition) {
                helper.setGone(R.id.iv_recommend_icon, true);
            } else {
                helper.setGone(R.id.iv_recommend_icon, false);
            }

            final ViewGroup layout = helper.getView(R.id.fl_play_container);
            // A recycled row may still hold a preview from another room. A preview still showing
            // is stopped, and the container cleared before rebinding.
            if (layout.getChildCount() > 0 && mLivePreviewConfig != null) {
                if (layout.getVisibility() == View.VISIBLE) {
                    mLivePreviewConfig.stopCurrentPlay();
                }
                layout.removeAllViews();
            }
            // 设置包邮提示
            LinearLayout courierView = helper.getView(R.id.pui_courier);
            // freeShippingWords is read as a field rather than through a getter.
            TextView courierTextView = helper.getView(R.id.tv_free_shipping_words);
            if (TextUtils.isEmpty(item.freeShippingWords)) {
                courierView.setVisibility(View.GONE);
            } else {
                courierView.setVisibility(View.VISIBLE);
                courierTextView.setText(item.freeShippingWords);
            }
        }

        @Override
        public void setNewData(List<Live> data) {
            // The caches are cleared after the data swap, so any preview still in progress for old
            // rows can be started again in the new list.
            super.setNewData(data);
            mLiveRoomCache.clear();
            mPlayLiveCache.clear();
            mPlayPositionCache.clear();
            // For a non-empty list, mIsFirstLoad makes the posted search pick the first fully
            // visible row, and every room id is recorded for later de-duplication.
            if (data != null && data.size() > 0) {
                mIsFirstLoad = true;
                onSearchCenterIndex();
                for (Live live : data) {
                    mLiveRoomCache.add(live.getRoomID());
                }
            }
        }

        @Override
        public void addData(Collection<? extends Live> newData) {
            List<Live> addData = new ArrayList<>();
            for (Live live : newData) {
                if (!mLiveRoomCache.contains(live.getRoomID())) {
                    addData.add(live);
                    mLiveRoomCache.add(live.getRoomID());
                }
            }
            super.addData(addData);
        }
    }

}
