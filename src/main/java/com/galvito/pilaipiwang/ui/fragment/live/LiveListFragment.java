/*
 * Shows a paged list of live rooms for one tab, renders each row through an inner adapter, and
 * reports exposure and click analytics for the rooms. Pull-down, the bottom-of-list trigger, lazy
 * first display, the empty-state retry and login broadcasts all call loadNewData. Its response
 * appends rows to mData through handleLiveList, which drops room IDs already seen, then advances
 * mPage. Exposure runs when scrolling stops, when the fragment becomes visible and 500 ms after a
 * first page: onUpdateInBannerExp fetches red-packet info for the rooms, then trackListExpEvent
 * reports visible rows not covered by the last reported range. onLoadView must run before any
 * load, because it reads the tab and creates the views that the loading code uses without null
 * checks.
 */
package com.galvito.pilaipiwang.ui.fragment.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.BrandADGather;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.live.LiveGoodsImage;
import com.galvito.pilaipiwang.model.live.LiveNewTab;
import com.galvito.pilaipiwang.model.live.LiveSample;
import com.galvito.pilaipiwang.model.live.RedPacketInfo;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.activity.live.LiveMoreActivity;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.ui.view.medal.PPMultiMedalView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.ui.view.stateview.ErrorStateView;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.galvito.pilaipiwang.util.intent.PPIntentUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.cache.ImageCacheManager;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播列表
 */
public class LiveListFragment extends LazyFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle key that newFragment writes the tab under and onLoadView reads it back from.
     */
    private static final String PARAM_LIVE_NEW_TAB = "live_new_tab";
    private static final String TAG = "LiveListFragment";
    /**
     * Gates exposure reporting: onUpdateInBannerExp returns at once when false,
     * resetVisibileItemCache clears only while it is true, and a successful jump into a room sets
     * it to false.
     */
    public boolean isUpdateExp = true;
    /**
     * Also used as the end-of-data threshold.
     */
    private static final int PAGE_SIZE = 25;
    /**
     * Set after onUpAuto starts a page request and cleared in both the success and error branches
     * of the response; pull-down also clears it.
     */
    private boolean isLoadingMore;
    /**
     * Rows backing the adapter. They are cleared only when a page-0 response arrives, so old rows
     * stay on screen while a refresh is in flight.
     */
    private ArrayList<Live> mData = new ArrayList<>();
    private LiveAdapter mAdapter;
    private PUIMultiStatesLayout mMultiStatesLayout;
    private PPListView mListView;
    /**
     * One request object serves the list pages, the exposure red-packet lookup and the click
     * red-packet lookup; onDestroy cancels it.
     */
    private PPRequest mRequest = new PPRequest();
    /**
     * Zero-based page index. Pull-down resets it to 0 and only a successful response increments
     * it, so a failed page is requested again at the same offset.
     */
    private int mPage = 0;
    /**
     * Range [first, last) of data indexes reported in the last exposure pass. The value {-1, -1}
     * matches no index, so the next pass reports every visible row.
     */
    private int[] mLastVisibileItemCache = new int[]{-1, -1};
    // 缓存已经存在的直播间 ID，防止二次添加
    private List<String> mHashExistLiveCache = new ArrayList<>();
    /**
     * Set when a page returns null or fewer than PAGE_SIZE items, and blocks onUpAuto until
     * pull-down clears it.
     */
    private boolean isNoMoreData = false;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private LoginBroadcast mLoginBroadcast;
    // 直播设置的本地存储文件名
    private static final String SP_LIVE_SETTING = "pipi_live_setting";
    // 缓存的 ID 列表的存储 key
    private static final String SP_Live_CODE = "pipi_live";
    /**
     * Opened in onActivityCreated on the live-settings file; settingIDs is read from it there as a
     * Gson-typed string list, with an empty list when nothing is stored.
     */
    private SharedPreferencesHelper mHelper;
    private ArrayList<String> settingIDs;
    /**
     * Tab configuration read from the arguments in onLoadView. Most methods here dereference it,
     * so they expect onLoadView to have run with a tab in the arguments.
     */
    private LiveNewTab mLiveNewTab;
    private boolean isCreate;
    /**
     * Called after each pull-down once the reload has been started, when one is set.
     */
    private OnRefreshLiveTabListener onRefreshLiveTabListener;
    /**
     * A quarter of the screen width after 64 dp is removed. For example, 1080 px at density 3
     * gives (1080 - 192) / 4 = 222.
     */
    private int imageLiveStopWidth;
    /**
     * Filled asynchronously from an asset in onLoadView. Rows bound before it arrives keep the
     * welfare animation hidden until they are bound again.
     */
    private LottieComposition mCompositionWelfare;
    //是否停止直播中动画：默认展示动画
    private boolean stopAnim;
    //是否获取过第一次数据
    private boolean hasFirstLoadData = false;
    /**
     * Stamped on every list response, error or success; lazyLoad compares against it to decide
     * whether a reload is due.
     */
    private long mLastLoadTime;
    //请求检查刷新时间，超过30秒刷新重新请求
    private static final int STEP_REQUEST_CHECK_LOAD = 1000 * 30;
    //商品图片高度
    private int imageHeight;

    /**
     * Stores the tab as a Serializable argument, so it is recovered on recreation as well as on
     * first creation.
     */
    public static Fragment newFragment(LiveNewTab liveNewTab) {
        Fragment f = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_LIVE_NEW_TAB, liveNewTab);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Listens for the login and logout actions through LocalBroadcastManager, so only broadcasts
     * sent inside this process reach the receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPLog.d(TAG, "onCreate");
        mLoginBroadcast = new LoginBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.pipi.action.login");
        intentFilter.addAction("com.pipi.action.logout");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLoginBroadcast, intentFilter);
    }

    /**
     * Unregisters the login receiver and cancels the shared request, so list and red-packet
     * callbacks that have not yet run are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        PPLog.d(TAG, "onDestroy");

        if (mLoginBroadcast != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLoginBroadcast);
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    /**
     * Loads the stored ID list. A null result falls back to an empty list, so later code never
     * sees null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreate = true;
        mHelper = new SharedPreferencesHelper(getContext(), SP_LIVE_SETTING);
        //取出缓存的 ID 列表
        settingIDs = (ArrayList<String>) mHelper.getObject(SP_Live_CODE, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (settingIDs == null) {
            settingIDs = new ArrayList<>();
        }
    }

    /**
     * Reads the tab, derives the image sizes from the screen width, wires the views through
     * initView and starts loading the welfare animation.
     */
    @Override
    protected View onLoadView(LayoutInflater inflater) {

        Bundle arg = getArguments();
        if (arg != null) {
            mLiveNewTab = (LiveNewTab) arg.getSerializable(PARAM_LIVE_NEW_TAB);
        }
        int itemWidth = DeviceUtil.getDisplaySize(getActivity()).x;
        //按ui给定的355:42比例计算商品图片高度
        imageHeight = (int) ((float) itemWidth / 355 * 42);

        View layout = inflater.inflate(R.layout.fragment_live_list, null);
        // Retrying from this error view starts a list reload.
        ErrorStateView errorStateView = new ErrorStateView(getActivity());
        errorStateView.setRetryListener(new ErrorStateView.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                loadNewData();
            }
        });
        ImageView iv = (ImageView) errorStateView.findViewById(R.id.iv_error);
        iv.setImageResource(R.drawable.ic_empty_live_list);
        imageLiveStopWidth = (DeviceUtil.getDisplaySize(getContext()).x - DeviceUtil.dipToPx(getContext(), 64)) / 4;
        isCreate = true;
        initView(layout);
        // Loads the asset asynchronously; the callback only stores the composition, and rows pick
        // it up on their next bind.
        LottieComposition.Factory.fromAssetFileName(getActivity(), "welfare_data.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mCompositionWelfare = composition;
            }
        });
        isCreate = true;

        return layout;
    }

    /**
     * Loads on the first display, and again when more than 30 s have passed since the last
     * response. For example, a tab last loaded 20 s ago is not reloaded, but one loaded 31 s ago
     * is.
     */
    @Override
    protected void lazyLoad() {
        //类型为3的tab需要登录后显示，所以需要检查当前登录的状态，决定是否刷新列表
        if (mLiveNewTab.getTabType().equals("3") && !checkLoginStates()) {
            return;
        }
        //请求刷新时间，超过30秒刷新重新请求
        boolean isRefresh = System.currentTimeMillis() - mLastLoadTime > STEP_REQUEST_CHECK_LOAD;
        if (!hasFirstLoadData || isRefresh) {
            mMultiStatesLayout.showLoadingLayout();
            loadNewData();
        }
    }

    /**
     * Has a side effect: when no user is logged in it switches to the error layout, whose click
     * starts the login flow.
     */
    private boolean checkLoginStates() {
        if (AccountManager.getInstance().getUser() == null) {
            mMultiStatesLayout.showErrorLayout();
            return false;
        }
        return true;
    }

    /**
     * Wires the list, the adapter, the state-layout actions, pull-down and bottom refresh, the
     * "more live" entry and the idle-scroll exposure hook.
     */
    private void initView(View layout) {
        mMultiStatesLayout = (PUIMultiStatesLayout) layout.findViewById(R.id.multistatus_layout);
        mListView = (PPListView) layout.findViewById(R.id.content_layout);
        mListView.setOnItemClickListener(this);
        //滚动条不自动隐藏
        mListView.setScrollbarFadingEnabled(false);
        mAdapter = new LiveAdapter();
        mListView.setAdapter(mAdapter);
        mMultiStatesLayout.setOnMultiStatesActionListener(new PUIMultiStatesLayout.OnMultiStatesActionListener() {
            @Override
            public void onClick(View view, PUIMultiStatesLayout.MultiStatesType multiStatesType) {
                // The empty state reloads the list. The error state, which checkLoginStates uses
                // for logged-out users, asks for login instead.
                if (multiStatesType == PUIMultiStatesLayout.MultiStatesType.STATES_EMPTY) {
                    mMultiStatesLayout.showLoadingLayout();
                    loadNewData();
                } else if (multiStatesType == PUIMultiStatesLayout.MultiStatesType.STATES_ERROR) {
                    LoginPresenter.requestLoginState(getActivity(), false, 1);
                }
            }
        });
        mListView.setListener(new OnRefreshListener() {
            @Override
            public void onPullDown() {
                // Paging state is reset before loadNewData so that the request uses offset 0 and
                // its response replaces mData rather than appending to it.
                isLoadingMore = false;
                isNoMoreData = false;
                mPage = 0;
                resetVisibileItemCache();
                loadNewData();
                if (onRefreshLiveTabListener != null) {
                    onRefreshLiveTabListener.onRefreshLiveTab();
                }
            }

            @Override
            public void onUpAuto() {
                // isLoadingMore is set after the call and cleared when the response arrives.
                // That blocks repeated bottom triggers while a page is in flight.
                if (!isLoadingMore && !isNoMoreData) {
                    // Clears the exposure range before the next page is fetched, for a tab of type
                    // 6 only.
                    resetVisibileItemCache();
                    loadNewData();
                    isLoadingMore = true;
                }
            }
        });
        mListView.onMoerLiveListener(new PPListView.onMoreLiveListener() {
            @Override
            public void onStarstMoreLive() {
                // The activity is checked first because the intent is built from it.
                if (getActivity() != null) {

                    SensorsDataUtil.trackAppModuleClick("直播频道列表", 0, "更多直播");

                    Intent intent = LiveMoreActivity.getIntent(getActivity());
                    startActivity(intent);
                }
            }
        });

        //滚动停止时刷新曝光
        if (mLiveNewTab != null)
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        onUpdateInBannerExp();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                }
            });

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mLiveNewTab != null) {
            if (isVisibleToUser)
                onUpdateInBannerExp();
            else resetVisibileItemCache();
        }
    }

    /**
     * Builds the list request for the current page and handles the response on callback. Each
     * branch clears isLoadingMore, stamps mLastLoadTime and ends the pull-down indicator.
     */
    private void loadNewData() {
        PPParamSet.Param param = new PPParamSet.JavaParam("/live/broadcasting/list", new TypeToken<ArrayList<Live>>() {
        }.getType());

        // The tab type is sent as the logic label; type 3 is for logged-in users only, and type 6
        // also gets the A/B handling and the "more live" footer.
        param.put("liveLogicLabel", mLiveNewTab.getTabType());

        if (!TextUtils.isEmpty(mLiveNewTab.getStoreLabel())) {
            param.put("storeLabel", mLiveNewTab.getStoreLabel());
        }

        //类型为6的tab的A/B实验处理
        if (mLiveNewTab != null && mLiveNewTab.getTabType().equals("6")) {
            String abTest = LiveSample.getABTest(getContext());

            if (!TextUtils.isEmpty(abTest) && abTest.equals("B")) {
                param.put("notFaces", 1);
            }
        }

        HashMap<String, Integer> pointerMap = new HashMap<>();
        // Offset and limit use PAGE_SIZE. mPage only advances after a successful response, so
        // page 2 requests offset 50.
        pointerMap.put("offset", mPage * PAGE_SIZE);
        pointerMap.put("limit", PAGE_SIZE);
        param.put("pointer", pointerMap);
        param.put("tabId", mLiveNewTab.getTabId());
        mRequest.excute(new PPParamSet(param),
                (response) -> {
                    // On error the current rows are kept and mPage does not advance, so the next
                    // trigger retries the same offset. The empty layout appears only if there are
                    // no rows.
                    if (response.hasException()) {
                        hasFirstLoadData = true;
                        mListView.onRefreshComplete();
                        mLastLoadTime = System.currentTimeMillis();
                        isLoadingMore = false;
                        if (mData.isEmpty()) {
                            mMultiStatesLayout.showEmptyLayout();
                        } else {
                            mMultiStatesLayout.showContentLayout();
                        }
                        return;
                    }
                    ArrayList<Live> temp = (ArrayList<Live>) response.getData("/live/broadcasting/list");
                    mMultiStatesLayout.showContentLayout();
                    mListView.onRefreshComplete();
                    hasFirstLoadData = true;
                    mLastLoadTime = System.currentTimeMillis();
                    isLoadingMore = false;

                    // mPage is still the page just loaded here, so 0 means a fresh list: rows and
                    // seen IDs are dropped before the new batch is added.
                    if (mPage == 0) {
                        mData.clear();
                        mHashExistLiveCache.clear(); // 刷新时候需要清空 Hash 缓存
                    }

                    // handleLiveList may drop duplicates, so fewer rows can be added than were
                    // received, while the end-of-data check below counts the raw batch.
                    if (temp != null && temp.size() > 0) {
                        mData.addAll(handleLiveList(temp));
                        mListView.showLoadMore();
                    }

                    // A type 6 tab keeps its content layout even with no rows, because its footer
                    // shows the "more live" entry instead.
                    if (mData.size() == 0 && !mLiveNewTab.getTabType().equals("6")) {
                        mMultiStatesLayout.showEmptyLayout();
                    }
                    // A full page of 25 leaves paging open; 24, 0 or null marks the end. Type 6
                    // then shows the "more live" footer and other tabs show the end footer.
                    if (temp == null || temp.size() < PAGE_SIZE) {
                        isNoMoreData = true;
                        //类型为6的tab在底部显示更多直播入口
                        if (mLiveNewTab.getTabType().equals("6")) {
                            mListView.showLoadMoreLive();
                        } else {
                            mListView.showLoadEnd();
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    //每次页面刷新，延时一下到页面展示后曝光
                    if (mPage == 0) {
                        new Handler().postDelayed(() -> {
                            onUpdateInBannerExp();
                        }, 500);
                    }


                    // Incremented last, so the mPage == 0 checks above refer to the page that just
                    // arrived.
                    mPage++;
                });
    }

    /*  对返回的直播列表进行去重
     */
    private List<Live> handleLiveList(List<Live> objects) {
        List<Live> targetList = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            Live item = objects.get(i);
            // 若包含在不添加，若不包含需要添加到Hash表中
            if (!mHashExistLiveCache.contains(item.getRoomID())) {
                targetList.add(item);
                mHashExistLiveCache.add(item.getRoomID());
            }
        }
        return targetList;
    }

    /**
     * Turns the visible list positions into data indexes, asks for red-packet info for every room
     * in mData, and in the callback reports the range and records it as the last range reported.
     */
    public void onUpdateInBannerExp() {
        if (mLiveNewTab == null || !isUpdateExp) {
            return;
        }
        ListView listView = mListView.getRefreshableView();
        //获取可视的第一个view
        int firstItem = listView.getFirstVisiblePosition();
        //获取可视的最后一个view
        int lastItem = listView.getLastVisiblePosition();
        // -1 means no rows have been laid out yet, so there is nothing to report.
        if (firstItem == -1 || lastItem == -1) {
            return;
        }

        // Header views come before the data, so their count is subtracted; clamping at 0 skips a
        // header that is still visible.
        final int firstP = Math.max(firstItem - listView.getHeaderViewsCount(), 0);
        // Treated as an exclusive upper bound by trackListExpEvent and capped at the data size.
        // Example: first visible 0, last visible 4, one header view gives lastP 4, so indexes 0, 1,
        // 2 and 3 are reported.
        final int lastP = Math.min(lastItem - listView.getHeaderViewsCount() + 1, mData.size());

        PPLog.d("曝光位置HeaderViewsCount:", "" + listView.getHeaderViewsCount());
        PPLog.d("曝光位置:", firstP + " " + lastP);

        // IDs are gathered for every loaded row, not only the visible ones, so the request grows
        // with the list.
        List<String> rids = new ArrayList<>();
        for (Live live : mData) {
            if (null != live) {
                rids.add(live.getRoomID());
            }
        }
        if (ArrayUtil.isEmpty(rids)) {
            return;
        }
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.Batch_Get_Red_Packet_Info, new TypeToken<ArrayList<RedPacketInfo>>() {
        }.getType());
        param.method(PPParamSet.Method.GET); // 需要配置GET请求
        param.put("roomIdList", rids);
        mRequest.excute(new PPParamSet(param), (response) -> {
            // When the lookup fails or returns nothing, the map stays empty and the exposures are
            // still reported, each with null red-packet info.
            HashMap<String, RedPacketInfo> objectHashMap = new HashMap<>();
            if (!response.hasException()) {
                ArrayList<RedPacketInfo> response_list = (ArrayList<RedPacketInfo>) response.getData(JavaUrl.Batch_Get_Red_Packet_Info);
                if (response_list != null && response_list.size() > 0) {
                    // Keyed by the room ID from the response, which trackListExpEvent matches
                    // against each row's room ID.
                    objectHashMap = new HashMap<>(rids.size());
                    for (RedPacketInfo item : response_list) {
                        objectHashMap.put(item.getRoomId(), item);
                    }
                }
            }
            trackListExpEvent(firstP, lastP, objectHashMap);
            // The range is recorded only after the response arrives, so the next pass skips
            // exactly the indexes that have just been reported.
            mLastVisibileItemCache[0] = firstP;
            mLastVisibileItemCache[1] = lastP;
        });
    }

    /**
     * Reports each index in [firstPaint, lastPaint) that lies outside the cached range. For
     * example, with [0, 4) cached and [2, 7) visible, it reports 4, 5 and 6, each with the 1-based
     * position i + 1.
     */
    private void trackListExpEvent(int firstPaint, int lastPaint, HashMap<String, RedPacketInfo> response_map) {
        for (int i = firstPaint; i < lastPaint; i++) {
            //判断Cache中有无，有的话 直接略过。
            if (i >= mLastVisibileItemCache[0] && i < mLastVisibileItemCache[1]) {
                continue;
            }

            if (i < mData.size()) {
                Live live = mData.get(i);
                if (live != null) {
                    SensorsDataUtil.trackListExp(live.getStoreID(), live.getStoreName(), i + 1, "普通直播列表",
                            mLiveNewTab.getTabTitle(), live.getPlanId(), live.getUnitId(),
                            response_map.get(live.getRoomID()));
                    String liveListEndTime = live.getLiveListEndTime();
                    // A brand exposure is also sent when the row has an end time; Long.parseLong
                    // needs that value to be a decimal string.
                    if (!TextUtils.isEmpty(liveListEndTime)) {
                        BrandADGather.getInstance().brandExposure(live.unitId, live.getStoreID(), Long.parseLong(liveListEndTime),
                                live.planId, live.unitId, "", live.getReleaseCategory());
                    }
                    PPLog.d("曝光位置昵称:", live.getStoreName());
                }
            }
        }
    }


    /**
     * Only clears for a type 6 tab while isUpdateExp is true. Other tabs keep their range, so rows
     * still inside it are not reported again.
     */
    public void resetVisibileItemCache() {
        if (mLiveNewTab != null && mLiveNewTab.getTabType().equals("6") && isUpdateExp) {
            mLastVisibileItemCache[0] = -1;
            mLastVisibileItemCache[1] = -1;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        int pos = position - 1;
        if (pos >= 0 && pos < mData.size() && getActivity() != null) {
            Live live = mData.get(pos);
            String liveTitle = mLiveNewTab.getTabTitle();
            if (TextUtils.isEmpty(liveTitle)) {
                liveTitle = "直播列表";
            }
            // The dialog stays up until the jump reports success or failure, and either callback
            // dismisses it.
            showLoadingDialog("加载中...,", false, false);
            PPIntentUtils.toLiveRoomPage(getActivity(), live.getRoomID(), liveTitle, new PPIntentUtils.OnSkipListener() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    // After a successful jump, exposure reporting stays off for this fragment.
                    isUpdateExp = false;
                }

                @Override
                public void onFail(String msg) {
                    dismissLoadingDialog();
                    PPToast.show(msg);
                }
            });
            // The module click gets the 0-based index, while trackListClk below gets pos + 1.
            SensorsDataUtil.trackAppModuleClick("直播频道列表", pos, live.getStoreName());
            //onItemClick点击需要查询是否挂载红包
            List<String> rids = new ArrayList<>();
            if (mLiveNewTab != null) {
                rids.add(live.getRoomID());
                if (!ArrayUtil.isEmpty(rids)) {
                    PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.Batch_Get_Red_Packet_Info, new TypeToken<ArrayList<RedPacketInfo>>() {
                    }.getType());
                    param.method(PPParamSet.Method.GET); // 需要配置GET请求
                    param.put("roomIdList", rids);
                    mRequest.excute(new PPParamSet(param), (response) -> {
                        RedPacketInfo packetInfo = null;
                        if (!response.hasException()) {
                            ArrayList<RedPacketInfo> response_list = (ArrayList<RedPacketInfo>) response.getData(JavaUrl.Batch_Get_Red_Packet_Info);
                            if (response_list != null && response_list.size() > 0) {
                                packetInfo = response_list.get(0);
                            }
                        }
                        SensorsDataUtil.trackListClk(live.getStoreID(), live.getStoreName(), pos + 1, "普通直播列表", mLiveNewTab.getTabTitle(), live.getPlanId(), live.getUnitId(), packetInfo);
                    });

                }
            }
        }
        /*数据打点*/
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

    /**
     * Reads mData directly, so notifyDataSetChanged must follow each change to it; every item ID
     * is 0.
     */
    private class LiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a row and binds its views once per new view, keeping the holder in the view
         * tag; recycled views reuse the holder and are only given new values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_live_layout, parent, false);
                holder.bindConvertView(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bindValue(mData.get(position), position);
            return convertView;
        }

        /**
         * Holds one row's views. bindValue sets every state in both directions, because a recycled
         * row keeps whatever the last room left in it.
         */
        private class ViewHolder extends BaseViewHolder<Live> implements View.OnClickListener {
            private RoundedImageView storeLiveImage;
            private CircleImageView headPortrait;
            private PUISpanTextView storeName;
            private TextView liveDesc, viewerNum;
            private ImageView storeCredit, storeLevel;
            private TextView tvQuan;
            private SimpleDraweeView goodsImage1, goodsImage2, goodsImage3, goodsImage4;
            private ImageView ivClearGoods;
            private LottieAnimationView lottieAnimation, lottieWelfare;
            private LinearLayout imageLayout;
            private ImageView ivTalentTag;
            private TextView tvLiveScore;
            private View viewAdvIcon;
            private LinearLayout llLiveStatus;
            private TextView tvLiveString;
            private ImageView ivStatusPoint, mStoreBrandTagIv;
            private LinearLayout mLlCourier;
            private TextView mTvFreeShippingWords;
            private PPMultiMedalView medalView; //多个勋章

            /**
             * Looks up the row's views, installs the medal loader and fixes the four goods images
             * at the computed imageHeight.
             */
            @Override
            public void bindConvertView(View convertView, int position) {
                storeLiveImage = (RoundedImageView) convertView.findViewById(R.id.store_live_image);

                medalView = (PPMultiMedalView) convertView.findViewById(R.id.medalview);
                // Each medal image is cleared before the Glide load so a recycled view does not
                // show the previous bitmap; nothing loads once the fragment has left its activity.
                medalView.setAdapter(new PPMultiMedalView.Adapter() {
                    @Override
                    public void bindItem(ImageView imageView, String url, int position) {
                        if (getActivity() == null) {
                            return;
                        }

                        imageView.setImageBitmap(null);
                        ImageUtils.loadImageWithGlide(getContext(), imageView, url, false);
                    }
                });

                headPortrait = (CircleImageView) convertView.findViewById(R.id.live_head_portrait);
                storeName = (PUISpanTextView) convertView.findViewById(R.id.live_store_name);
                storeLevel = (ImageView) convertView.findViewById(R.id.store_level);
                storeCredit = (ImageView) convertView.findViewById(R.id.store_credit);
                liveDesc = (TextView) convertView.findViewById(R.id.store_live_desc);
                tvQuan = (TextView) convertView.findViewById(R.id.tv_quan);
                //底部 在线人数
                viewerNum = (TextView) convertView.findViewById(R.id.live_viewer_num);
                viewAdvIcon = (View) convertView.findViewById(R.id.view_adv_icon);
                goodsImage1 = (SimpleDraweeView) convertView.findViewById(R.id.live_image_goods_1);
                goodsImage2 = (SimpleDraweeView) convertView.findViewById(R.id.live_image_goods_2);
                goodsImage3 = (SimpleDraweeView) convertView.findViewById(R.id.live_image_goods_3);
                mStoreBrandTagIv = (ImageView) convertView.findViewById(R.id.iv_store_brand_tag);
                goodsImage4 = (SimpleDraweeView) convertView.findViewById(R.id.live_image_goods_4);
                ivClearGoods = (ImageView) convertView.findViewById(R.id.clear_goods_holiday);
                lottieAnimation = (LottieAnimationView) convertView.findViewById(R.id.animation_view);
                lottieWelfare = (LottieAnimationView) convertView.findViewById(R.id.animation_welfare);
                llLiveStatus = (LinearLayout) convertView.findViewById(R.id.ll_live_open_status);
                tvLiveString = (TextView) convertView.findViewById(R.id.tv_live_status_string);
                ivStatusPoint = (ImageView) convertView.findViewById(R.id.iv_live_status_point);

                //change商品图片高度
                LinearLayout.LayoutParams liveParamsOne = (LinearLayout.LayoutParams) goodsImage1.getLayoutParams();
                liveParamsOne.height = imageHeight;
                goodsImage1.setLayoutParams(liveParamsOne);
                LinearLayout.LayoutParams liveParamsTwo = (LinearLayout.LayoutParams) goodsImage2.getLayoutParams();
                liveParamsTwo.height = imageHeight;
                goodsImage2.setLayoutParams(liveParamsTwo);
                LinearLayout.LayoutParams liveParamsThree = (LinearLayout.LayoutParams) goodsImage3.getLayoutParams();
                liveParamsThree.height = imageHeight;
                goodsImage3.setLayoutParams(liveParamsThree);
                LinearLayout.LayoutParams liveParamsFour = (LinearLayout.LayoutParams) goodsImage4.getLayoutParams();
                liveParamsFour.height = imageHeight;
                goodsImage4.setLayoutParams(liveParamsFour);

                imageLayout = (LinearLayout) convertView.findViewById(R.id.live_goods_image_layout);
                ivTalentTag = (ImageView) convertView.findViewById(R.id.iv_talent_tag);
                // The score text is looked up and shown only in debug builds, and stays null
                // otherwise.
                if (PPBuildConfig.isDebug()) {
                    tvLiveScore = (TextView) convertView.findViewById(R.id.tv_live_score);
                    tvLiveScore.setVisibility(View.VISIBLE);
                }
                mLlCourier = (LinearLayout) convertView.findViewById(R.id.pui_courier);
                mTvFreeShippingWords = (TextView) convertView.findViewById(R.id.tv_free_shipping_words);
            }

            @Override
            public void bindValue(Live live, int position) {
                if (live.getMedalUrlMulti() == null || live.getMedalUrlMulti().size() <= 0) {
                    medalView.setData(null);
                } else {
                    medalView.setData(live.getMedalUrlMulti());
                }
                // The brand tag is hidden first and shown only for a positive drawable resource.
                mStoreBrandTagIv.setVisibility(View.GONE);
                if (live.getStoreBrandDrawableRes() > 0) {
                    mStoreBrandTagIv.setVisibility(View.VISIBLE);
                    mStoreBrandTagIv.setImageResource(live.getStoreBrandDrawableRes());
                }

                ImageUtils.loadImageWithPicasso(getActivity().getApplication(), storeLiveImage, live.getRoomCover());

                if (TextUtils.isEmpty(live.getStoreLogo())) {
                    headPortrait.setImageResource(R.drawable.default_image_pp);
                } else {
                    ImageUtils.loadImageWithPicasso(getActivity().getApplication(), headPortrait, live.getStoreLogo());
                }

                if (!TextUtils.isEmpty(live.getActivityMark())) {
                    ivClearGoods.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithGlide(getActivity().getApplication(), ivClearGoods, live.getActivityMark(), false);
                } else {
                    ivClearGoods.setVisibility(View.INVISIBLE);
                }

                // A null factory flag counts as false. Factory rows add the cached grade bitmap as
                // a span after the name when the cache has one; other rows clear any leftover
                // span.
                if (live.isFactory() == null ? false : live.isFactory()) {
                    storeName.clearSpanConfig();
                    storeName.setText(live.getStoreName());
                    Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(2, live.getFactoryGrade());
                    if (bitmap != null) {
                        PUISpanTextView.SpanConfig spanConfig = new PUISpanTextView.SpanConfig();
                        spanConfig.addSpan(bitmap, 0x00000000);
                        storeName.setSpanConfig(spanConfig);
                    }
                } else {
                    storeName.clearSpanConfig();
                    storeName.setText(live.getStoreName());
                }

                //在线人数位置替换为是否为精选商家
                if (live.getAdvert() == null ? false : live.getAdvert()) {
                    viewerNum.setText("精选商家");
                    viewerNum.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFB85C));
                    viewAdvIcon.setBackgroundResource(R.drawable.icon_live_list_adv);
                } else {
                    viewerNum.setText(live.getTotalScore());
                    viewAdvIcon.setBackgroundResource(R.drawable.icon_live_list_score);
                    viewerNum.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FFFFFF));
                }

                liveDesc.setText(live.getRoomName());
                if (TextUtils.isEmpty(live.getStoreTradingAreaName())) {
                    tvQuan.setVisibility(View.GONE);
                } else {
                    tvQuan.setVisibility(View.VISIBLE);
                    tvQuan.setText(live.getStoreTradingAreaName());
                }

                if (TextUtils.isEmpty(live.getHonestyImg())) {
                    storeLevel.setVisibility(View.GONE);
                } else {
                    storeLevel.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithPicasso(getActivity(), storeLevel, live.getHonestyImg());
                }

                if (TextUtils.isEmpty(live.getStoreCredit())) {
                    storeCredit.setVisibility(View.GONE);
                } else {
                    storeCredit.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithPicasso(getActivity(), storeCredit, live.getStoreCredit());
                }
                lottieAnimation.playAnimation();
                // The live animation shows only for an open room and only while stopAnim is false;
                // otherwise it is hidden and paused.
                if (live.isOpen() && !stopAnim) {
                    lottieAnimation.setVisibility(View.VISIBLE);
                    lottieAnimation.playAnimation();
                } else {
                    lottieAnimation.setVisibility(View.GONE);
                    lottieAnimation.pauseAnimation();
                }
                // The welfare animation needs both the loaded composition and a red-packet room;
                // in any other case it is hidden and cancelled.
                if (mCompositionWelfare == null) {
                    lottieWelfare.setVisibility(View.GONE);
                    lottieWelfare.cancelAnimation();
                } else {
                    if (live.isRedPackets()) {
                        lottieWelfare.setVisibility(View.VISIBLE);
                        lottieWelfare.setImageAssetsFolder("welfare");
                        lottieWelfare.setComposition(mCompositionWelfare);
                        lottieWelfare.playAnimation();
                    } else {
                        lottieWelfare.setVisibility(View.GONE);
                        lottieWelfare.cancelAnimation();
                    }
                }
                int result = live.liveStatus();
                // The status bar stays hidden in every case. Status 1 shows the score line and 0
                // and 2 hide it, while 1 and 2 also set the status text and dot; any other value
                // leaves them as they were.
                switch (result) {
                    case 0:
                        llLiveStatus.setVisibility(View.GONE);
                        viewerNum.setVisibility(View.GONE);
                        break;
                    case 1:
                        llLiveStatus.setVisibility(View.GONE);
                        tvLiveString.setText("直播中");
                        viewerNum.setVisibility(View.VISIBLE);
                        ivStatusPoint.setImageResource(R.drawable.icon_live_status_push);
                        break;
                    case 2:
                        llLiveStatus.setVisibility(View.GONE);
                        tvLiveString.setText("离开中");
                        viewerNum.setVisibility(View.GONE);
                        ivStatusPoint.setImageResource(R.drawable.icon_live_status_stop);
                        break;
                    default:
                        llLiveStatus.setVisibility(View.GONE);
                        break;
                }

                ArrayList<LiveGoodsImage> images = live.getImages();
                float radius = DeviceUtil.dipToPx(getContext(), 4);

                // Rounds all four corners by 4 dp, converted to pixels for the screen.
                RoundingParams params = RoundingParams.fromCornersRadii(radius, radius, radius, radius);
                // Only the first four images are shown; any beyond index 3 are ignored. INVISIBLE
                // keeps the slots' space.
                //设置默认隐藏（占位 不影响布局
                goodsImage1.setVisibility(View.INVISIBLE);
                goodsImage2.setVisibility(View.INVISIBLE);
                goodsImage3.setVisibility(View.INVISIBLE);
                goodsImage4.setVisibility(View.INVISIBLE);
                // With no images, all four slots stay invisible. Each shown slot with an empty URL
                // gets a null URI, which clears the image left by the previous room.
                if (!ArrayUtil.isEmpty(images) && images.size() > 0) {

                    for (int j = 0; j < images.size(); j++) {
                        LiveGoodsImage goodsImage = images.get(j);
                        if (j == 0) {
                            goodsImage1.setVisibility(View.VISIBLE);
                            goodsImage1.getHierarchy().setRoundingParams(params);
                            if (!TextUtils.isEmpty(goodsImage.getImage())) {
                                goodsImage1.setImageURI(Uri.parse(goodsImage.getImage()));
                            } else {
                                goodsImage1.setImageURI((Uri) null);
                            }
                        } else if (j == 1) {
                            goodsImage2.setVisibility(View.VISIBLE);
                            goodsImage2.getHierarchy().setRoundingParams(params);
                            if (!TextUtils.isEmpty(goodsImage.getImage())) {
                                goodsImage2.setImageURI(Uri.parse(goodsImage.getImage()));
                            } else {
                                goodsImage2.setImageURI((Uri) null);
                            }
                        } else if (j == 2) {
                            goodsImage3.setVisibility(View.VISIBLE);
                            goodsImage3.getHierarchy().setRoundingParams(params);
                            if (!TextUtils.isEmpty(goodsImage.getImage())) {
                                goodsImage3.setImageURI(Uri.parse(goodsImage.getImage()));
                            } else {
                                goodsImage3.setImageURI((Uri) null);
                            }

                        } else if (j == 3) {
                            goodsImage4.setVisibility(View.VISIBLE);
                            goodsImage4.getHierarchy().setRoundingParams(params);
                            if (!TextUtils.isEmpty(goodsImage.getImage())) {
                                goodsImage4.setImageURI(Uri.parse(goodsImage.getImage()));
                            } else {
                                goodsImage4.setImageURI((Uri) null);
                            }
                        }
                    }
                }

                // 包邮文案为空时隐藏快递栏，否则显示包邮文案并隐藏商圈
                if (TextUtils.isEmpty(live.freeShippingWords)) {
                    // This runs after the trading-area step, so free-shipping text overrides it
                    // and hides tvQuan again.
                    mLlCourier.setVisibility(View.GONE);
                } else {
                    mLlCourier.setVisibility(View.VISIBLE);
                    tvQuan.setVisibility(View.GONE);
                    mTvFreeShippingWords.setText(live.freeShippingWords);
                }
            }

            @Override
            public void onClick(View v) {
                /*数据打点*/
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }

    /**
     * Acts only for a type 3 tab. Login reloads the list when a user is now present, and logout
     * switches to the error layout through checkLoginStates.
     */
    private class LoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.isEmpty(action) || mLiveNewTab == null || !mLiveNewTab.getTabType().equals("3")) {
                return;
            }

            if ("com.pipi.action.login".equals(action)) {
                if (checkLoginStates()) {
                    mMultiStatesLayout.showLoadingLayout();
                    loadNewData();
                }
            }

            if ("com.pipi.action.logout".equals(action)) {
                checkLoginStates();
            }
        }
    }

    /**
     * Callback for a pull-down refresh, fired after the reload has been started.
     */
    public interface OnRefreshLiveTabListener {
        void onRefreshLiveTab();
    }
}
