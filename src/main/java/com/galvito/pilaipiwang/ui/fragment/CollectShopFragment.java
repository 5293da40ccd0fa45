/*
 * Shows the signed-in user's followed stores in a pull-to-refresh list. Pages come from
 * StoreServerApi into mData, which CollectShopAdapter renders. The host activity's right top-bar
 * button flips between a selection mode, where every item's select flag is set, and a return to
 * normal mode that sends the selected stores to cancelCollect. Pulling down reloads page 1 and
 * replaces the list, and pulling up appends the page held in mCurrentPage. An empty-state layout
 * replaces the list whenever a reload or removal leaves mData empty.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.user.CollectShop;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.mine.MyFollowStoreActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.galvito.pilaipiwang.ui.adapter.CollectShopAdapter;

import java.util.ArrayList;

public class CollectShopFragment extends BaseFragment {
    private StoreServerApi mServerApi;
    private ExProgressDialog mDialog;
    private PullToRefreshListView mListView;
    private CollectShopAdapter mAdapter;
    /**
     * Cast from getActivity() in initTopbar, so the host must be a MyFollowStoreActivity or the
     * cast throws ClassCastException.
     */
    private MyFollowStoreActivity mMyFollowStoreActivity;
    private View emptyView;

    private static final int STATUS_EDIT = 1;
    private static final int STATUS_DELETE = 2;
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Next page to request. loadData resets it to 1 and sets 2 after a non-empty first page, and
     * loadMoreData adds one per non-empty page. After the first page and two successful pull-ups
     * it is 4.
     */
    private int mCurrentPage = 1;
    private int mCurrentStatus = STATUS_EDIT;
    /**
     * Handed to the adapter at construction and only ever changed in place with clear, addAll and
     * removeAll, never reassigned.
     */
    private ArrayList<CollectShop> mData = new ArrayList<CollectShop>();
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_shop_list, null);
        // Also called from onHiddenChanged, so the activity's button gets this fragment's listener
        // again each time the fragment is shown.
        initTopbar();
        mDialog = new ExProgressDialog(getActivity());
        mDialog.setMessage("加载中...");

        mServerApi = new StoreServerApi(getActivity());
        // Must run before loadData, because the load callback uses mListView, emptyView and
        // mAdapter.
        initViews(view);
        loadData();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            initTopbar();
        }
    }

    private void initTopbar() {
        mMyFollowStoreActivity = (MyFollowStoreActivity) getActivity();
        if (mMyFollowStoreActivity != null) {

            mMyFollowStoreActivity.mRightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap shows selection boxes, and the second submits whatever the
                    // adapter reports as selected.
                    if (STATUS_EDIT == mCurrentStatus) {
                        mCurrentStatus = STATUS_DELETE;
                        mMyFollowStoreActivity.mRightView.setText("删除");
                        showSelect(true);
                    } else {
                        mCurrentStatus = STATUS_EDIT;
                        mMyFollowStoreActivity.mRightView.setText("编辑");
                        cancelCollectShop();
                    }
                    // Redraws the rows after showSelect changed every item's flag.
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void cancelCollectShop() {
        // With nothing selected, it just leaves selection mode and sends no request.
        if (mAdapter.getSelectShop().size() == 0) {
            showSelect(false);//退出编辑状态
        } else {
            mDialog.show();
            ArrayList<String> storeId = new ArrayList<>();
            for (int i = 0; i < mAdapter.getSelectShop().size(); i++) {
                CollectShop collectShop = mAdapter.getSelectShop().get(i);
                storeId.add(collectShop.getStoreId());
            }
            if (mAccountManager.isLogin()){
                mServerApi.cancelCollect(mAccountManager.getUser(), storeId, "1", new ApiListener<Integer>() {
                    @Override
                    public void onResponse(ApiResponse<Integer> response) {
                        // Runs on every response, including errors, so the list always leaves
                        // selection mode.
                        mDialog.dismiss();
                        showSelect(false);//退出编辑状态
                        mAdapter.notifyDataSetChanged();
                        if (!response.hasError()) {
                            Integer check = response.get();
                            // Rows are removed locally only when the result is non-null and equals
                            // 2. Any other result or an error keeps the list unchanged.
                            if (null != check && check == 2) {
                                showSelect(false);//退出编辑状态

                                // Gathers matches first and removes them afterwards, so mData is
                                // not modified while it is being iterated. For example, with mData
                                // A, B, C and storeId [B], tempList is [B] and mData becomes A, C.
                                ArrayList<CollectShop> tempList = new ArrayList<>();
                                for (CollectShop collectShop : mData) {
                                    for (String id : storeId) {
                                        if (collectShop.getStoreId().equals(id)) {
                                            tempList.add(collectShop);
                                            break;
                                        }
                                    }
                                }
                                mData.removeAll(tempList);
                                // Only the empty case toggles views here, because the list was
                                // already visible if items were removed.
                                if (mData.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                }
                                mAdapter.notifyDataSetChanged();
                                mDialog.dismiss();
                            }
                        }
                    }

                });
            } else {
                // When logged out it skips the request, hides the dialog and leaves selection
                // mode.
                mDialog.dismiss();
                showSelect(false);//退出编辑状态
            }
        }

    }

    /**
     * Sets the flag on every loaded item; the caller must notify the adapter to redraw.
     */
    private void showSelect(boolean isShow) {
        for (int i = 0; i < mData.size(); i++) {
            CollectShop collectGoods = mData.get(i);
            collectGoods.setSelect(isShow);
        }
    }

    private void loadData() {
        if (mAccountManager.isLogin()){
            // Each pull-down restarts from page 1 whatever was loaded before.
            mCurrentPage = 1;
            mServerApi.getStoreCollectList(mAccountManager.getUser(), mCurrentPage, new ApiListener<ArrayList<CollectShop>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<CollectShop>> response) {

                    // Stops the pull indicator whether or not the request failed.
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        ArrayList<CollectShop> collectShops = response.get();
                        // Cleared only on success, so an error keeps the previously shown stores.
                        mData.clear();
                        if (null != collectShops && collectShops.size() > 0) {
                            mData.addAll(collectShops);
                            // The next pull-up asks for page 2. An empty first page leaves
                            // mCurrentPage at 1.
                            mCurrentPage = 2;
                        }
                        if (mData.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    private void loadMoreData() {
        mServerApi.getStoreCollectList(mAccountManager.getUser(), mCurrentPage, new ApiListener<ArrayList<CollectShop>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<CollectShop>> response) {

                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    ArrayList<CollectShop> collectShops = response.get();
                    // An empty or null page leaves mCurrentPage unchanged, so the next pull-up
                    // asks for the same page again.
                    if (null != collectShops && collectShops.size() > 0) {
                        mData.addAll(collectShops);
                        mCurrentPage++;
                        emptyView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.collect_shop_list);
        // BOTH enables both gestures: pull-down calls loadData and pull-up calls loadMoreData.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = view.findViewById(R.id.empty_collect_layout);
        // Hidden until a load or removal finds no stores.
        emptyView.setVisibility(View.GONE);
        mAdapter = new CollectShopAdapter(getActivity(), mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StoreActivity.class);
                // The row id from the adapter is sent as a string extra under "store_id" for
                // StoreActivity to read.
                intent.putExtra("store_id", "" + id);
                getActivity().startActivity(intent);
            }
        });
    }
}
