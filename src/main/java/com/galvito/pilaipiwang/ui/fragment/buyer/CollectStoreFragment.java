/*
 * Shows the signed-in user's followed stores as a pull-to-refresh, pageable list inside a
 * LoadingLayout, which switches between loading, content, empty and signed-out views. onCreateView
 * reads the arguments and the stored sort value, builds the views and, when a user is present,
 * calls loadData. loadData fetches page 0 and replaces mData, while loadMoreData appends later
 * pages. mPage is the cursor both share, and it only advances on a non-empty result. A local
 * broadcast receiver registered in onCreate reloads on login and clears the list on logout;
 * onDestroy unregisters it and cancels pending requests.
 */
package com.galvito.pilaipiwang.ui.fragment.buyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.CollectShopAdapter;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.util.intent.PPIntentUtil;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.module.buyer.model.FollowStoreModel;
import com.sydato.net.UserApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

/**
 * 收藏店铺
 */

public class CollectStoreFragment extends BaseFragment{
    /**
     * Used both as the SharedPreferences file name for the sort value and as the log tag.
     */
    private static final String FILE = "CollectStoreFragment"  ;

    /**
     * One requester shared by loadData and loadMoreData; onDestroy cancels it.
     */
    private PPRequest mPPRequest = new PPRequest() ;

    /**
     * Key under which the chosen sort value is stored in the FILE preferences.
     */
    private static final String CACHE_SORT = "sort"  ;
    /**
     * Argument key set by newNoSortInstance; when it is true, loadData and loadMoreData set sort
     * to null.
     */
    private static final String NO_NEED_SORT = "no_need_sort"  ;

    private static final String SORT_BY_ADD_TIME = "add_time"  ;
    private static final  String SORT_BY_UPDATE_TIME = "update_time"  ;

    private StoreServerApi mServerApi;
    private static final int PAGE_SIZE = 10  ;

    private PPListView mListView;
    private LoadingLayout mLoadingLayout;

    //是否需要排序
    private boolean noNeedSort;


    /**
     * Page size sent with every request; loadData compares the first page's size with it to decide
     * whether to fetch another page at once.
     */
    private int mPageSize = PAGE_SIZE ;
    /**
     * Index of the next page to request; loadData resets it to 0, and it is incremented only after
     * a non-empty page is added.
     */
    private int mPage = 0 ;


    /**
     * Backing list handed to mAdapter in initViews, so each change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<FollowStoreModel> mData = new ArrayList<>();
    private CollectShopAdapter mAdapter ;
    private LoginBroadcast mLoginBroadcast ;

    private AccountManager mAccountManager = AccountManager.getInstance();

    private PopupWindow menuWindow;

    public static Fragment newInstance(){
        return new CollectStoreFragment();
    }

    /**
     * Same fragment with the NO_NEED_SORT argument set, which onCreateView reads into noNeedSort.
     */
    public static Fragment newNoSortInstance(){
        CollectStoreFragment fragment = new CollectStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NO_NEED_SORT,true);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Default value until onCreateView replaces it with the stored one from getSort.
     */
    private String sort = SORT_BY_UPDATE_TIME;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so login and logout events arrive for
        // the whole fragment lifetime; onDestroy unregisters this same instance.
        mLoginBroadcast = new LoginBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pipi.action.login");
        filter.addAction("com.pipi.action.logout");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mLoginBroadcast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mLoginBroadcast != null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mLoginBroadcast);
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        // requestUtil is declared at the end of the class, but as a field initializer it is
        // created with the fragment, so it is already set here.
        if(requestUtil != null){
            requestUtil.cancel();
        }

        if(mPPRequest != null){
            mPPRequest.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment built by newInstance has no arguments, so noNeedSort stays false.
        Bundle bundle = getArguments();
        if (bundle!=null){
            noNeedSort = bundle.getBoolean(NO_NEED_SORT,false);
        }

        View rootView = inflater.inflate(R.layout.fragment_collect_shop_list, null);

        sort = getSort();

        // The inflated layout becomes the content of a LoadingLayout, and that wrapper, not
        // rootView, is returned as the fragment's view.
        mLoadingLayout = new LoadingLayout(getContext());
        mLoadingLayout.setContentView(rootView);
        mServerApi = new StoreServerApi(getActivity());

        initViews(rootView);


        // Without a user no request is made; the signed-out view with a login button is shown
        // instead.
        if(AccountManager.getInstance().getUser() == null){
            setNoUserLogin();
        }else{
            mLoadingLayout.showLoading();
            loadData();
        }
        return mLoadingLayout;
    }

    private void saveSearchTag(){
        SharedPreferencesHelper pref = new SharedPreferencesHelper(getActivity(), FILE);
        pref.saveString(CACHE_SORT, sort);
    }

    /**
     * Falls back to update time when nothing has been stored or the stored value is empty.
     */
    private String getSort(){
        SharedPreferencesHelper pref = new SharedPreferencesHelper(getActivity(), FILE);
        String sort = pref.getString(CACHE_SORT);
        if(TextUtils.isEmpty(sort)){
            sort = SORT_BY_UPDATE_TIME;
        }
        return sort;
    }

    private void initViews(View rootView) {
        mListView = (PPListView) rootView.findViewById(R.id.content_layout);
        mListView.setVisibility(View.VISIBLE);
        // Only pull-down is enabled on the base list; further pages come through onUpAuto of the
        // listener set below.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mAdapter = new CollectShopAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setListener(new OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadData();
            }

            @Override
            public void onUpAuto() {
                loadMoreData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有头部，数据下标需减一
                int index = position - 1;
                // The list's header takes position 0, so, for example, tapping the first store row
                // gives position 1 and reads mData index 0.
                FollowStoreModel item = mData.get(index);

                PPSensorSource.getInstance().pushByJson(item.getModuleSource());
                // The store id and a sourceType of 3 are passed to the store detail route, after
                // the item's module source has been pushed.
                PRouter.build("/store/detail").withString("storeId",item.getStoreId()).withInt("sourceType",3).navigation();

                SensorsDataUtil.trackAppModuleClick("关注频道", index, mData.get(index).getStoreName());

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mAdapter.setListener(new CollectShopAdapter.OnLoadLiveListener() {
            @Override
            public void onLoadStoreDetail(FollowStoreModel followStoreModel) {
                // Navigation is skipped when the adapter passes a null model or one without a
                // store id.
                if (followStoreModel != null && followStoreModel.getStoreId()!=null){
                    PPSensorSource.getInstance().pushByJson(followStoreModel.getModuleSource());
                    PPIntentUtil.toPlayOrStoreDetail(getContext(),followStoreModel.getStoreId(),"");
                }

            }
        });
    }

    /**
     * Inflates a fresh empty layout on each call and hands it to mLoadingLayout.
     */
    private void setEmptyDataView(){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_collect_shop, null);
        mLoadingLayout.setEmptyView(view);
        mLoadingLayout.showEmptyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PPLog.d(FILE, "isVisibleToUser:"+isVisibleToUser);
    }

    private void setNoUserLogin(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_template, null);
        TextView textView = (TextView) view.findViewById(R.id.empty_text);
        Button loginBtn = (Button) view.findViewById(R.id.login_button);

        textView.setText("您还没有登录");
        textView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.login_out,0,0);
        loginBtn.setVisibility(View.VISIBLE);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NewLoginActivity.getIntent(getContext()));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Clears rows left from a previous session so the adapter holds nothing while the
        // signed-out view is shown.
        mData.clear();
        mAdapter.notifyDataSetChanged();

        mLoadingLayout.setEmptyView(view);
        mLoadingLayout.showEmptyView();
    }

    /**
     * Reloads from page 0 and replaces mData; called on first display, on pull-down, on the login
     * broadcast and when a sort option is picked.
     */
    private void loadData() {

        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            // Closes any loading dialog before switching to the signed-out view.
            dismissLoadingDialog();
            setNoUserLogin();
            return;
        }

        if(noNeedSort){
            sort = null;
        }
        mPage = 0 ;



        // Built from the user id, mPage (0 here) and mPageSize.
        PPParamSet.Param param = UserApi.createUserConcernStore(user.getUserId(),mPage,mPageSize);



        mPPRequest.excute(new PPParamSet(param),(response)->{
                mListView.onRefreshComplete();
                if (response.hasException()){
                    PPToast.show(response.getHeadExceptionMsg());
                }else{
                    // The result is looked up by the param's tag and cast to a list of
                    // FollowStoreModel; it may be null or empty.
                    ArrayList<FollowStoreModel> list = (ArrayList<FollowStoreModel>) response.getData(param.getTag());
                    // Cleared only on success, so a failed refresh keeps the previous rows and
                    // shows the error toast.
                    mData.clear();
                    if (!ArrayUtil.isEmpty(list)){
                        mData.addAll(list);
                        mPage ++ ;
                    }
                    // The content or empty view is chosen after the replace, so an empty first
                    // page shows the empty layout.
                    if (mData.size() != 0) {
                        mLoadingLayout.showContent();
                    } else {
                        setEmptyDataView();
                    }
                    // A short or missing first page triggers loadMoreData right away. With
                    // mPageSize 10 and 4 stores, mPage becomes 1, page 1 is requested, and an
                    // empty answer then calls showLoadEnd. With no stores, mPage stays 0 and page
                    // 0 is requested again.
                    if (list == null || list.size() < mPageSize){
                        loadMoreData();
                    }
                }
                // Runs on success and on failure alike, so the adapter always reflects mData.
                mAdapter.notifyDataSetChanged();

            }
        );


    }

    /**
     * Appends the page at mPage to mData; called by the list's auto load at the bottom and by
     * loadData after a short first page. Does nothing without a user, and a failed response only
     * ends the refresh state.
     */
    private void loadMoreData() {

        if(noNeedSort){
            sort = null;
        }

        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        PPParamSet.Param param = UserApi.createUserConcernStore(user.getUserId(),mPage,mPageSize);

        mPPRequest.excute(new PPParamSet(param),(response)->{
            mListView.onRefreshComplete();
            if (!response.hasException()) {
                ArrayList<FollowStoreModel> list = (ArrayList<FollowStoreModel>) response.getData(param.getTag());
                if (!ArrayUtil.isEmpty(list)) {
                    mData.addAll(list);
                    mPage++;
                    // Makes the list visible again after a page of results arrives.
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    // A null or empty page marks the list as fully loaded, and mPage does not
                    // advance, so the next auto load asks for the same page.
                    mListView.showLoadEnd();
                }
            }
            // Notified even after a failure, which leaves mData unchanged.
            mAdapter.notifyDataSetChanged();
        });


    }

    /**
     * Builds the sort popup on the first call and reuses it later. Each option stores its sort
     * value, refreshes the list and reloads from page 0.
     */
    private void showSortDialog(View v) {
        if (menuWindow == null) {
            menuWindow = new PopupWindow(getActivity());
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // platform versions.
            menuWindow.setBackgroundDrawable(new BitmapDrawable());
            menuWindow.setOutsideTouchable(true);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_window_menu_collect_store_sort, null);
            view.findViewById(R.id.tv_sort_by_update_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort = SORT_BY_UPDATE_TIME;
                    saveSearchTag();
                    mListView.refresh();
                    loadData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            view.findViewById(R.id.tv_sort_by_add_time).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sort = SORT_BY_ADD_TIME;
                    saveSearchTag();
                    mListView.refresh();
                    loadData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The popup is 110 by 80 dp, converted to pixels for the current device.
            menuWindow.setWidth(DeviceUtil.dipToPx(getActivity(), 110));
            menuWindow.setHeight(DeviceUtil.dipToPx(getActivity(), 80));
            menuWindow.setContentView(view);
        }

        // Moves the popup left by its own width of 110dp and up by 30dp relative to the anchor's
        // drop-down position.
        int offsetX = -DeviceUtil.dipToPx(getActivity(), 110);
        int offsetY = -DeviceUtil.dipToPx(getActivity(), 30);
        PopupWindowCompat.showAsDropDown(menuWindow, v, offsetX, offsetY, Gravity.START);
    }


    //-------广播-----
    private class LoginBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Lets the Sensors Data SDK record the broadcast before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this,context, intent);
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                // The login and logout checks are separate ifs, and each compares against one of
                // the two actions registered in onCreate.
                if (action.equals("com.pipi.action.login")) {
                    // On login, reloads only when the list is empty, so rows already shown are not
                    // fetched again.
                    if(mData.size() == 0){
                        mLoadingLayout.showLoading();
                        loadData();
                    }
                }
                if(action.equals("com.pipi.action.logout")){
                    // Clears the list only if AccountManager reports no user at the moment the
                    // logout broadcast is handled.
                    if (AccountManager.getInstance().getUser() == null) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        setNoUserLogin();
                    }
                }
            }
        }
    }
    /**
     * Cancelled in onDestroy together with mServerApi and mPPRequest.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
}
